/*
 * Exposes the CATEGORY_ITEMS table through DbContentProvider, with CategoryItemsDbHelper opening
 * the database; every query and change goes through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.CategoryItemsDbHelper;

public class CategoryItemsProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.CategoryItemsProvider/CATEGORY_ITEMS");

    public CategoryItemsProvider() {
        super("CATEGORY_ITEMS");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new CategoryItemsDbHelper(context);
    }
}
