/*
 * Drives the pay screen and the purchase check on other screens, with ownership set through
 * Paid.own. Rows of the main menu are opened by position, and the stored PURCHASED_ACCOUNTS value
 * shows whether a purchase was recorded. The paid test calls Paid.clear in finally, so that
 * ownership is reset even when an assertion fails.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;

import com.a.a.a.a.Paid;

import org.junit.Test;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.provider.SecureProvider;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/** The purchase and the purchase check, through the billing stand-in. */
public class PurchaseTest extends AppTest {

    /**
     * These are positions in the main menu's list of seven rows; they must follow that list's
     * order if its rows are moved.
     */
    private static final int ENCRYPTED_FILES = 2, BACKUPS = 3, PAY = 6;

    private static SecureProvider secure() {
        return ProviderHolder.getInstance().getProviderFactory().getSecureProvider();
    }

    /**
     * The generic return lets callers assign the followed screen to its concrete type without a
     * cast.
     */
    private static <T extends Activity> T open(int row) throws Exception {
        MenuActivity menu = start(MenuActivity.class);
        tapRow((ListView) menu.findViewById(R.id.actionsListView), row);
        return follow(menu);
    }

    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private String purchased() {
        return data().getConfigValue(app, ConfigItems.PURCHASED_ACCOUNTS.getName());
    }

    @Test
    public void anUnpaidPurchaseCannotCompleteAndReturnsToTheMenu() throws Exception {
        loginMaster();
        String accounts = purchased();
        // No warning dialog shows on entering the pay screen itself.
        PayActivity pay = open(PAY);
        assertNull(message());
        pay.findViewById(R.id.pay).performClick();
        idle();
        assertTrue(message().startsWith(app.getString(R.string.error_cannot_complite_purchase) + "\n"));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
        assertEquals(MenuActivity.class.getName(), next(pay));
        // A failed purchase leaves the stored purchased-accounts value as it was before.
        assertEquals(accounts, purchased());
    }

    @Test
    public void anUnpaidUserIsWarnedOnceOnTheFirstCheckedScreen() throws Exception {
        loginMaster();
        EncryptedFilesActivity files = open(ENCRYPTED_FILES);
        assertEquals(app.getString(R.string.hacker_warn), message());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(files.isFinishing());
        assertEquals(MenuActivity.class.getName(), next(files));

        // The warning appears only on the first checked screen; the backups screen opened next
        // shows no dialog and stays open.
        BackupActivity backups = open(BACKUPS);
        assertNull(message());
        assertFalse(backups.isFinishing());
    }

    @Test
    public void aPaidUserIsNotWarnedAndIsToldTheVersionIsPurchased() throws Exception {
        loginMaster();
        String sku = data().getConfigValue(app, ConfigItems.PAY_KEY.getName());
        try {
            Paid.own(sku, data().getConfigValue(app, ConfigItems.PAYLOAD.getName()));
            assertFalse(start(BackupActivity.class).isFinishing());
            assertNull(message());
            assertTrue(secure().shouldWarn(app));

            PayActivity pay = start(PayActivity.class);
            assertEquals(app.getString(R.string.already_purchased), message());
            // Being told the version is purchased leaves the stored purchased-accounts value
            // ending with the master's name.
            assertTrue(purchased().endsWith(MASTER));
            answer(AlertDialog.BUTTON_POSITIVE);
            assertEquals(MenuActivity.class.getName(), next(pay));

            // a purchase whose payload is not ours does not count
            Paid.own(sku, "other");
            start(BackupActivity.class);
            assertEquals(app.getString(R.string.hacker_warn), message());
        } finally {
            Paid.clear();
        }
    }
}
