/*
 * Opens a SQLite database with a FILES table recording a path and size per user, indexed on
 * USER_NAME so one user's files can be listed without a full scan.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDbHelper extends SQLiteOpenHelper {

    public FileDbHelper(final Context context) {
        super(context, "ru.fendetra.securebox.provider.db.FileProvider", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // FILE_SIZE is TEXT, so comparing or sorting sizes in SQL is by string: "9" sorts after
        // "10".
        db.execSQL("CREATE TABLE FILES (ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "USER_NAME TEXT, FILE_PATH TEXT, FILE_SIZE TEXT);");
        // execSQL runs one statement, so the index has its own call.
        db.execSQL("CREATE INDEX FILES_USER_IDX ON FILES(USER_NAME);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
