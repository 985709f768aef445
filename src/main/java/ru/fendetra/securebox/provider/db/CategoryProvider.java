/*
 * Exposes the CATEGORY table through DbContentProvider, with CategoryDbHelper opening the
 * database; callers reach the rows through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.CategoryDbHelper;

public class CategoryProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.CategoryProvider/CATEGORY");

    public CategoryProvider() {
        super("CATEGORY");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new CategoryDbHelper(context);
    }
}
