/*
 * Opens a SQLite database with one AUDIT table, one row per recorded action holding user, action,
 * context data and time, and on first creation adds indexes on USER_NAME and TIME.
 */
package ru.fendetra.securebox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AuditDbHelper extends SQLiteOpenHelper {

    public AuditDbHelper(Context context) {
        super(context, "ru.fendetra.securebox.provider.db.AuditDbHelper", null, 1);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        final String auditSql =
                "CREATE TABLE AUDIT (ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                        + "USER_NAME TEXT," + "ACTION TEXT," + "CONTEXT_DATA TEXT," + "TIME TEXT); ";
        db.execSQL(auditSql);
        // execSQL runs one statement, so each index has its own call.
        db.execSQL("CREATE INDEX AUDIT_USER_IDX ON AUDIT(USER_NAME);");
        // TIME is TEXT, so this index orders values as strings; that matches time order only if
        // every stored time uses one fixed-width format.
        db.execSQL("CREATE INDEX AUDIT_TIME_IDX ON AUDIT(TIME);");
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
