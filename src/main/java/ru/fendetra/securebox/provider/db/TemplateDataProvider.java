/*
 * Exposes the TEMPLATE_DATA table through DbContentProvider, with TemplateDataDbHelper opening the
 * database; every query and change goes through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.TemplateDataDbHelper;

public class TemplateDataProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.TemplateDataProvider/TEMPLATE_DATA");

    public TemplateDataProvider() {
        super("TEMPLATE_DATA");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new TemplateDataDbHelper(context);
    }
}
