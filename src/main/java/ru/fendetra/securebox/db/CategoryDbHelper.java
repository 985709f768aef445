/*
 * Opens a SQLite database holding the CATEGORY table, where each row has a name, description,
 * owner and image id, indexed on OWNER for per-owner queries.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CategoryDbHelper extends SQLiteOpenHelper {

    public CategoryDbHelper(final Context context) {
        // The file name is the class's fully qualified name, so renaming or moving the class would
        // open a different, empty database.
        super(context, CategoryDbHelper.class.getName(), null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CATEGORY (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "CATEGORY_NAME TEXT," + "CATEGORY_DESCX TEXT," + "OWNER TEXT,"
                + "IMAGE_ID INTEGER);");
        // execSQL runs one statement, so the index has its own call.
        db.execSQL("CREATE INDEX CATEGORY_OWNER_IDX ON CATEGORY(OWNER);");

    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
