/*
 * Runs when the restore-result message is dismissed. It opens MenuActivity from the restoring
 * activity and then finishes that activity.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;

class BackupRestoreDoneCallback implements Callback<Context>
{

	final BackupRestoreResultCallback resultCallback;
	BackupRestoreDoneCallback( BackupRestoreResultCallback call )
	{
		resultCallback = call;
	}

	/**
	 * The context argument is ignored. Both calls go to the activity held by the result callback.
	 */
	public void onResult( Context context )
	{
		Intent intent = new Intent( resultCallback.activity, MenuActivity.class );
		resultCallback.activity.startActivity( intent );
		resultCallback.activity.finish();
	}
}
