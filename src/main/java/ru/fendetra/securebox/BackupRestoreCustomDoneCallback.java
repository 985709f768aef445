/*
 * Runs when the message after a custom restore is dismissed. It opens MenuActivity from the
 * restoring activity and then finishes that activity.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;

class BackupRestoreCustomDoneCallback implements Callback<Context>
{

	final BackupRestoreCustomResultCallback resultCallback;
	BackupRestoreCustomDoneCallback( BackupRestoreCustomResultCallback call )
	{
		resultCallback = call;
	}

	/**
	 * The context argument is ignored. The activity comes from the result callback this object
	 * wraps.
	 */
	public void onResult( Context context )
	{
		Intent intent = new Intent( resultCallback.activity, MenuActivity.class );
		resultCallback.activity.startActivity( intent );
		resultCallback.activity.finish();
	}
}
