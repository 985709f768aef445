/*
 * Encrypts one file picked through the file chooser. onCreate reads the File passed under
 * "selected_item", shows its path and wires the start button. Each press builds a progress dialog
 * and runs an EncryptFileTask through AsyncRunner with an EncryptResultHandler listener. The press
 * also writes an ENCRYPT_FILE audit record for the logged-in user.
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

public class EncryptFileActivity extends BaseActivity {
	Handler handler;
	File file;
	CheckBox deleteCheckBox;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

		final Bundle extras = getIntent().getExtras();
		// Extras must hold a File under "selected_item"; EncryptedFilesActivity supplies it from
		// the chooser result for request code 1234.
		file = (File) extras.getSerializable("selected_item");

		final String login = ProviderHolder.getInstance().getProviderFactory()
				.getSessionProvider().getLoggedInUser(this);

		final TextView fileName = (TextView) findViewById(R.id.fileName);
		fileName.setText(file.getPath());

		// This layout uses its own checkbox id, deleteAfterEncryption, unlike the decrypt screens.
		deleteCheckBox = (CheckBox) findViewById(R.id.deleteAfterEncryption);

		final Button button = (Button) findViewById(R.id.start);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final ProgressBarDialog progressDialog = new ProgressBarDialog(
						EncryptFileActivity.this);
                progressDialog.setTitle(getString(R.string.encrypting_progress));

                // The same ProgressBarDialog is given both to the task and to execute, so both
                // refer to one dialog instance.
                final EncryptFileTask task = new EncryptFileTask(EncryptFileActivity.this, progressDialog);

                final AsyncRunner runner = new AsyncRunner<>(EncryptFileActivity.this);
				runner.setTask(task);
				runner.setResultListener(new EncryptResultHandler(EncryptFileActivity.this));
				runner.execute(progressDialog);

                // Unlike the decrypt screens, the audit target here is the full path rather than
                // just the file name.
                ProviderHolder
						.getInstance()
						.getProviderFactory()
						.getUserDataProvider()
						.addAuditRecord(EncryptFileActivity.this, login,
								AuditAction.ENCRYPT_FILE, file.getPath());
			}
		});

	}

	@Override
	protected String getTitleText() {
		return getString(R.string.title_encrypt_file);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.encrypt_file;
	}

}
