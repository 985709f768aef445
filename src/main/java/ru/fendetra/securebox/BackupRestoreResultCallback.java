/*
 * Turns the Boolean result of a restore into a message dialog. Its dismissal is handed to
 * BackupRestoreDoneCallback.
 */
package ru.fendetra.securebox;

import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;

class BackupRestoreResultCallback
	implements Callback<Boolean>
{
	final BackupRestoreActivity activity;

	BackupRestoreResultCallback(BackupRestoreActivity activity)
	{
		this.activity = activity;
	}

	public void onResult(Boolean restored)
	{
		DialogHelper diag = new DialogHelper(activity);
		String msgString;
		// A null result would throw NullPointerException here. Only FALSE selects the
		// restore-error text.
		if(restored.equals(Boolean.FALSE))
			msgString = activity.getString(R.string.backup_restore_error);
		else
			msgString = activity.getString(R.string.backup_restore_ok);
		diag.setCallback(new BackupRestoreDoneCallback(this));
		diag.showMessage(msgString);
	}
}
