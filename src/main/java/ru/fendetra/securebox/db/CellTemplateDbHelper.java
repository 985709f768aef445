/*
 * Opens a SQLite database of cell templates and, when it is first created, inserts one row each
 * for the card, login-password and custom templates. Each row uses the BasicTemplate id as _id,
 * the constant's toString as TEMPLATE_CODE, and a localized name read from string resources
 * through the Context kept until onCreate finishes.
 */
package ru.fendetra.securebox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.BasicTemplate;

public class CellTemplateDbHelper extends SQLiteOpenHelper {

    /**
     * Set in the constructor and read only by onCreate; it is non-final so onCreate can drop it
     * after seeding.
     */
    private Context context;

    public CellTemplateDbHelper(final Context context) {
        super(context, CellTemplateDbHelper.class.getName(), null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CELL_TEMPLATE (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "TEMPLATE_NAME TEXT," + "TEMPLATE_CODE TEXT);");
        ContentValues values = new ContentValues();
        // An explicit _id overrides AUTOINCREMENT, so each row's key equals BasicTemplate.getId(),
        // the same value TemplateDataDbHelper writes as TEMPLATE_ID.
        values.put("_id", BasicTemplate.CARD.getId());
        values.put("TEMPLATE_CODE", BasicTemplate.CARD.toString());
        values.put("TEMPLATE_NAME", context.getString(R.string.template_credit_debit_card));
        db.insert("CELL_TEMPLATE", null, values);

        values = new ContentValues();
        values.put("_id", BasicTemplate.LOGIN_PASSWORD.getId());
        values.put("TEMPLATE_CODE", BasicTemplate.LOGIN_PASSWORD.toString());
        values.put("TEMPLATE_NAME", context.getString(R.string.template_login_password));
        db.insert("CELL_TEMPLATE", null, values);

        values = new ContentValues();
        values.put("_id", BasicTemplate.CUSTOM.getId());
        values.put("TEMPLATE_CODE", BasicTemplate.CUSTOM.toString());
        values.put("TEMPLATE_NAME", context.getString(R.string.custom_template));
        db.insert("CELL_TEMPLATE", null, values);
        // The context is only needed for the initial rows
        context = null;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
