/*
 * Handles the result of DecryptFileTask. On success it goes straight to EncryptedFilesActivity; on
 * failure it first shows an error message.
 */
package ru.fendetra.securebox;

import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;

class DecryptResultCallback
	implements Callback<String>
{
	final DecryptCustomFileActivity activity;

	DecryptResultCallback(DecryptCustomFileActivity activity)
	{
		this.activity = activity;
	}

	public void onResult(String path)
	{
		// A non-null path skips the message entirely. The null case reaches the same screen
		// through DecryptDoneCallback once the message is dismissed.
		if(path != null)
		{
			Intent intent = new Intent(activity, EncryptedFilesActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else
		{
			DialogHelper diag = new DialogHelper(activity);
			diag.setCallback(new DecryptDoneCallback(this));
			diag.showMessage(activity.getString(R.string.decryption_error));
		}
	}
}
