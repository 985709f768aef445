/*
 * Handles the decryption result. A non-null path counts as success: if the activity's delete box
 * is ticked, the file's record is also removed from the file data provider by its id. Both
 * outcomes end by opening EncryptedFilesActivity and finishing the current activity.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

class DecryptResultHandler  implements Callback<String> {
	
	final DecryptFileActivity activity;
	
	DecryptResultHandler(final DecryptFileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String path) {
		if (path!=null) {
			if (activity.deleteCheckBox.isChecked()) {
				ProviderHolder.getInstance().getProviderFactory().getFileDataProvider().removeFile(activity, activity.file.getId());
			}
			Intent intent = new Intent(activity, EncryptedFilesActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else {
			DialogHelper helper = new DialogHelper(activity);
			// On failure, navigation waits in the dialog callback so the error message is shown
			// first.
			helper.setCallback(new Callback<Context>() {
				@Override
				public void onResult(Context context) {
					Intent intent = new Intent(activity, EncryptedFilesActivity.class);
					activity.startActivity(intent);
					activity.finish();
				}
			});
			helper.showMessage(activity.getString(R.string.decryption_error));
		}
	}
}
