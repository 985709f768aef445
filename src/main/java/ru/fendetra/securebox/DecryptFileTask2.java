/*
 * Decrypts the activity's selected file with an AES key that is stored as Base64 RSA ciphertext in
 * the user config and unwrapped with the stored private key. call() delegates to decrypt(), which
 * picks the source and target names, runs AesFileCipher, then cleans up. A name ending in .secEnc
 * is decrypted into a file named without the suffix. Any other name is first renamed to a
 * timestamped .temp file, which is then decrypted back onto the original name. The method returns
 * the source path used on success and null on failure.
 */
package ru.fendetra.securebox;

import android.widget.ProgressBar;

import java.io.File;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.dialog.ProgressBarDialog;
import ru.fendetra.securebox.crypto.AesFileCipher;
import ru.fendetra.securebox.crypto.Base64Codec;
import ru.fendetra.securebox.crypto.CryptoUtils;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

class DecryptFileTask2  implements Callable {
	
	final DecryptFileActivity activity;
	private ProgressBarDialog dialog;

	@Override
	public Object call() {
		return decrypt();
	}
	
	public DecryptFileTask2(DecryptFileActivity activity, ProgressBarDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public String decrypt() {
		String encryptedFileName = activity.file.getName();
		// null for a name without the suffix, which is decrypted in place through a temp copy
		String[] substrParts = activity.file.getName().endsWith(".secEnc") ? activity.file.getName().split(".secEnc") : null;
		// Built from the name alone; this handle is renamed to the temp file, restored on failure,
		// and deleted when the delete box is ticked.
		File encryptedFile = new File(activity.file.getName());
		String decryptedFileName;
		if (substrParts != null) {
			// Strips the last 7 characters (the length of ".secEnc"), e.g. "photo.jpg.secEnc"
			// gives "photo.jpg".
			decryptedFileName = activity.file.getName().substring(0, activity.file.getName().length() - ".secEnc".length());
		} else {
			decryptedFileName = activity.file.getName();
			// The current millis value makes the temp name differ from the original, e.g.
			// "notes.txt" becomes "notes.txt.12345.temp".
			File tempFile = new File(activity.file.getName()+"."+System.currentTimeMillis()+".temp");
			encryptedFile.renameTo(tempFile);
			// From here the cipher reads the temp file and writes the plain result under the
			// original name.
			encryptedFileName = tempFile.getPath();
		}
		try {
			// The cipher is given the dialog's progress bar and the activity's handler.
			AesFileCipher cipher = new AesFileCipher(activity.handler, (ProgressBar)dialog.getView().findViewById(R.id.progressBar));
			String aesKeyB64Rsa = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(activity, ConfigItems.AES_KEY.getName());
			String privateKeyB64 = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(activity, ConfigItems.PRIVATE_KEY.getName());
			byte[] aesKey = CryptoUtils.rsaDecrypt(Base64Codec.decode(aesKeyB64Rsa), privateKeyB64);
			cipher.setKey(aesKey);
			cipher.decryptFile(new File(encryptedFileName), new File(decryptedFileName));
		} catch (Exception e) {
			// A failed decryption puts a temp copy back under the original name.
			if (substrParts == null) {
				new File(encryptedFileName).renameTo(encryptedFile);
			}
			return null;
		}
		// On success the temp copy is removed, since its plain content now sits under the original
		// name.
		if (substrParts==null) {
			new File(encryptedFileName).delete();
		}
		// Only a .secEnc source is deleted on request; in the other branch the source was the temp
		// file, which is removed above.
		if (activity.deleteCheckBox.isChecked() && substrParts != null) {
			encryptedFile.delete();
		}
		// A non-null return marks success; it is the source path, not the decrypted one.
		return encryptedFileName;
	}
	
}
