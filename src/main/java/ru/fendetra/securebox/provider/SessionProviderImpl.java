/*
 * Runs the login session. login checks the password by decrypting the stored one through the
 * secure provider, records the login in preferences and stamps the user row. isSessionExpired
 * compares the row's LAST_ACTION plus SESSION_TIMEOUT minutes with the current time, and
 * refreshSession moves LAST_ACTION forward. All state lives in preferences and in the USER table,
 * reached through the content resolver, so the single instance has no fields. logout undoes login,
 * marking the row inactive before it removes the preference.
 */
package ru.fendetra.securebox.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.fendetra.securebox.BaseActivity;
import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.dialog.CursorUtils;
import ru.fendetra.securebox.dialog.FormatUtils;
import ru.fendetra.securebox.error.DecryptionException;
import ru.fendetra.securebox.error.EncryptionException;
import ru.fendetra.securebox.provider.db.UserProvider;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Keeps the logged-in login in the default SharedPreferences under BaseActivity.LOGIN_KEY_NAME,
 * and the user's ACTIVE, LAST_LOGIN and LAST_ACTION in the USER table.
 */
public class SessionProviderImpl implements SessionProvider {

    private static class Holder {
        static final SessionProviderImpl INSTANCE = new SessionProviderImpl();
    }

    public static SessionProviderImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Reads a date written by FormatUtils.formatDate; null when missing or unreadable.
     */
    static Date parseDate(String text) {
        try {
            // Locale.US makes the parse independent of the device's locale.
            return null == text ? null : new SimpleDateFormat(FormatUtils.DATE_PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    @Override
    public void login(Context context, String login, String password) throws DecryptionException {
        // The password check comes first, so a wrong password changes neither preferences nor the
        // table.
        if (!checkPassword(context, login, password)) {
            throw new DecryptionException();
        }
        // commit, not apply, so getLoggedInUser sees the new login as soon as this returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(BaseActivity.LOGIN_KEY_NAME, login).commit();
        // One timestamp for both columns, so a fresh login starts with LAST_LOGIN equal to
        // LAST_ACTION.
        String now = FormatUtils.formatDate(new Date());
        ContentValues values = new ContentValues();
        values.put("ACTIVE", "true");
        values.put("LAST_LOGIN", now);
        values.put("LAST_ACTION", now);
        // Rows are matched by USER_NAME; checkPassword has already required such a row to exist.
        context.getContentResolver().update(UserProvider.contentUri, values, "USER_NAME = ?",
                new String[]{login});
    }

    @Override
    public boolean checkPassword(Context context, String login, String password) {
        String stored = loadUserValue(context, login, "PASSWORD");
        // A missing user row gives false without decrypting anything; password must not be null,
        // because equals is called on it.
        return null != stored && password.equals(
                ProviderHolder.getInstance().getProviderFactory().getSecureProvider().decrypt(context, stored));
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return null != getLoggedInUser(context);
    }

    @Override
    public String getLoggedInUser(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(BaseActivity.LOGIN_KEY_NAME, null);
    }

    @Override
    public boolean isSessionExpired(Context context) {
        String login = getLoggedInUser(context);
        // With nobody logged in there is no session to expire, so the answer is false.
        if (null == login) {
            return false;
        }
        // A session whose user row is gone counts as expired.
        Date lastAction = parseDate(loadUserValue(context, login, "LAST_ACTION"));
        // SESSION_TIMEOUT is read as whole minutes; a value that is not a number throws
        // NumberFormatException.
        long timeout = Long.parseLong(ProviderHolder.getInstance().getProviderFactory().getUserDataProvider()
                .loadConfigValue(context, ConfigItems.SESSION_TIMEOUT.getName()));
        // Expired once more than timeout minutes have passed: with timeout 5 and LAST_ACTION at
        // 12:00:00, a check at 12:05:00 gives false and one at 12:05:01 gives true.
        return null == lastAction || lastAction.getTime() + timeout * 60000L < System.currentTimeMillis();
    }

    @Override
    public void refreshSession(Context context) {
        String login = getLoggedInUser(context);
        // Without a logged-in user nothing is written.
        if (null != login) {
            ContentValues values = new ContentValues();
            values.put("LAST_ACTION", FormatUtils.formatDate(new Date()));
            context.getContentResolver().update(UserProvider.contentUri, values, "USER_NAME = ?",
                    new String[]{login});
        }
    }

    @Override
    public void logout(Context context) throws EncryptionException {
        String login = getLoggedInUser(context);
        // Logging out with no session is an error, not a no-op.
        if (null == login) {
            throw new EncryptionException();
        }
        // The row is marked inactive while the login is still known; the preference is removed
        // only after that.
        ContentValues values = new ContentValues();
        values.put("ACTIVE", "false");
        context.getContentResolver().update(UserProvider.contentUri, values, "USER_NAME = ?",
                new String[]{login});
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove(BaseActivity.LOGIN_KEY_NAME).commit();
    }

    private String loadUserValue(Context context, String login, String column) {
        String result = null;
        // Reads only the requested column for the matching USER_NAME; if several rows match, only
        // the first returned is used.
        Cursor cursor = context.getContentResolver().query(UserProvider.contentUri,
                new String[]{column}, "USER_NAME = ?", new String[]{login}, null);
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        // The cursor is closed whether or not a row matched.
        CursorUtils.closeCursor(cursor);
        return result;
    }
}
