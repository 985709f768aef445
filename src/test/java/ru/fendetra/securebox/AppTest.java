package ru.fendetra.securebox;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.fendetra.securebox.provider.FileDataProvider;
import ru.fendetra.securebox.provider.SessionProvider;
import ru.fendetra.securebox.provider.UserDataProvider;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * What the tests share: the app's providers, a logged-in master, screens started and followed as
 * the app starts them, dialogs answered, background tasks waited for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String MASTER = "master";
    static final String PASSWORD = "secret";

    final Application app = RuntimeEnvironment.getApplication();

    static UserDataProvider data() {
        return ProviderHolder.getInstance().getProviderFactory().getUserDataProvider();
    }

    static SessionProvider session() {
        return ProviderHolder.getInstance().getProviderFactory().getSessionProvider();
    }

    static FileDataProvider files() {
        return ProviderHolder.getInstance().getProviderFactory().getFileDataProvider();
    }

    /** Registers the master account and logs it in, as MasterAccountActivity and StartActivity do. */
    void loginMaster() throws Exception {
        data().createUser(app, MASTER, PASSWORD, true);
        session().login(app, MASTER, PASSWORD);
    }

    static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that from started last, built from its intent; fails when none was started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Picks menuItem on screen, answers the chooser it started with file, as FileChooserActivity does; returns the next screen. */
    static <T extends Activity> T choose(Activity screen, int menuItem, File file) throws Exception {
        shadowOf(screen).clickMenuItem(menuItem);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return follow(screen);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** The message of the dialog shown last, or null when none shows. */
    static String message() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE, BUTTON_NEGATIVE) of the dialog shown last. */
    static void answer(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Taps row position of the list, as a user does. */
    static void tapRow(ListView list, int position) {
        shadowOf(list).populateItems();
        list.getAdapter().getView(position, null, list).performClick();
        idle();
    }

    /** Runs the main looper until done holds: background tasks post their results there. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
