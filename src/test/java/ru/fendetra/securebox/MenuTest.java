/*
 * Checks the menu, the options panel and the secure cell screen under Robolectric, using the
 * AppTest helpers to log in, start screens and answer dialogs. Each test asserts both what is
 * shown and what the session or stored data hold afterwards. Expiry is forced by writing an old
 * LAST_ACTION straight through the user provider. The options panel is found by searching every
 * window except the activity's own.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.provider.db.UserProvider;

/** The main menu, the options menu with logout, the secure cell screen. */
public class MenuTest extends AppTest {

    /** The shown view under root whose text is text, or null. */
    private static View find(View root, String text) {
        // Depth-first search: a TextView counts only when it is shown and its whole text equals
        // text, so hidden views and partial matches are skipped. Groups are searched child by
        // child, in order.
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof test sits in the loop condition, so a plain view runs no iterations and
        // falls through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The item with this text in a window of the screen other than its own (the options panel). */
    private static View panelItem(BaseActivity screen, int text) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews()) {
            // Skipping the activity's decor view keeps its own labels out, so only items in other
            // windows count. Before the title-bar button is clicked this returns null, as the
            // options test expects.
            View found = window == screen.getWindow().getDecorView() ? null : find(window, screen.getString(text));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theMenuListsTheSectionsAndOpensOneWhileTheSessionLives() throws Exception {
        loginMaster();
        MenuActivity menu = start(MenuActivity.class);
        ListView list = (ListView) menu.findViewById(R.id.actionsListView);
        // The list has seven rows. PurchaseTest relies on the same order, using row 2 for
        // encrypted files, 3 for backups and 6 for paying.
        assertEquals(7, list.getAdapter().getCount());
        assertNotNull(find(menu.getWindow().getDecorView(), app.getString(R.string.menu_categories)));
        assertEquals("2", data().loadConfigValue(app, "LAUNCH_COUNT"));

        tapRow(list, 0);
        CategoryActivity categories = follow(menu);
        assertNotNull(categories.findViewById(R.id.categoriesListView));

        // A LAST_ACTION far in the past makes the next tap find the session expired without
        // waiting for the real timeout.
        ContentValues idle = new ContentValues();
        idle.put("LAST_ACTION", "2000-01-01 00:00:00");
        app.getContentResolver().update(UserProvider.contentUri, idle, "USER_NAME = ?", new String[]{MASTER});
        tapRow(list, 1);
        assertEquals(app.getString(R.string.session_expired), message());
        // Nothing starts while the expiry dialog is up; only the positive answer logs out and
        // opens StartActivity.
        assertNull(shadowOf(menu).getNextStartedActivity());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(session().isLoggedIn(app));
        assertEquals(StartActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTitleBarButtonOpensTheOptionsMenuWhoseExitAsksThenLogsOut() throws Exception {
        loginMaster();
        MenuActivity menu = start(MenuActivity.class);
        CategoryActivity categories = start(CategoryActivity.class);
        assertNull(panelItem(categories, R.string.exit));
        categories.findViewById(R.id.imageView1).performClick();
        idle();
        assertNotNull(panelItem(categories, R.string.settings));
        assertNotNull(panelItem(categories, R.string.title_main_menu));

        panelItem(categories, R.string.exit).performClick();
        idle();
        assertEquals(app.getString(R.string.ask_logout), message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(session().isLoggedIn(app));

        shadowOf(categories).clickMenuItem(R.id.exit);
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(session().isLoggedIn(app));
        // Logout finishes both the earlier menu and the categories screen. The mask checks only
        // that FLAG_ACTIVITY_CLEAR_TOP is set, whatever other flags the intent carries.
        assertTrue(menu.isFinishing());
        assertTrue(categories.isFinishing());
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void theOptionsMenuOpensSettingsAndTheMainMenu() throws Exception {
        loginMaster();
        CategoryActivity categories = start(CategoryActivity.class);
        // Settings opens on top without finishing this screen, while the main-menu item below
        // replaces it.
        shadowOf(categories).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
        assertFalse(categories.isFinishing());
        shadowOf(categories).clickMenuItem(R.id.main_menu);
        assertTrue(follow(categories) instanceof MenuActivity);
        assertTrue(categories.isFinishing());
    }

    @Test
    public void theSecureCellScreenShowsTheCellsName() throws Exception {
        SecureCell cell = new SecureCell().setItemName("Bank");
        SecureCellDataActivity screen = start(SecureCellDataActivity.class,
                new Intent(app, SecureCellDataActivity.class).putExtra("selected_item", cell));
        // The title is the string resource, one space, then the name passed in the selected_item
        // extra.
        assertEquals(app.getString(R.string.secure_cell_name_title) + " Bank",
                ((TextView) screen.findViewById(R.id.categoryName)).getText().toString());
    }
}
