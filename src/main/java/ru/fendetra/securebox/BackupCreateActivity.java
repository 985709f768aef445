/*
 * Takes the folder chosen in BackupActivity, shows its path and asks for a backup name. On the
 * button press, if the name is not empty, it runs BackupCreator through DialogAsyncRunner with a
 * loading dialog. The target is the folder path, a slash, and the entered name. It also writes a
 * BACKUP audit record for the logged-in user with the folder path.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.backup.BackupCreator;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.dialog.LoadingDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.task.DialogAsyncRunner;

public class BackupCreateActivity extends BaseActivity {

    File file = null;
    EditText backupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be a File under "selected_item". Without it, file is null and
        // file.getPath() below throws.
        file = (File)getIntent().getExtras().getSerializable("selected_item");
        TextView dir_path = (TextView) findViewById(R.id.fileName);
        dir_path.setText(file.getPath());
        // The login is read once when the screen opens and reused for the audit entry on every
        // click.
        final String login = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);

        backupName = (EditText)findViewById(R.id.backupName);

        Button action = (Button) findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty name stops the action here. isNameValid has already shown the error
                // message.
                if(isNameValid())
                {
                    LoadingDialog loadingDialog = new LoadingDialog(BackupCreateActivity.this);
                    DialogAsyncRunner runner = new DialogAsyncRunner(BackupCreateActivity.this);
                    // The target path is the folder joined to the name: folder /sdcard/backups and
                    // name daily give /sdcard/backups/daily. The progress dialog is shared between
                    // the task and the runner.
                    runner.setTask(new BackupCreator(BackupCreateActivity.this, loadingDialog.getProgressDialog(), file.getPath()+'/'+backupName.getText().toString()));
                    runner.setDialog(loadingDialog);
                    runner.setResultListener(new BackupCreateResultCallback(BackupCreateActivity.this));
                    runner.execute();
                    // The audit record is written as soon as execute() returns and does not wait
                    // for the result listener. It logs the folder, not the full backup path.
                    ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().addAuditRecord(
                            BackupCreateActivity.this,
                            login,
                            AuditAction.BACKUP,
                            file.getPath()
                    );
                }
            }
        });

    }

    /**
     * Only empty text is rejected, and a message explains it. A name made only of spaces passes.
     */
    public boolean isNameValid()
    {
        boolean res = true;
        if(backupName.getText().toString() == null || backupName.getText().toString().length() == 0)
        {
            res = false;
            new DialogHelper(this).showMessage(getString(R.string.empty_backup_name_error));
        }

        return res;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_create_backup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.create_backup_layout;
    }
}
