/*
 * Opens a SQLite database with a USER table keyed by USER_NAME, holding password, last login,
 * active, admin and last action values, with an index on ACTIVE.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDbHelper extends SQLiteOpenHelper {

    public UserDbHelper(Context context) {
        super(context, "ru.fendetra.securebox.provider.db.UserProvider", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // USER_NAME is the primary key, so two users cannot share a name; an insert with an
        // existing name fails.
        db.execSQL("CREATE TABLE USER (USER_NAME TEXT PRIMARY KEY , "
                + "PASSWORD TEXT," + "LAST_LOGIN TEXT," + "ACTIVE TEXT,"
                + "ADMIN TEXT," + "LAST_ACTION TEXT);");
        // execSQL runs one statement, so the index has its own call.
        db.execSQL("CREATE INDEX USER_ACTIVE_IDX ON USER(ACTIVE);");

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }

}
