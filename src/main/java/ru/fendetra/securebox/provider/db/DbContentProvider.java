/*
 * Base class for content providers that each map every URI to one fixed SQLite table: the subclass
 * names the table in its constructor and supplies the open helper, which onCreate builds once.
 * Every call goes straight to SQLiteDatabase, so the URI's path is ignored and the selection and
 * its arguments reach SQLite unchanged.
 */
package ru.fendetra.securebox.provider.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Passes queries and changes straight to one table of the helper's database.
 */
public abstract class DbContentProvider extends ContentProvider {

    private final String table;
    private SQLiteOpenHelper helper;

    protected DbContentProvider(String table) {
        this.table = table;
    }

    protected abstract SQLiteOpenHelper createHelper(Context context);

    @Override
    public boolean onCreate() {
        // The helper is built here, not in the constructor, because getContext returns a context
        // only once the provider is attached.
        helper = createHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value is
        // appended to the URI unchanged.
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table, values, selection, selectionArgs);
    }
}
