/*
 * Restores one backup chosen from the list in BackupActivity, showing its path and date. The
 * restore starts only after the user confirms in a ChoiceDialog. It then runs BackupRestorer on
 * the item's path through DialogAsyncRunner with a loading dialog and BackupRestoreResultCallback.
 * It also writes a RESTORE audit record with that path for the logged-in user. Declining does
 * nothing.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.BackupItem;
import ru.fendetra.securebox.backup.BackupRestorer;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.LoadingDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.task.DialogAsyncRunner;

public class BackupRestoreActivity extends BaseActivity {

    BackupItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is the BackupItem from the tapped list row. setRestoreAction in BackupActivity
        // points each row at this activity.
        item = (BackupItem) getIntent().getExtras().getSerializable("selected_item");
        TextView backup = (TextView)findViewById(R.id.backupName);
        Button start = (Button)findViewById(R.id.start);
        // The login is read once on opening and used for the audit entry.
        final String login = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);

        // The path and date are shown on two lines, with the date in brackets, e.g. "/sdcard/b1"
        // then " (date)".
        backup.setText(item.getPath()+"\n (" +item.getDate() + ")");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is restored until the positive button is chosen. The question names the
                // backup path.
                new ChoiceDialog(BackupRestoreActivity.this){
                    @Override
                    public void onPositive() {
                        LoadingDialog loadingDialog = new LoadingDialog(BackupRestoreActivity.this);
                        DialogAsyncRunner runner = new DialogAsyncRunner(BackupRestoreActivity.this);
                        // The restorer gets the stored path of the list entry. BackupActivity has
                        // already removed entries whose file was missing when the list was built.
                        runner.setTask(new BackupRestorer(BackupRestoreActivity.this, loadingDialog.getProgressDialog(), item.getPath()));
                        runner.setDialog(loadingDialog);
                        runner.setResultListener(new BackupRestoreResultCallback(BackupRestoreActivity.this));
                        runner.execute();
                        // The audit record is written right after execute() returns, whatever the
                        // restore's outcome.
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().addAuditRecord(
                                BackupRestoreActivity.this,
                                login,
                                AuditAction.RESTORE,
                                item.getPath()
                        );
                    }

                    @Override
                    public void onNegative() {
                        //NOP
                    }
                }.showDialog(getString(R.string.restore_ask)+" "+item.getPath()+" ?");
            }
        });
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_restore_backup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.restore_from_backup;
    }
}
