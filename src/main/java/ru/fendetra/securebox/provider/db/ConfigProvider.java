/*
 * Exposes the CONFIG table through DbContentProvider, with ConfigDbHelper opening the database;
 * config rows are read and written through contentUri.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.ConfigDbHelper;

public class ConfigProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.ConfigProvider/CONFIG");

    public ConfigProvider() {
        super("CONFIG");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new ConfigDbHelper(context);
    }
}
