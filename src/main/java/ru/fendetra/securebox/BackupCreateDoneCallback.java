/*
 * Runs when the backup-created message is dismissed. It opens BackupActivity from the creating
 * activity and then finishes that activity.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;

class BackupCreateDoneCallback implements Callback<Context>
{

	final BackupCreateResultCallback resultCallback;
	BackupCreateDoneCallback( BackupCreateResultCallback call )
	{
		resultCallback = call;
	}

	/**
	 * The passed context is unused. The activity held by the result callback both starts the
	 * intent and is finished.
	 */
	public void onResult( Context context )
	{
		Intent intent = new Intent( resultCallback.activity, BackupActivity.class );
		resultCallback.activity.startActivity( intent );
		resultCallback.activity.finish();
	}
}
