/*
 * Lists the logged-in user's encrypted-file records and is the entry point for encrypting or
 * decrypting a picked file. loadFiles fetches records from the file data provider, marks each one
 * to open DecryptFileActivity and binds them to the list. It then removes provider records whose
 * path no longer exists, reports them, and restarts the activity from the message callback. The
 * options menu opens the file chooser with request code 1234 for encryption or 12345 for
 * decryption. onActivityResult forwards the chosen File to EncryptFileActivity or
 * DecryptCustomFileActivity and closes this screen.
 */
package ru.fendetra.securebox;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import ru.fendetra.securebox.adapter.FileListAdapter;
import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.file.chooser.FileChooserActivity;
import ru.fendetra.securebox.file.chooser.util.FileChooserHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class EncryptedFilesActivity extends PaymentCheckActivity {

	private FileListAdapter fileAdapter;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadFiles();
	}

	private void loadFiles() {
		final String login = ProviderHolder.getInstance()
				.getProviderFactory().getSessionProvider()
				.getLoggedInUser(this);
		// A master login passes null as the owner filter to getFiles; any other login passes
		// itself.
		final String user = ProviderHolder.getInstance().getProviderFactory()
				.getUserDataProvider().isMasterUser(this, login) ? null
				: login;

		final ListView listView = (ListView) findViewById(R.id.fileListView);
		final List<FileItem> files = ProviderHolder.getInstance()
				.getProviderFactory().getFileDataProvider()
				.getFiles(this, user);

        // Runs before the adapter is built, so every row already carries the decrypt action when
        // it is shown.
        applyDecryptAction(files);

		fileAdapter = new FileListAdapter(this, files);
		listView.setAdapter(fileAdapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		final StringBuilder deletedFiles = new StringBuilder();

		// drop records of files that no longer exist on disk
		for (final FileItem item : files) {
			// The record name is used directly as a path, so a record whose file was moved or
			// deleted counts as missing.
			final File file = new File(item.getName());
			if (!file.exists()) {
				deletedFiles.append(item.getName()).append("\n");
				// Only the provider record is removed; the adapter still shows the row until the
				// activity restarts through the dialog callback below.
				ProviderHolder.getInstance().getProviderFactory()
						.getFileDataProvider()
						.removeFile(this, item.getId());
			}
		}

		// For example, with records a and b where only b is gone, the message lists b, b's record
		// is removed, and the callback relaunches this activity so the list shows only a.
		if (deletedFiles.length() > 0) {
			final DialogHelper dialog = new DialogHelper(this);
			dialog.setCallback(new Callback<Context>() {

				@Override
				public void onResult(Context result) {
					final Intent intent = new Intent(
							EncryptedFilesActivity.this, EncryptedFilesActivity.class);
					startActivity(intent);
					finish();
				}
			});
			dialog.showMessage(getString(R.string.file_moved) + "\n"
					+ deletedFiles.toString());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate, so the list is built twice on first start;
		// each later return to the screen rebuilds it from the provider.
		loadFiles();
	}

    private void applyDecryptAction(final List<FileItem> files) {
        for (final FileItem file : files) {
            file.setActionPackage("ru.fendetra.securebox")
                    .setActionClassName("ru.fendetra.securebox.DecryptFileActivity");
        }
    }

	@Override
	protected String getTitleText() {
		return getString(R.string.title_encrypted_files);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.encrypted_files_layout;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		super.onCreateOptionsMenu(menu);
		final MenuItem encryptItem = menu.add(Menu.NONE, R.id.encrypt_new_file, 1,
				R.id.encrypt_new_file);
		encryptItem.setTitle(R.string.encrypt_new_file);
		encryptItem.setIcon(R.drawable.encrypt_64);
		final MenuItem decryptItem = menu.add(Menu.NONE, R.id.decrypt_file, 1,
				R.id.decrypt_file);
		decryptItem.setTitle(R.string.decrypt_custom);
		decryptItem.setIcon(R.drawable.decrypt_64);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.encrypt_new_file:
			final Intent chooseFile1 = FileChooserHelper.createIntent();
			final Intent intent1 = Intent.createChooser(chooseFile1,
					getString(R.string.choose_file));
			chooseFile1.putExtra(FileChooserActivity.EXTRA_DIRECTORY_MODE, false);
			// If no activity can handle the chooser, the exception is swallowed and the menu press
			// does nothing.
			try {
				startActivityForResult(intent1, 1234);
			} catch (final ActivityNotFoundException e) {
			}
			break;

		case R.id.decrypt_file:
			final Intent chooseFile2 = FileChooserHelper.createIntent();
			final Intent intent2 = Intent.createChooser(chooseFile2,
					getString(R.string.choose_file));
			chooseFile2.putExtra(FileChooserActivity.EXTRA_DIRECTORY_MODE, false);
			try {
				startActivityForResult(intent2, 12345);
			} catch (final ActivityNotFoundException e) {
			}
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {

		// Request codes 1234 and 12345 match those used in onOptionsItemSelected; any other code,
		// or a result other than OK, leaves this screen open.
		switch (requestCode) {
		case 1234:
			if (resultCode == RESULT_OK) {
				// The chosen Uri is turned into a File and passed as a Serializable under
				// "selected_item", the key the encrypt screen reads.
				final File file = FileChooserHelper.getFileFromUri(data.getData());
				final Intent encryptIntent = new Intent(this,
						EncryptFileActivity.class);
				encryptIntent.putExtra("selected_item", file);
				startActivity(encryptIntent);
				// This list closes, so going back from the encrypt screen does not return here.
				finish();
			}
			break;
        case 12345:
            if (resultCode == RESULT_OK) {
                final File file = FileChooserHelper.getFileFromUri(data.getData());
                final Intent decryptIntent = new Intent(this,
                        DecryptCustomFileActivity.class);
                decryptIntent.putExtra("selected_item", file);
                startActivity(decryptIntent);
                finish();
            }
			break;

		default:
			break;
		}

	}
}
