/*
 * Exposes the AUDIT table through DbContentProvider's shared logic, with AuditDbHelper opening the
 * database; other code reaches the table through contentUri.
 */
package ru.fendetra.securebox.provider.db;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import ru.fendetra.securebox.db.AuditDbHelper;

public class AuditProvider extends DbContentProvider {

    public static Uri contentUri = Uri.parse("content://ru.fendetra.securebox.provider.db.AuditProvider/AUDIT");

    public AuditProvider() {
        super("AUDIT");
    }

    @Override
    protected SQLiteOpenHelper createHelper(Context context) {
        return new AuditDbHelper(context);
    }
}
