/*
 * Exercises the preference screen: the session timeout, the language choice, clearing the audit
 * log and the exit button. Preferences are opened by tapping their list rows so the real dialogs
 * show; AppTest helpers then fill and answer them and read the stored config values. The language
 * test changes the JVM's default locale, so the field captures it when the test instance is built
 * and the After method puts it back.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.view.View;
import android.widget.ListView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

import ru.fendetra.securebox.adapter.item.AuditAction;

/** The settings screen. */
public class SettingsTest extends AppTest {

    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Taps the preference row at position, as a user does; its dialog shows. */
    private static void tapPreference(SettingsActivity settings, int position) {
        // populateItems makes the shadow list create its rows. The row view is built from the
        // adapter and passed to performItemClick, so the preference's click handler runs as if
        // touched. Position 0 is the timeout and 1 is the language.
        ListView list = settings.getListView();
        shadowOf(list).populateItems();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void theSessionTimeoutTakesDigitsOnly() throws Exception {
        loginMaster();
        SettingsActivity settings = start(SettingsActivity.class);
        EditTextPreference timeout = (EditTextPreference) settings.findPreference("timeout");
        tapPreference(settings, 0);
        // A non-digit input is rejected with a message, and the stored timeout stays at 15.
        timeout.getEditText().setText("1.5");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.session_timeout_validation_error), message());
        assertEquals("15", data().loadConfigValue(app, "SESSION_TIMEOUT"));

        tapPreference(settings, 0);
        timeout.getEditText().setText("30");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("30", data().loadConfigValue(app, "SESSION_TIMEOUT"));
        // A valid value is both stored and shown back in the preference.
        assertEquals("30", timeout.getText());
    }

    @Test
    public void theLanguageIsStoredAndAppliedThenTheMenuReopens() throws Exception {
        loginMaster();
        SettingsActivity settings = start(SettingsActivity.class);
        tapPreference(settings, 1);
        // Picking item 1 of the language list stores "en", sets the default locale to English and
        // reopens the menu.
        shadowOf(dialog()).clickOnItem(1);
        idle();
        assertEquals("en", data().loadConfigValue(app, "LANGUAGE"));
        assertEquals("en", Locale.getDefault().getLanguage());
        assertTrue(follow(settings) instanceof MenuActivity);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theAuditLogIsClearedByAButtonShownOnlyWhenThereAreRecords() throws Exception {
        loginMaster();
        // With no audit records the clear button is gone, so it is checked on a fresh screen
        // before any record is added.
        assertEquals(View.GONE, start(SettingsActivity.class).findViewById(R.id.clear).getVisibility());

        data().addAuditRecord(app, MASTER, AuditAction.LOGIN_ATTEMPT, "ok");
        // A second screen is started after the record is added, and there the button is visible.
        SettingsActivity settings = start(SettingsActivity.class);
        View clear = settings.findViewById(R.id.clear);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        idle();
        assertEquals(app.getString(R.string.ask_audit_delete), message());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(data().hasAuditRecords(app, MASTER));
        clear.performClick();
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.audit_deleted), message());
        // After clearing, the check with a null user is expected to find no records at all.
        assertFalse(data().hasAuditRecords(app, null));
    }

    @Test
    public void theExitButtonAsksThenLogsOutAndClosesTheScreens() throws Exception {
        loginMaster();
        MenuActivity menu = start(MenuActivity.class);
        SettingsActivity settings = start(SettingsActivity.class);
        settings.findViewById(R.id.exit).performClick();
        idle();
        assertEquals(app.getString(R.string.ask_logout), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(session().isLoggedIn(app));
        assertTrue(menu.isFinishing());
        assertTrue(settings.isFinishing());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
    }
}
