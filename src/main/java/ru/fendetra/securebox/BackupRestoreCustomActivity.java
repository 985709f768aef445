/*
 * Restores from a file picked with the file chooser, rather than from a list entry. It shows only
 * the file's path and asks for confirmation in a ChoiceDialog. On confirmation it runs
 * BackupRestorer on that path through DialogAsyncRunner and a loading dialog, with
 * BackupRestoreCustomResultCallback receiving the result. It then writes a RESTORE audit record
 * for the logged-in user.
 */
package ru.fendetra.securebox;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.backup.BackupRestorer;
import ru.fendetra.securebox.dialog.ChoiceDialog;
import ru.fendetra.securebox.dialog.LoadingDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;
import ru.fendetra.securebox.task.DialogAsyncRunner;

public class BackupRestoreCustomActivity extends BaseActivity {

    File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The File comes from BackupActivity.onActivityResult for request 12345, i.e. the chooser
        // with directory mode off.
        file = (File) getIntent().getExtras().getSerializable("selected_item");
        // The login is read once on opening and used for the audit entry.
        final String login = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(this);
        TextView backup = (TextView)findViewById(R.id.backupName);
        Button start = (Button)findViewById(R.id.start);
        backup.setText(file.getPath());
        // Each press opens a new confirmation dialog, and only its positive button starts work.
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ChoiceDialog(BackupRestoreCustomActivity.this){
                    @Override
                    public void onPositive() {
                        LoadingDialog loadingDialog = new LoadingDialog(BackupRestoreCustomActivity.this);
                        DialogAsyncRunner runner = new DialogAsyncRunner(BackupRestoreCustomActivity.this);
                        // The chosen path is passed to BackupRestorer exactly as the chooser
                        // returned it. No list lookup or existence check happens here.
                        runner.setTask(new BackupRestorer(BackupRestoreCustomActivity.this, loadingDialog.getProgressDialog(), file.getPath()));
                        runner.setDialog(loadingDialog);
                        // Only the result listener differs from BackupRestoreActivity. The task,
                        // dialog and audit steps are the same.
                        runner.setResultListener(new BackupRestoreCustomResultCallback(BackupRestoreCustomActivity.this));
                        runner.execute();
                        // The audit record logs the chosen file path and is written without
                        // waiting for the restore result.
                        ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().addAuditRecord(
                                BackupRestoreCustomActivity.this,
                                login,
                                AuditAction.RESTORE,
                                file.getPath()
                        );
                    }

                    @Override
                    public void onNegative() {
                        //NOP
                    }
                }.showDialog(getString(R.string.restore_ask)+" "+file.getPath()+" ?");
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
