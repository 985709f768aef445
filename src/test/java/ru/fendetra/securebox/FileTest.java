/*
 * Tests file encryption and decryption through their screens and the in-app file chooser. setUp
 * logs in, marks the purchase warning as seen and makes a box folder on external storage. An
 * encrypted copy is written beside its original with a .secEnc suffix and recorded in the list
 * that EncryptedFilesActivity shows. The run helper sets a delete box, presses start and waits for
 * the screen to finish, while failure waits for the AlertDialog a failing task raises. The cases
 * cover success, decrypting renamed files in place, undecryptable input left as it was, files
 * missing before or after listing, and the chooser's folder mode.
 */
package ru.fendetra.securebox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.file.chooser.FileChooserActivity;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/** Encrypted files, and the file chooser that picks them. */
public class FileTest extends AppTest {

    /**
     * Ten ASCII bytes; an encrypted file must be longer than this and must not contain "hello".
     */
    private static final byte[] TEXT = "hello, box".getBytes(StandardCharsets.UTF_8);

    /** The master logged in, past the one-time purchase warning, with a folder box on the card. */
    private File setUp() throws Exception {
        loginMaster();
        ProviderHolder.getInstance().getProviderFactory().getSecureProvider().markWarned(app);
        // The chooser starts where box is listed as "box/", as the first row tap shows.
        File box = new File(Environment.getExternalStorageDirectory(), "box");
        box.mkdirs();
        return box;
    }

    private static File write(File file, byte[] content) throws Exception {
        Files.write(file.toPath(), content);
        return file;
    }

    /** The chooser that from started, as Android resolves its GET_CONTENT intent. */
    private FileChooserActivity chooser(Activity from) {
        // The activity actually started carries the request in its EXTRA_INTENT extra; the package
        // manager must resolve that request to FileChooserActivity, which is then started with it.
        Intent intent = shadowOf(from).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FileChooserActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return start(FileChooserActivity.class, intent);
    }

    /** Waits for the message that a failed task shows after its progress dialog. */
    private static String failure() throws Exception {
        // A failing task shows a progress dialog first; the error message is ready only once an
        // AlertDialog is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return message();
    }

