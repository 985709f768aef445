/*
 * Opens a SQLite database with an ITEM_FIELDS table, one row per field of an item, linked by
 * ITEM_ID and indexed on it so an item's fields load together.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ItemFieldsDbHelper extends SQLiteOpenHelper {

    public ItemFieldsDbHelper(final Context context) {
        super(context, ItemFieldsDbHelper.class.getName(), null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // IS_SEC and FIELD_TYPE are TEXT columns, so flags and type codes are held as strings
        // rather than SQLite integers.
        db.execSQL("CREATE TABLE ITEM_FIELDS (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ITEM_NAME TEXT," + "FIELD_VALUE TEXT," + "IS_SEC TEXT," + "FIELD_TYPE TEXT," + "ITEM_ID INTEGER);");
        // execSQL runs one statement, so the index has its own call.
        db.execSQL("CREATE INDEX FIELD_ITEM_IDX ON ITEM_FIELDS(ITEM_ID);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
