/*
 * Turns the Boolean result of a custom restore into a message dialog. Its dismissal is handed to
 * BackupRestoreCustomDoneCallback.
 */
package ru.fendetra.securebox;

import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;

class BackupRestoreCustomResultCallback
	implements Callback<Boolean>
{
	final BackupRestoreCustomActivity activity;

	BackupRestoreCustomResultCallback(BackupRestoreCustomActivity activity)
	{
		this.activity = activity;
	}

	public void onResult(Boolean restored)
	{
		DialogHelper diag = new DialogHelper(activity);
		String msgString;
		// restored must not be null, because equals is called on it. Only FALSE selects the
		// invalid-backup text, and TRUE reports success.
		if(restored.equals(Boolean.FALSE))
			msgString = activity.getString(R.string.backup_invalid_error);
		else
			msgString = activity.getString(R.string.backup_restore_ok);
		diag.setCallback(new BackupRestoreCustomDoneCallback(this));
		diag.showMessage(msgString);
	}
}