    private static void tapChooserRow(FileChooserActivity chooser, String name) {
        ListView list = (ListView) chooser.findViewById(R.id.fileList);
        shadowOf(list).populateItems();
        // Rows are matched by their text: folders end with "/" and the parent entry is "..".
        for (int i = 0; i < list.getCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Ticks or clears the delete box of a file screen, presses start and waits for the task. */
    private static void run(Activity screen, int deleteBox, boolean delete) throws Exception {
        ((CheckBox) screen.findViewById(deleteBox)).setChecked(delete);
        screen.findViewById(R.id.start).performClick();
        idle();
        // The task ends later than the click, so the wait lasts until the screen finishes, which
        // it does after a success.
        waitFor(screen::isFinishing);
    }

    @Test
    public void aChosenFileIsEncryptedListedAndDecryptedBack() throws Exception {
        File plain = write(new File(setUp(), "note.txt"), TEXT);
        EncryptedFilesActivity list = start(EncryptedFilesActivity.class);
        shadowOf(list).clickMenuItem(R.id.encrypt_new_file);
        // peek leaves the request queued so chooser() can still take it; the same request is
        // needed below to deliver the result.
        Intent request = shadowOf(list).peekNextStartedActivity();
        FileChooserActivity chooser = chooser(list);
        // In file mode the select-folder button is hidden.
        assertEquals(View.GONE, chooser.findViewById(R.id.selectFolder).getVisibility());
        tapChooserRow(chooser, "box/");
        tapChooserRow(chooser, "note.txt");
        assertTrue(chooser.isFinishing());
        // The chosen path is delivered back to the list screen, which then opens
        // EncryptFileActivity for it.
        shadowOf(list).receiveResult(request, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();

        EncryptFileActivity encrypt = follow(list);
        assertEquals(plain.getPath(), ((TextView) encrypt.findViewById(R.id.fileName)).getText().toString());
        run(encrypt, R.id.deleteAfterEncryption, true);
        // The output path is the original plus .secEnc; with the delete box ticked the original is
        // removed.
        File encrypted = new File(plain.getPath() + ".secEnc");
        assertFalse(plain.exists());
        assertTrue(encrypted.length() > TEXT.length);
        // ISO-8859-1 maps every byte to one char, so contains checks the raw bytes for the
        // plaintext.
        assertFalse(new String(Files.readAllBytes(encrypted.toPath()), StandardCharsets.ISO_8859_1).contains("hello"));

        list = follow(encrypt);
        ListView rows = (ListView) list.findViewById(R.id.fileListView);
        assertEquals(1, rows.getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(encrypted.getPath(), ((TextView) row.findViewById(R.id.text1)).getText().toString());
        tapRow(rows, 0);
        DecryptFileActivity decrypt = follow(list);
        run(decrypt, R.id.deleteAfterDecryption, true);
        // Decryption writes the exact bytes back at the path without the suffix, deletes the
        // .secEnc file and its record, and returns to EncryptedFilesActivity.
        assertArrayEquals(TEXT, Files.readAllBytes(plain.toPath()));
        assertFalse(encrypted.exists());
        assertTrue(files().getFiles(app, null).isEmpty());
        assertEquals(EncryptedFilesActivity.class.getName(),
                shadowOf(decrypt).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aChosenFileIsDecryptedAndOneThatDoesNotDecryptIsTold() throws Exception {
        File plain = write(new File(setUp(), "photo.jpg"), TEXT);
        // Encryption without the chooser: the file is passed in the selected_item extra.
        Intent intent = new Intent(app, EncryptFileActivity.class).putExtra("selected_item", plain);
        run(start(EncryptFileActivity.class, intent), R.id.deleteAfterEncryption, false);
        File encrypted = new File(plain.getPath() + ".secEnc");
        assertArrayEquals(TEXT, Files.readAllBytes(plain.toPath()));

        // a chosen .secEnc file decrypts next to itself and stays when the box is not ticked
        assertTrue(plain.delete());
        run(choose(start(EncryptedFilesActivity.class), R.id.decrypt_file, encrypted), R.id.deleteAfterDecryption, false);
        assertArrayEquals(TEXT, Files.readAllBytes(plain.toPath()));
        assertTrue(encrypted.exists());

        // a listed file under another name decrypts in place too
        File sealed = write(new File(plain.getParentFile(), "sealed.bin"), Files.readAllBytes(encrypted.toPath()));
        files().addFile(app, sealed.getPath());
        EncryptedFilesActivity list = start(EncryptedFilesActivity.class);
        tapRow((ListView) list.findViewById(R.id.fileListView), 1);
        run(follow(list), R.id.deleteAfterDecryption, false);
        // With no suffix to strip, the file is overwritten with its plaintext under its own name.
        assertArrayEquals(TEXT, Files.readAllBytes(sealed.toPath()));

        // an encrypted file under another name decrypts in place, leaving no temporary copy
        File renamed = new File(plain.getParentFile(), "renamed.bin");
        assertTrue(encrypted.renameTo(renamed));
        run(choose(start(EncryptedFilesActivity.class), R.id.decrypt_file, renamed), R.id.deleteAfterDecryption, false);
        assertArrayEquals(TEXT, Files.readAllBytes(renamed.toPath()));
        String[] left = plain.getParentFile().list();
        Arrays.sort(left);
        // Only the three expected files remain, so decrypting in place leaves nothing behind.
        assertArrayEquals(new String[]{"photo.jpg", "renamed.bin", "sealed.bin"}, left);

        // Forty zero bytes under the .secEnc suffix do not decrypt: decryption_error shows, the
        // input stays and no output named junk appears.
        File junk = write(new File(plain.getParentFile(), "junk.secEnc"), new byte[40]);
        DecryptCustomFileActivity decrypt = choose(start(EncryptedFilesActivity.class), R.id.decrypt_file, junk);
        decrypt.findViewById(R.id.start).performClick();
        assertEquals(app.getString(R.string.decryption_error), failure());
        assertTrue(junk.exists());
        assertFalse(new File(plain.getParentFile(), "junk").exists());
        answer(AlertDialog.BUTTON_POSITIVE);
        // Confirming the error still finishes the screen and returns to the list.
        assertTrue(decrypt.isFinishing());
        assertEquals(EncryptedFilesActivity.class.getName(),
                shadowOf(decrypt).getNextStartedActivity().getComponent().getClassName());

        // a chosen file under another name that does not decrypt is put back as it was
        File bad = write(new File(plain.getParentFile(), "bad.bin"), new byte[40]);
        // A failed in-place decryption leaves bad.bin with its forty zero bytes, and the folder
        // holds exactly the files listed below.
        decrypt = choose(start(EncryptedFilesActivity.class), R.id.decrypt_file, bad);
        decrypt.findViewById(R.id.start).performClick();
        assertEquals(app.getString(R.string.decryption_error), failure());
        assertArrayEquals(new byte[40], Files.readAllBytes(bad.toPath()));
        left = plain.getParentFile().list();
        Arrays.sort(left);
        assertArrayEquals(new String[]{"bad.bin", "junk.secEnc", "photo.jpg", "renamed.bin", "sealed.bin"}, left);
    }

    @Test
    public void aFileGoneBeforeEncryptionClosesTheProgressAndStays() throws Exception {
        File gone = new File(setUp(), "gone.txt");
        // the task runs as it starts, so a failure in it surfaces here
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // gone.txt is never written, so the encryption fails as soon as it starts.
        EncryptFileActivity encrypt = start(EncryptFileActivity.class,
                new Intent(app, EncryptFileActivity.class).putExtra("selected_item", gone));
        encrypt.findViewById(R.id.start).performClick();
        idle();
        // The progress dialog is closed, the screen stays open and no file is recorded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(encrypt.isFinishing());
        assertTrue(files().getFiles(app, null).isEmpty());
    }

    @Test
    public void aListedFileGoneFromDiskIsDroppedAndABrokenOneIsTold() throws Exception {
        File box = setUp();
        File broken = write(new File(box, "broken.secEnc"), new byte[40]);
        // gone.secEnc is recorded with no file behind it; broken.secEnc exists but holds forty
        // zero bytes.
        files().addFile(app, new File(box, "gone.secEnc").getPath());
        files().addFile(app, broken.getPath());

        EncryptedFilesActivity list = start(EncryptedFilesActivity.class);
        // Opening the list reports the missing path and drops its record while keeping the broken
        // one.
        assertEquals(app.getString(R.string.file_moved) + "\n" + new File(box, "gone.secEnc").getPath() + "\n",
                message());
        List<FileItem> left = files().getFiles(app, null);
        assertEquals(1, left.size());
        assertEquals(broken.getPath(), left.get(0).getName());
        answer(AlertDialog.BUTTON_POSITIVE);
        list = follow(list);
        // The reopened list has nothing more to report.
        assertEquals(null, message());

        ListView rows = (ListView) list.findViewById(R.id.fileListView);
        assertEquals(1, rows.getCount());
        tapRow(rows, 0);
        DecryptFileActivity decrypt = follow(list);
        decrypt.findViewById(R.id.start).performClick();
        // The broken file fails to decrypt; afterwards it is still on disk, no output appears and
        // its record stays.
        assertEquals(app.getString(R.string.decryption_error), failure());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(decrypt.isFinishing());
        assertTrue(broken.exists());
        assertFalse(new File(box, "broken").exists());
        assertEquals(1, files().getFiles(app, null).size());
    }

    @Test
    public void inDirectoryModeTheChooserBrowsesFoldersOnlyAndReturnsTheCurrentOne() throws Exception {
        File box = setUp();
        new File(box, "inner").mkdirs();
        write(new File(box, "note.txt"), TEXT);
        // Creating a backup opens the chooser in folder mode.
        BackupActivity backups = start(BackupActivity.class);
        shadowOf(backups).clickMenuItem(R.id.create_backup);
        FileChooserActivity chooser = chooser(backups);

        tapChooserRow(chooser, "box/");
        ListView list = (ListView) chooser.findViewById(R.id.fileList);
        // Inside box only the parent entry and the subfolder show, so note.txt is hidden in folder
        // mode.
        assertEquals(2, list.getCount());
        assertEquals("..", list.getItemAtPosition(0));
        assertEquals("inner/", list.getItemAtPosition(1));
        tapChooserRow(chooser, "inner/");
        // Entering inner and going back up through ".." returns to box.
        tapChooserRow(chooser, "..");
        assertEquals(box.getPath(), ((TextView) chooser.findViewById(R.id.currentPath)).getText().toString());
        chooser.findViewById(R.id.selectFolder).performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // Select folder returns the current folder as a file Uri.
        assertEquals(Uri.fromFile(box), shadowOf(chooser).getResultIntent().getData());
    }
}
