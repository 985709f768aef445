/*
 * Opens a SQLite database with one BACKUPS table that stores a date and a path per row, both as
 * text, keyed by an auto-incremented ID.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BackupDbHelper extends SQLiteOpenHelper {

    public BackupDbHelper(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate only the first time this named file is
        // opened.
        super(context, "ru.fendetra.securebox.provider.db.BackupDbHelper", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BACKUPS (ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "BACKUP_DATE TEXT, BACKUP_PATH TEXT);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
