/*
 * Encrypts and decrypts short texts with AES in CBC mode, and keeps two marks: the logins that
 * purchased, in the config table, and a warning flag in default SharedPreferences. Each encrypt or
 * decrypt call rebuilds the AES key by reading AES_KEY and PRIVATE_KEY from the user data provider
 * and RSA-decrypting the first with the second, so both config values must exist before any call.
 * Each encrypted value carries its own IV in its first 16 bytes, so decrypt needs nothing from the
 * encrypt call but the key.
 */
package ru.fendetra.securebox.provider;

import android.content.Context;
import android.preference.PreferenceManager;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.crypto.Base64Codec;
import ru.fendetra.securebox.crypto.CryptoUtils;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Texts are encrypted with AES/CBC under the stored AES_KEY, unwrapped with PRIVATE_KEY as the file
 * tasks do. The result is Base64 of the random IV followed by the ciphertext.
 */
public class SecureProviderImpl implements SecureProvider {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * 16 bytes is the AES block size, which CBC requires as the IV length.
     */
    private static final int IV_LENGTH = 16;
    // PURCHASED_ACCOUNTS holds the seeded value and then each purchasing login, joined by this.
    private static final String ACCOUNT_SEPARATOR = ";";
    private static final String WARNED_KEY = "hacker_warned";

    private static class Holder {
        static final SecureProviderImpl INSTANCE = new SecureProviderImpl();
    }

    public static SecureProviderImpl getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public String encrypt(Context context, String text) {
        try {
            // A new random IV on each call, so the same text encrypted twice gives different
            // output.
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, loadKey(context), new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            // copyOf fills the buffer's tail with zeros after the IV, and the ciphertext then
            // overwrites that tail: a 5-byte text pads to 16 bytes of ciphertext, giving a 32-byte
            // result.
            byte[] result = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, result, IV_LENGTH, data.length);
            return Base64Codec.encode(result);
        } catch (GeneralSecurityException e) {
            // Crypto failures are rethrown unchecked, so callers see a RuntimeException, not a
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String decrypt(Context context, String text) {
        try {
            // Reverses encrypt's layout: bytes 0 to 15 are the IV, and the remaining data.length -
            // 16 bytes are the ciphertext.
            byte[] data = Base64Codec.decode(text);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, loadKey(context), new IvParameterSpec(data, 0, IV_LENGTH));
            return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            // A padding failure in doFinal is a GeneralSecurityException too, so it also ends as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * The key is not cached: every call does two config reads and one RSA decryption, and a
     * changed AES_KEY applies from the next call.
     */
    private SecretKeySpec loadKey(Context context) throws GeneralSecurityException {
        UserDataProvider provider = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider();
        String aesKey = provider.getConfigValue(context, ConfigItems.AES_KEY.getName());
        String privateKey = provider.getConfigValue(context, ConfigItems.PRIVATE_KEY.getName());
        return new SecretKeySpec(CryptoUtils.rsaDecrypt(Base64Codec.decode(aesKey), privateKey), "AES");
    }

    /**
     * Adds the logged-in login to PURCHASED_ACCOUNTS once.
     */
    @Override
    public void markPurchased(Context context) {
        UserDataProvider provider = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider();
        String login = ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(context);
        String accounts = provider.getConfigValue(context, ConfigItems.PURCHASED_ACCOUNTS.getName());
        // The list is split on ';' (quoted so it is matched as plain text, not as a regex), and
        // the login is appended only if absent: "x;alice" with login bob becomes "x;alice;bob",
        // and a second call for bob leaves it unchanged.
        if (!Arrays.asList(accounts.split(Pattern.quote(ACCOUNT_SEPARATOR))).contains(login)) {
            provider.saveUserField(context, ConfigItems.PURCHASED_ACCOUNTS.getName(),
                    accounts + ACCOUNT_SEPARATOR + login);
        }
    }

    @Override
    public boolean shouldWarn(Context context) {
        // True until markWarned has run once; nothing here clears the flag.
        return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WARNED_KEY, false);
    }

    @Override
    public void markWarned(Context context) {
        // commit writes synchronously, so the flag is stored before this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(WARNED_KEY, true).commit();
    }

}
