/*
 * Registers the encrypted file's name with the file data provider, then opens
 * EncryptedFilesActivity and finishes the encrypt screen.
 */
package ru.fendetra.securebox;

import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

class EncryptResultHandler  implements Callback<String> {
	
	final EncryptFileActivity activity;
	
	EncryptResultHandler(final EncryptFileActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String fileName) {
		// No null check here; EncryptFileTask.encrypt either returns a path or throws.
		ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().addFile(activity, fileName);
		Intent intent = new Intent(activity, EncryptedFilesActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
