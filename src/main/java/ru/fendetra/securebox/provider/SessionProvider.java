/*
 * Declares the session contract: login fails with DecryptionException on a wrong password, the
 * implementation's logout fails with EncryptionException when nobody is logged in, and the other
 * calls query or extend the current session.
 */
package ru.fendetra.securebox.provider;

import android.content.Context;

import ru.fendetra.securebox.error.DecryptionException;
import ru.fendetra.securebox.error.EncryptionException;

/**
 * The logged-in user and the session's idle time.
 */
public interface SessionProvider {
    void login(Context context, String login, String password) throws DecryptionException;
    boolean checkPassword(Context context, String login, String password);
    boolean isLoggedIn(Context context);
    String getLoggedInUser(Context context);
    boolean isSessionExpired(Context context);
    void refreshSession(Context context);
    void logout(Context context) throws EncryptionException;
}
