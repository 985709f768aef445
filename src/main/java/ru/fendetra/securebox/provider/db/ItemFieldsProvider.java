/*
 * Exposes the ITEM_FIELDS table through DbContentProvider, with ItemFieldsDbHelper opening the
 * database; every query and change goes through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.ItemFieldsDbHelper;

public class ItemFieldsProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.ItemFieldsProvider/ITEM_FIELDS");

    public ItemFieldsProvider() {
        super("ITEM_FIELDS");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new ItemFieldsDbHelper(context);
    }
}
