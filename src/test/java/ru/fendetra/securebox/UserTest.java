/*
 * Covers the account list, adding an account, and one account's screen, for both the master and an
 * ordinary user. Menu items are picked through Robolectric's menu shadow. Account dialogs are
 * filled by position: a login or old password, then a new password and its repeat. Menu contents
 * are checked by building the options menu directly into a RoboMenu, which shows which items a
 * screen offers without opening it. Each test sets up accounts, audit rows and categories through
 * the data layer before starting screens.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.CategoryItem;

/** The users list, adding an account, and one account's screen. */
public class UserTest extends AppTest {

    /** Text of view id in row position of list. */
    private static String row(ListView list, int position, int id) {
        // A fresh row view is built from the adapter, so a row can be read even if the list never
        // laid it out.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks menuItem of screen and fills the three fields of the dialog it shows, then presses OK. */
    private static void fill(Activity screen, int menuItem, int first, String... values) {
        shadowOf(screen).clickMenuItem(menuItem);
        idle();
        AlertDialog dialog = dialog();
        // The first id differs by dialog: the new login when adding, the old password when
        // changing. values must hold at least three entries, one for each id in this order.
        int[] ids = {first, R.id.newPassword, R.id.newPasswordRepeate};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(values[i]);
        }
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /** The options menu that screen builds. */
    private static Menu menu(Activity screen) {
        // onCreateOptionsMenu is called directly on a RoboMenu, so the items the screen chooses to
        // add can be inspected.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void theMasterAddsAnAccountThatIsThenListed() throws Exception {
        loginMaster();
        UserManagementActivity users = start(UserManagementActivity.class);
        ListView list = users.findViewById(R.id.actionsListView);
        // At first only the master exists, labelled as the admin account.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(app.getString(R.string.admin_account), row(list, 0, R.id.text2));

        // Each refused attempt shows its own message and keeps the user count at one: empty
        // passwords, a mismatched repeat, and a login that already exists.
        fill(users, R.id.addAccount, R.id.newLogin, "guest", "", "");
        assertEquals(app.getString(R.string.all_req_param), message());
        fill(users, R.id.addAccount, R.id.newLogin, "guest", "pw", "other");
        assertEquals(app.getString(R.string.password_not_matched), message());
        fill(users, R.id.addAccount, R.id.newLogin, MASTER, "pw", "pw");
        assertEquals(app.getString(R.string.error_user_exit), message());
        assertEquals(1, data().getUsers(app).size());

        fill(users, R.id.addAccount, R.id.newLogin, "guest", "pw", "pw");
        // A successful add restarts the users screen, which lists the new account second, as a
        // user account.
        list = ((UserManagementActivity) follow(users)).findViewById(R.id.actionsListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("guest", row(list, 1, R.id.text1));
        assertEquals(app.getString(R.string.user_account), row(list, 1, R.id.text2));
        assertTrue(session().checkPassword(app, "guest", "pw"));
        // Creating the account writes a CREATE_USER audit row for the master.
        assertEquals(AuditAction.CREATE_USER, data().getAuditItems(app, MASTER, 1, 1).get(0).getAction());
    }

    @Test
    public void theMasterOpensAnAccountChangesItsPasswordSeesItsAuditAndDeletesIt() throws Exception {
        loginMaster();
        data().createUser(app, "guest", "pw", false);
        data().addAuditRecord(app, "guest", AuditAction.ENCRYPT_FILE, "a.txt");
        data().addAuditRecord(app, MASTER, AuditAction.BACKUP, "b");
        data().addCategory(app, new CategoryItem().setName("Mail").setDescx("").setOwner("guest").setImagePositionId(0));
        UserManagementActivity users = start(UserManagementActivity.class);
        tapRow(users.findViewById(R.id.actionsListView), 1);
        ChangePasswordActivity account = follow(users);
        ListView details = account.findViewById(R.id.userDetailList);
        assertEquals("guest", row(details, 0, R.id.value));
        assertEquals(app.getString(R.string.user_account), row(details, 1, R.id.value));

        fill(account, R.id.change_password, R.id.oldPassword, "wrong", "new", "new");
        // A wrong old password is refused. The right one changes guest's password, the master
        // stays logged in and the account screen finishes.
        assertEquals(app.getString(R.string.password_failed), message());
        fill(account, R.id.change_password, R.id.oldPassword, "pw", "new", "new");
        assertTrue(session().checkPassword(app, "guest", "new"));
        assertEquals(MASTER, session().getLoggedInUser(app));
        assertTrue(account.isFinishing());

        tapRow(users.findViewById(R.id.actionsListView), 1);
        account = follow(users);
        shadowOf(account).clickMenuItem(R.id.auditAccount);
        AuditActivity audit = follow(account);
        // The audit items arrive later, so the test waits until the list is non-empty. Only
        // guest's row appears, not the master's backup row.
        waitFor(() -> !audit.items.isEmpty());
        assertEquals(1, audit.items.size());
        assertEquals("a.txt", audit.items.get(0).getContext());

        assertNotNull(menu(account).findItem(R.id.deleteAccount));
        shadowOf(account).clickMenuItem(R.id.deleteAccount);
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        // Deleting guest leaves only the master.
        assertEquals(1, data().getUsers(app).size());

        users = follow(account);
        tapRow(users.findViewById(R.id.actionsListView), 0);
        // The master's own account screen offers no delete item.
        assertNull(menu(follow(users)).findItem(R.id.deleteAccount));
    }

    @Test
    public void aUserSeesOnlyTheirOwnAccountAndIsLoggedOutAfterChangingThePassword() throws Exception {
        data().createUser(app, MASTER, PASSWORD, true);
        data().createUser(app, "guest", "pw", false);
        session().login(app, "guest", "pw");
        UserManagementActivity users = start(UserManagementActivity.class);
        // An ordinary user gets no add-account item and sees only their own account, in row 0.
        assertNull(menu(users).findItem(R.id.addAccount));
        tapRow(users.findViewById(R.id.actionsListView), 0);
        ChangePasswordActivity account = follow(users);
        assertEquals("guest", row(account.findViewById(R.id.userDetailList), 0, R.id.value));
        assertNull(menu(account).findItem(R.id.deleteAccount));

        fill(account, R.id.change_password, R.id.oldPassword, "pw", "new", "new");
        assertTrue(session().checkPassword(app, "guest", "new"));
        assertTrue(session().checkPassword(app, MASTER, PASSWORD));
        // Changing their own password logs the user out and starts StartActivity, while the
        // master's password is left unchanged.
        assertFalse(session().isLoggedIn(app));
        assertEquals(StartActivity.class.getName(),
                shadowOf(account).getNextStartedActivity().getComponent().getClassName());
    }
}
