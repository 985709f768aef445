/*
 * Opens a SQLite database listing the fields of each cell template and seeds it on first creation.
 * onCreate walks every BasicTemplate constant, and for login-password, card and custom inserts one
 * row per default field with a localized name, an InputType code and the template's id as
 * TEMPLATE_ID; any other constant adds nothing. The Context kept by the constructor supplies the
 * string resources and is cleared once seeding is done.
 */
package ru.fendetra.securebox.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.BasicTemplate;
import ru.fendetra.securebox.adapter.item.InputType;

public class TemplateDataDbHelper extends SQLiteOpenHelper {

    /**
     * Set in the constructor and read only by onCreate; no other method uses it.
     */
    private Context context;

    public TemplateDataDbHelper(final Context context) {
        super(context, TemplateDataDbHelper.class.getName(), null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Here _id autoincrements, so field rows get fresh ids while TEMPLATE_ID carries the fixed
        // BasicTemplate id that groups them.
        db.execSQL("CREATE TABLE TEMPLATE_DATA (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "ITEM_NAME TEXT," + "FIELD_TYPE TEXT," + "TEMPLATE_ID INTEGER);");
        // execSQL runs one statement, so the index has its own call.
        db.execSQL("CREATE INDEX TEMPLATE_DATA_ITEM_IDX ON TEMPLATE_DATA(TEMPLATE_ID);");

        // Iterating values() passes every constant, including any added later, to the switch; a
        // constant without its own case falls to default and gets no rows.
        for (BasicTemplate template : BasicTemplate.values()) {
            switch (template) {
                // Login-password gets three rows: login and password as TEXT, then a secure
                // question as MULTILINE.
                case LOGIN_PASSWORD: {
                    // Each case declares its own values, so the cases share no state; rows go in
                    // the order written, and with AUTOINCREMENT that order also fixes their _id
                    // order.
                    ContentValues values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.template_login));
                    values.put("FIELD_TYPE", InputType.TEXT.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);

                    values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.template_password));
                    values.put("FIELD_TYPE", InputType.TEXT.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);

                    values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.template_secure_question));
                    values.put("FIELD_TYPE", InputType.MULTILINE.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);
                    break;
                }
                // Card gets four rows: number, CVV2 and PIN use the NUMBER code, and the expiry
                // date uses DATE.
                case CARD: {
                    ContentValues values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.card_number));
                    values.put("FIELD_TYPE", InputType.NUMBER.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);

                    values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.expire_date));
                    values.put("FIELD_TYPE", InputType.DATE.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);

                    values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.cvv2));
                    values.put("FIELD_TYPE", InputType.NUMBER.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);

                    values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.pin));
                    values.put("FIELD_TYPE", InputType.NUMBER.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);
                    break;
                }
                // Custom gets a single TEXT row holding a user field name.
                case CUSTOM: {
                    ContentValues values = new ContentValues();
                    values.put("ITEM_NAME", context.getString(R.string.user_field_name));
                    values.put("FIELD_TYPE", InputType.TEXT.getCode());
                    values.put("TEMPLATE_ID", template.getId());
                    db.insert("TEMPLATE_DATA", null, values);
                    break;
                }
                // Constants with no case of their own add no rows.
                default:
                    break;
            }
        }
        // The context is only needed for the initial rows
        context = null;
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {

    }
}
