package ru.fendetra.securebox.provider;

import android.content.Context;

/**
 * Encryption of passwords and field values with the stored keys, and the purchase marks.
 */
public interface SecureProvider {
    String encrypt(Context context, String text);
    String decrypt(Context context, String text);
    void markPurchased(Context context);
    boolean shouldWarn(Context context);
    void markWarned(Context context);
}
