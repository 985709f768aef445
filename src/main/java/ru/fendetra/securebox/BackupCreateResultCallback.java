/*
 * Receives the result of backup creation as a File, where null means failure. It shows the
 * matching message and leaves the dismissal to BackupCreateDoneCallback.
 */
package ru.fendetra.securebox;

import java.io.File;

import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;

class BackupCreateResultCallback
	implements Callback<File>
{
	final BackupCreateActivity activity;

	BackupCreateResultCallback(BackupCreateActivity activity)
	{
		this.activity = activity;
	}

	public void onResult(File backupFile)
	{
		DialogHelper diag = new DialogHelper(activity);
		String msgString;
		// Only null counts as failure, so any non-null File reports success.
		if(backupFile == null)
			msgString = activity.getString(R.string.backup_create_error);
		else
			msgString = activity.getString(R.string.backup_create_ok);
		diag.setCallback(new BackupCreateDoneCallback(this));
		diag.showMessage(msgString);
	}
}
