/*
 * Exposes the USER table through DbContentProvider, with UserDbHelper opening the database;
 * SessionProviderImpl reads and updates user rows through contentUri, matching them by USER_NAME.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.UserDbHelper;

public class UserProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.UserProvider/USER");

    public UserProvider() {
        super("USER");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new UserDbHelper(context);
    }
}
