/*
 * Exposes the CELL_TEMPLATE table through DbContentProvider, with CellTemplateDbHelper opening the
 * database; callers reach the rows through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.CellTemplateDbHelper;

public class CellTemplateProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.CellTemplateProvider/CELL_TEMPLATE");

    public CellTemplateProvider() {
        super("CELL_TEMPLATE");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new CellTemplateDbHelper(context);
    }
}
