/*
 * Exposes the BACKUPS table through DbContentProvider, with BackupDbHelper opening the database;
 * callers reach the rows through contentUri and the content resolver.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.BackupDbHelper;

public class BackupProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.BackupProvider/BACKUPS");

    public BackupProvider() {
        super("BACKUPS");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new BackupDbHelper(context);
    }
}
