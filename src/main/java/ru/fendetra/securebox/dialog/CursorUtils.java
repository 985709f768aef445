package ru.fendetra.securebox.dialog;

import android.database.Cursor;

public class CursorUtils {

    /**
     * Closes the cursor; null or already closed cursors are left alone.
     */
    public static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
}
