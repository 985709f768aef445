/*
 * Exposes the FILES table through DbContentProvider, with FileDbHelper opening the database;
 * callers reach the rows through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.FileDbHelper;

public class FileProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.FileProvider/FILES");

    public FileProvider() {
        super("FILES");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new FileDbHelper(context);
    }
}
