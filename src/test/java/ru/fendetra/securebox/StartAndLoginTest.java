/*
 * Walks a first start through master registration into the login form, then logs in and checks the
 * session and the audit trail. The registration and login forms are filled through the activities'
 * field references and submitted by clicking their buttons, and idle() is called before each
 * result is checked. A session is expired by writing an old LAST_ACTION for the master through the
 * user provider.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.widget.Button;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.provider.db.UserProvider;

/** Registering the master account, then logging in. */
public class StartAndLoginTest extends AppTest {

    /**
     * All three fields are set before the click, so each call replaces whatever the previous
     * attempt left.
     */
    private static void fill(MasterAccountActivity screen, String login, String password, String repeat) {
        screen.loginField.setText(login);
        screen.passwordField.setText(password);
        screen.repeatPasswordField.setText(repeat);
        ((Button) screen.findViewById(R.id.registerButton)).performClick();
        idle();
    }

    @Test
    public void firstStartRegistersTheMasterThenShowsTheLoginForm() throws Exception {
        MasterAccountActivity register = follow(start(StartActivity.class));
        // An empty login marks the login field with an error instead of showing a dialog.
        fill(register, "", PASSWORD, PASSWORD);
        assertEquals(app.getString(R.string.req_param), register.loginField.getError().toString());
        fill(register, MASTER, PASSWORD, "other");
        assertEquals(app.getString(R.string.password_not_matched), message());
        // Neither failed attempt creates the master account.
        assertFalse(data().isMasterUser(app, MASTER));

        fill(register, MASTER, PASSWORD, PASSWORD);
        assertTrue(data().isMasterUser(app, MASTER));
        assertFalse(data().isMasterAccountRequired(app));
        StartActivity login = follow(register);
        assertTrue(login.findViewById(R.id.loginButton).isShown());
    }

    private static StartActivity login(String login, String password) {
        StartActivity screen = start(StartActivity.class);
        screen.loginField.setText(login);
        screen.passwordField.setText(password);
        screen.findViewById(R.id.loginButton).performClick();
        idle();
        return screen;
    }

    @Test
    public void loginOpensTheMenuAndBothAttemptsAreAudited() throws Exception {
        data().createUser(app, MASTER, PASSWORD, true);
        // A wrong password shows a message, keeps the user logged out and starts no screen.
        StartActivity wrong = login(MASTER, "wrong");
        assertEquals(app.getString(R.string.login_failed), message());
        assertFalse(session().isLoggedIn(app));
        assertNull(shadowOf(wrong).getNextStartedActivity());

        StartActivity empty = login(MASTER, "");
        assertEquals(app.getString(R.string.req_param), empty.passwordField.getError().toString());

        MenuActivity menu = follow(login(MASTER, PASSWORD));
        assertEquals(MASTER, session().getLoggedInUser(app));
        // Two audit rows are expected, newest first: index 0 is the successful login and index 1
        // the wrong password. The empty-password try adds no row.
        List<AuditItem> audit = data().getAuditItems(app, MASTER, 1, 10);
        assertEquals(2, audit.size());
        assertEquals(AuditAction.LOGIN_ATTEMPT, audit.get(0).getAction());
        assertEquals(app.getString(R.string.audit_success), audit.get(0).getContext());
        assertEquals(app.getString(R.string.audit_failed), audit.get(1).getContext());
    }

    @Test
    public void aLiveSessionGoesStraightToTheMenuAndAnExpiredOneIsTold() throws Exception {
        loginMaster();
        // With a live session, starting StartActivity goes straight on to the menu.
        assertEquals(MenuActivity.class.getName(),
                shadowOf(start(StartActivity.class)).getNextStartedActivity().getComponent().getClassName());

        ContentValues idle = new ContentValues();
        idle.put("LAST_ACTION", "2000-01-01 00:00:00");
        app.getContentResolver().update(UserProvider.contentUri, idle, "USER_NAME = ?", new String[]{MASTER});
        start(StartActivity.class);
        assertEquals(app.getString(R.string.session_expired), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(session().isLoggedIn(app));
    }
}
