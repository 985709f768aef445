/*
 * Decrypts the file chosen in DecryptCustomFileActivity and reports progress to the dialog's
 * progress bar through the activity's handler. The AES key is stored in user config as Base64 text
 * wrapped with RSA, and it is unwrapped with the stored private key. call() returns a path string
 * on success or null on failure.
 */
package ru.fendetra.securebox;

import android.widget.ProgressBar;

import java.io.File;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.crypto.AesFileCipher;
import ru.fendetra.securebox.crypto.Base64Codec;
import ru.fendetra.securebox.crypto.CryptoUtils;
import ru.fendetra.securebox.dialog.ProgressBarDialog;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

class DecryptFileTask
	implements Callable
{

	final DecryptCustomFileActivity activity;
	private ProgressBarDialog dialog;
	public Object call()
	{
		return decryptFile();
	}

	public DecryptFileTask(final DecryptCustomFileActivity activity, ProgressBarDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	public String decryptFile()
	{
		String path = activity.file.getPath();
		// only files carrying the encrypted suffix are decrypted next to the original
		boolean hasEncSuffix = activity.file.getPath().endsWith(".secEnc");
		File encryptedFile = new File(activity.file.getPath());
		String dest;
		if(hasEncSuffix)
		{
			// The suffix is stripped to get the output path. For example, /sd/a.txt.secEnc becomes
			// /sd/a.txt.
			dest = activity.file.getPath().substring(0, (activity.file.getPath().length() - ".secEnc".length()));
		} else
		{
			dest = activity.file.getPath();
			// Without the suffix, the output path equals the input path. The input is therefore
			// first renamed to something like a.txt.<millis>.temp and decrypted from there back
			// into a.txt.
			File tempFile = new File(activity.file.getPath() + '.' + System.currentTimeMillis() + ".temp");
			encryptedFile.renameTo(tempFile);
			path = tempFile.getPath();
		}
		try
		{
			AesFileCipher cipher = new AesFileCipher(activity.handler, (ProgressBar)dialog.getView().findViewById(R.id.progressBar));
			String aesKeyB64Rsa = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(activity, ConfigItems.AES_KEY.getName());
			String privateKey = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(activity, ConfigItems.PRIVATE_KEY.getName());
			// The key goes through these steps: config string, then Base64 decode, then RSA
			// decrypt with the private key, then set on the cipher.
			cipher.setKey(CryptoUtils.rsaDecrypt(Base64Codec.decode(aesKeyB64Rsa), privateKey));
			cipher.decryptFile(new File(path), new File(dest));
		}
		catch(Exception e)
		{
			// A failed decryption puts the temp copy back under the original name.
			if(!hasEncSuffix)
				(new File(path)).renameTo(encryptedFile);
			// Any exception, from the key lookup through the decryption, ends in null, which
			// DecryptResultCallback treats as failure.
			return null;
		}
		// On success the temporary input is deleted. A suffixed source is deleted only if the user
		// ticked the delete box.
		if(!hasEncSuffix)
			(new File(path)).delete();
		if(activity.deleteCheckBox.isChecked() && hasEncSuffix)
			encryptedFile.delete();
		// Returns the input path that was decrypted: the suffixed source, or the temp path in the
		// other case. DecryptResultCallback only checks it against null.
		return path;
	}


}
