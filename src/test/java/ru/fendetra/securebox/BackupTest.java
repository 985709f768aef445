/*
 * Drives the backup screens end to end under Robolectric. Each test seeds one category holding one
 * cell through setUp, writes a backup, alters the stored data, then restores and checks that the
 * seed is back. Restores go through the restore helper, which expects a confirmation, a result
 * message and a jump to MenuActivity. The one case without that path, a file that is not a zip,
 * runs the background task inline and checks that the screen stays and the data stay. The dir
 * field is the backup folder every test writes into.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.backup.BackupCreator;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/** Backups created into a chosen folder, listed, and restored from the list or a chosen file. */
public class BackupTest extends AppTest {

    /**
     * Backup folder under the app's private files directory; setUp creates it with mkdirs, so a
     * test must call setUp before writing into it.
     */
    final File dir = new File(app.getFilesDir(), "backups");

    /** A logged-in master with one category holding a cell whose field is "s3cret"; the unpaid warning seen. */
    private void setUp() throws Exception {
        loginMaster();
        // The warning is marked as seen before any screen starts, so the later message() checks
        // meet the backup dialogs rather than that warning.
        ProviderHolder.getInstance().getProviderFactory().getSecureProvider().markWarned(app);
        data().addCategory(app, new CategoryItem().setName("Mail").setDescx("").setOwner(MASTER).setImagePositionId(0));
        SecureCell cell = new SecureCell().setItemName("box").setItemDescx("").setImagePositionId(0);
        // The cell is tied to the category read back from storage, not to the unsaved CategoryItem
        // built above, so it refers to the stored category.
        cell.setCategory(data().getCategories(app, MASTER).get(0));
        // assertDataAsSaved reads index 0 of all stored cell fields and expects this value back
        // after a restore.
        cell.setFields(Collections.singletonList(new CellField().setFieldName("password").setFieldType("TEXT").setFieldValue("s3cret")));
        data().addCell(app, cell);
        dir.mkdirs();
    }

    /**
     * Presses start, confirms the first dialog, waits until the latest message equals the expected
     * string, dismisses it, then asserts that MenuActivity was started. Both a success
     * (backup_restore_ok) and a refusal (backup_invalid_error) must end on the menu this way.
     */
    private static void restore(Activity screen, int expected) throws Exception {
        screen.findViewById(R.id.start).performClick();
        // Lets the click's queued work run so the confirmation dialog exists before it is
        // answered.
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        String text = screen.getString(expected);
        // The restore finishes later than the click, so the text is polled until it matches
        // instead of being checked once.
        waitFor(() -> text.equals(message()));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MenuActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Removes the only category, and the assertion shows its cell goes with it, then adds a second
     * user; a working restore must bring the cell back and drop that user.
     */
    private void changeData() throws Exception {
        data().deleteCategory(app, data().getCategories(app, MASTER).get(0));
        data().createUser(app, "guest", "pw", false);
        assertTrue(data().getCells(app, null).isEmpty());
    }

    private void assertDataAsSaved() {
        assertEquals("Mail", data().getCategories(app, MASTER).get(0).getName());
        assertEquals("box", data().getCells(app, null).get(0).getItemName());
        assertEquals("s3cret", data().getCellFields(app, null).get(0).getFieldValue());
        // Only one user is left after a restore, so the guest added by changeData is gone.
        assertEquals(1, data().getUsers(app).size());
        // The master password still checks out, so the restored user data keep the login.
        assertTrue(session().checkPassword(app, MASTER, PASSWORD));
    }

    @Test
    public void aBackupIsCreatedListedAndRestoresTheDataAsSaved() throws Exception {
        setUp();
        // The create screen comes back with dir already chosen as the target folder.
        BackupCreateActivity create = choose(start(BackupActivity.class), R.id.create_backup, dir);
        // The first press has an empty name: the error shows and no backup is recorded.
        create.findViewById(R.id.action).performClick();
        idle();
        assertEquals(app.getString(R.string.empty_backup_name_error), message());
        assertTrue(files().listBackups(app).isEmpty());

        ((EditText) create.findViewById(R.id.backupName)).setText("day1");
        create.findViewById(R.id.action).performClick();
        waitFor(() -> app.getString(R.string.backup_create_ok).equals(message()));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The backup file carries exactly the typed name, with no extension added, inside dir.
        String path = new File(dir, "day1").getPath();
        assertTrue(new File(path).isFile());

        BackupActivity backups = follow(create);
        ListView list = backups.findViewById(R.id.backupListView);
        assertEquals(1, list.getAdapter().getCount());
        changeData();
        // The data were changed just before, so restoring the single listed backup has something
        // to undo.
        tapRow(list, 0);
        restore(follow(backups), R.string.backup_restore_ok);
        assertDataAsSaved();
        // The backup record survives its own restore and still points at the same path.
        assertEquals(path, files().listBackups(app).get(0).getPath());
    }

    @Test
    public void aChosenBackupIsRestoredAndAZipWithoutOneIsRefused() throws Exception {
        setUp();
        File saved = new File(dir, "saved.zip");
        // BackupCreator writes the backup directly, without the create screen, and is given a bare
        // progress dialog.
        new BackupCreator(app, new ProgressDialog(app), saved.getPath()).createBackup();
        changeData();
        // This time the backup is picked as a file through restore_backup instead of from the
        // list.
        restore(choose(start(BackupActivity.class), R.id.restore_backup, saved), R.string.backup_restore_ok);
        assertDataAsSaved();

        File other = new File(dir, "other.zip");
        // A well-formed zip whose only entry is notes.txt, so it opens as a zip but is not a
        // backup.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(other))) {
            zip.putNextEntry(new ZipEntry("notes.txt"));
            zip.write("hello".getBytes("UTF-8"));
        }
        // The extra user makes the refusal visible: after the refused restore there must still be
        // two users.
        data().createUser(app, "guest", "pw", false);
        restore(choose(start(BackupActivity.class), R.id.restore_backup, other), R.string.backup_invalid_error);
        assertEquals(2, data().getUsers(app).size());

        // a chosen file that is no zip at all stops the restore: the progress closes, the data stay
        File text = new File(dir, "notes.txt");
        Files.write(text.toPath(), "hello".getBytes("UTF-8"));
        // From here AsyncTask work runs on the calling thread, so the restore's failure happens
        // during the click and the checks below need no waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity screen = choose(start(BackupActivity.class), R.id.restore_backup, text);
        screen.findViewById(R.id.start).performClick();
        idle();
        answer(AlertDialog.BUTTON_POSITIVE);
        // The progress dialog is closed, the screen is not finishing (no jump to the menu), and
        // both users remain.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertEquals(2, data().getUsers(app).size());
    }

    @Test
    public void aListedBackupGoneFromDiskIsDropped() throws Exception {
        setUp();
        String gone = new File(dir, "gone").getPath();
        // A backup is recorded at a path that is never written.
        files().addBackup(app, gone);
        BackupActivity backups = start(BackupActivity.class);
        // Opening the list reports the missing path after the file_moved text, each path followed
        // by a newline, and by then its record has already been removed.
        assertEquals(app.getString(R.string.file_moved) + "\n" + gone + "\n", message());
        assertTrue(files().listBackups(app).isEmpty());
        answer(AlertDialog.BUTTON_POSITIVE);
        // The screen shown after the dialog lists no backups.
        BackupActivity again = follow(backups);
        assertEquals(0, ((ListView) again.findViewById(R.id.backupListView)).getAdapter().getCount());
    }
}
