/*
 * Lists the saved backups and starts backup creation or restore from them. The list comes from the
 * file data provider, and every row is pointed at BackupRestoreActivity. Backups whose file no
 * longer exists are deleted from the provider and reported in a dialog, and closing that dialog
 * restarts this screen. The menu opens a file chooser, with request 1234 for creating and 12345
 * for restoring. onActivityResult passes the chosen File as "selected_item" to
 * BackupCreateActivity or BackupRestoreCustomActivity and then closes this screen.
 */
package ru.fendetra.securebox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import java.io.File;
import java.util.List;

import ru.fendetra.securebox.adapter.BackupListAdapter;
import ru.fendetra.securebox.adapter.item.BackupItem;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.file.chooser.FileChooserActivity;
import ru.fendetra.securebox.file.chooser.util.FileChooserHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public class BackupActivity extends PaymentCheckActivity {

    private BackupListAdapter adapter;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        // onResume also rebuilds the list. Android calls it right after onCreate, so on first
        // showing the list is built twice.
        refreshBackupList();
    }

    private void refreshBackupList() {
        ListView backups = (ListView)findViewById(R.id.backupListView);
        
        List<BackupItem> backupList = ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().listBackups(this);
        
        // The row actions are set before the adapter is built, so each row already carries its
        // target activity when it is displayed.
        setRestoreAction(backupList);
        adapter = new BackupListAdapter(this, backupList);
        backups.setAdapter(adapter);
        backups.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // This check runs after the adapter has the full list, so rows for missing files are still
        // shown. They leave the list only when the screen is restarted from the dialog below.
        StringBuilder res = new StringBuilder();
        for (BackupItem item : backupList) {
            if(!new File(item.getPath()).exists())
            {
                res.append(item.getPath()).append("\n");
                // A stale entry is removed only from the provider's records, by its id. Nothing is
                // deleted on disk.
                ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().deleteBackup(this,item.getId());
            }
        }

        // The dialog appears only when at least one path was missing, and it lists one path per
        // line.
        if(res.length() > 0)
        {
            DialogHelper dh = new DialogHelper(this);
            dh.setCallback(new Callback<Context>() {
                @Override
                public void onResult(Context result) {
                    // Restarting means starting a fresh instance and finishing this one, so
                    // onCreate reloads the list without the deleted entries.
                    Intent intent = new Intent(BackupActivity.this,BackupActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
            dh.showMessage(getString(R.string.file_moved)+"\n"+res.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshBackupList();
    }

    private void setRestoreAction(List<BackupItem> backupList) {
        for (BackupItem item : backupList) {
            item
                    .setActionPackage("ru.fendetra.securebox")
                    .setActionClassName("ru.fendetra.securebox.BackupRestoreActivity");
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_backup);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backup_layout;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuItem item = menu.add(Menu.NONE, R.id.create_backup, 1, R.id.create_backup);
        item.setTitle(R.string.create_backup);
        item.setIcon(R.drawable.backup_64);
        item = menu.add(Menu.NONE, R.id.restore_backup, 2, R.id.restore_backup);
        item.setTitle(R.string.restore_backup);
        item.setIcon(R.drawable.restore_64);

        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.create_backup:
            {
                final Intent chooserIntent = FileChooserHelper.createIntent();
                Intent intent = Intent.createChooser(chooserIntent,getString(R.string.choose_directory));
                // Directory mode is on, so the user picks a folder for the new backup. Request
                // code 1234 routes the result to the create branch of onActivityResult.
                chooserIntent.putExtra(FileChooserActivity.EXTRA_DIRECTORY_MODE,true);
                try {
                    // If no activity can handle the chooser, the exception is swallowed, the tap
                    // does nothing, and the item is still reported as handled.
                    startActivityForResult(intent, 1234);
                } catch (ActivityNotFoundException ignored) {
                }
            }
            return true;

            case R.id.restore_backup:
            {
                final Intent chooserIntent = FileChooserHelper.createIntent();
                Intent intent = Intent.createChooser(chooserIntent,getString(R.string.choose_directory));
                // Directory mode is off here, and request code 12345 routes the result to the
                // restore branch.
                chooserIntent.putExtra(FileChooserActivity.EXTRA_DIRECTORY_MODE,false);
                try {
                    startActivityForResult(intent, 12345);
                } catch (ActivityNotFoundException ignored) {
                }
            } return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        File file;
        Intent intent;
        switch (requestCode) {
            case 1234:
                // On a cancelled chooser nothing happens and this screen stays open.
                if(resultCode == Activity.RESULT_OK) {
                    file = FileChooserHelper.getFileFromUri(data.getData());
                    intent = new Intent(this,BackupCreateActivity.class);
                    // File is Serializable, and BackupCreateActivity reads it back with
                    // getSerializable("selected_item").
                    intent.putExtra("selected_item",file);
                    startActivity(intent);
                    // finish() closes the list, so it is not kept on the back stack behind the
                    // create screen.
                    finish();
                }
                break;
            case 12345:
                if(resultCode == Activity.RESULT_OK) {
                    file = FileChooserHelper.getFileFromUri(data.getData());
                    // The restore screen for a chosen file differs from the one used for list
                    // rows, BackupRestoreActivity.
                    intent = new Intent(this,BackupRestoreCustomActivity.class);
                    intent.putExtra("selected_item",file);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

}
