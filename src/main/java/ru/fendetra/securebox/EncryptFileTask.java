/*
 * Encrypts the activity's file into a sibling file named with a .secEnc suffix. The AES key is the
 * config value unwrapped with the stored RSA private key, the same way the decrypt task obtains
 * it. call() delegates to encrypt(), which returns the new file's path.
 */
package ru.fendetra.securebox;

import android.widget.ProgressBar;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.dialog.ProgressBarDialog;
import ru.fendetra.securebox.crypto.AesFileCipher;
import ru.fendetra.securebox.crypto.Base64Codec;
import ru.fendetra.securebox.crypto.CryptoUtils;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

class EncryptFileTask implements Callable {
	
	final EncryptFileActivity activity;
	private ProgressBarDialog dialog;
	
	@Override
	public Object call() {
		return encrypt();
	}

	public EncryptFileTask(EncryptFileActivity activity, ProgressBarDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public String encrypt() {
		String name = null;
		try {
			AesFileCipher encrypter = new AesFileCipher(activity.handler, (ProgressBar)dialog.getView().findViewById(R.id.progressBar));
			String aesKeyB64Rsa = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(activity, ConfigItems.AES_KEY.getName());
			String privateKeyB64 = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(activity, ConfigItems.PRIVATE_KEY.getName());
			byte[] aesKey = CryptoUtils.rsaDecrypt(Base64Codec.decode(aesKeyB64Rsa), privateKeyB64);
			encrypter.setKey(aesKey);
			// The target path is the source path plus the suffix, e.g. "docs/a.txt" gives
			// "docs/a.txt.secEnc".
			encrypter.encryptFile(activity.file, new File(activity.file.getPath() + ".secEnc"));
			// Set only after encryptFile returns, so a path is reported only for a finished run.
			name = activity.file.getPath() + ".secEnc";
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		// The plain source is removed only after the encrypted copy has been written.
		if (activity.deleteCheckBox.isChecked()) {
			activity.file.delete();
		}
		return name;
	}
}
