/*
 * Opens a SQLite database with a CATEGORY_ITEMS table whose rows point to a category through
 * CATEGORY_ID, indexed on that column so one category's items are found without a full scan.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CategoryItemsDbHelper extends SQLiteOpenHelper {

    public CategoryItemsDbHelper(Context context) {
        // The database file takes the class's fully qualified name, so moving or renaming the
        // class changes which file is opened.
        super(context, CategoryItemsDbHelper.class.getName(), null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CATEGORY_ITEMS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ITEM_NAME TEXT," + "ITEM_DESCX TEXT," + "CATEGORY_ID INTEGER," + "IMAGE_ID INTEGER);");
        // execSQL runs one statement, so the index has its own call.
        db.execSQL("CREATE INDEX CATEGORY_ITEM_IDX ON CATEGORY_ITEMS(CATEGORY_ID);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
