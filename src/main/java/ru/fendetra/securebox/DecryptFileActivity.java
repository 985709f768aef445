/*
 * Decrypts a file chosen from the list of encrypted-file records. onCreate reads the FileItem
 * passed under "selected_item", shows its name and wires the start button. Each press builds a
 * progress dialog and runs a DecryptFileTask2 through AsyncRunner with a DecryptResultHandler
 * listener. The press also writes a DECRYPT_FILE audit record for the logged-in user.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.dialog.ProgressBarDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.task.AsyncRunner;

public class DecryptFileActivity extends BaseActivity {
	Handler handler;
    FileItem file;
	CheckBox deleteCheckBox;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler();

        final Bundle extras = getIntent().getExtras();
        // A FileItem rather than a File is expected here; EncryptedFilesActivity marks every
        // listed record with this class as its action.
        file = (FileItem) extras.getSerializable("selected_item");

		final String login = ProviderHolder.getInstance().getProviderFactory()
				.getSessionProvider().getLoggedInUser(this);

		final TextView fileName = (TextView) findViewById(R.id.fileName);
        // The record name is shown; EncryptedFilesActivity treats that same name as a filesystem
        // path.
        fileName.setText(file.getName());

		deleteCheckBox = (CheckBox) findViewById(R.id.deleteAfterDecryption);

		final Button button = (Button) findViewById(R.id.start);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				final ProgressBarDialog progressDialog = new ProgressBarDialog(
						DecryptFileActivity.this);
                progressDialog.setTitle(getString(R.string.decrypting_progress));

                // Each press creates a fresh dialog, task and runner, so repeated presses start
                // separate runs.
                final DecryptFileTask2 task = new DecryptFileTask2(DecryptFileActivity.this, progressDialog);

                final AsyncRunner runner = new AsyncRunner<>(DecryptFileActivity.this);
				runner.setTask(task);
				runner.setResultListener(new DecryptResultHandler(DecryptFileActivity.this));
				runner.execute(progressDialog);

                // Logged from the click handler, independent of what the result listener later
                // receives.
                ProviderHolder
						.getInstance()
						.getProviderFactory()
						.getUserDataProvider()
						.addAuditRecord(DecryptFileActivity.this, login,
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
