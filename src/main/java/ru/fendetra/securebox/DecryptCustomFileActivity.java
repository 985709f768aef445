/*
 * Decrypts a file picked from storage rather than one from the encrypted-files list. onCreate
 * reads the File passed under "selected_item", shows its full path and wires the start button.
 * Each press builds a progress dialog and hands it to a DecryptFileTask, which is run through
 * AsyncRunner with a DecryptResultCallback listener. The press also writes a DECRYPT_FILE audit
 * record for the logged-in user.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.dialog.ProgressBarDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.task.AsyncRunner;

public class DecryptCustomFileActivity extends BaseActivity {
	Handler handler;
	File file;
	CheckBox deleteCheckBox;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		final Bundle extras = getIntent().getExtras();
		// Extras must be present and hold a File under "selected_item"; EncryptedFilesActivity
		// supplies one from the file chooser result for request code 12345.
		file = (File) extras.getSerializable("selected_item");

		final String login = ProviderHolder.getInstance().getProviderFactory()
				.getSessionProvider().getLoggedInUser(this);

		final TextView fileName = (TextView) findViewById(R.id.fileName);
		fileName.setText(file.getPath());

		deleteCheckBox = (CheckBox) findViewById(R.id.deleteAfterDecryption);

		final Button button = (Button) findViewById(R.id.start);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// A new dialog, task and runner are built on every press, so pressing again starts
				// another independent run.
				final ProgressBarDialog progressDialog = new ProgressBarDialog(
						DecryptCustomFileActivity.this);
                progressDialog.setTitle(getString(R.string.decrypting_progress));

                final DecryptFileTask task = new DecryptFileTask(DecryptCustomFileActivity.this, progressDialog);

                final AsyncRunner runner = new AsyncRunner<>(DecryptCustomFileActivity.this);
				runner.setTask(task);
				runner.setResultListener(new DecryptResultCallback(DecryptCustomFileActivity.this));
				runner.execute(progressDialog);

                // The audit record is written in the click handler, not by the result listener, so
                // it does not depend on the outcome; it logs only the file name, not the path
                // shown on screen.
                ProviderHolder
						.getInstance()
						.getProviderFactory()
						.getUserDataProvider()
						.addAuditRecord(DecryptCustomFileActivity.this, login,
								AuditAction.DECRYPT_FILE, file.getName());
			}
		});

	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_decrypt_file);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.decrypt_file;
	}

}
