/*
 * Runs when the decryption-error message is dismissed. It opens EncryptedFilesActivity and
 * finishes the decrypting activity.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;

class DecryptDoneCallback implements Callback<Context>
{

	final DecryptResultCallback resultCallback;
	DecryptDoneCallback( DecryptResultCallback callback )
	{
		resultCallback = callback;
	}

	/**
	 * The context is ignored; the activity comes from the wrapping DecryptResultCallback.
	 */
	public void onResult( Context context )
	{
		Intent intent = new Intent( resultCallback.activity, EncryptedFilesActivity.class );
		resultCallback.activity.startActivity( intent );
		resultCallback.activity.finish();
	}
}
