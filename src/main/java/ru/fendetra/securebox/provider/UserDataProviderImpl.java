/*
 * Stores and reads the app's users, audit trail, categories, cells with their fields, cell
 * templates and configuration through Android ContentResolver calls on provider content URIs, and
 * maps cursor rows into item objects. One shared instance is reached through getInstance and is
 * built lazily with the holder idiom. Secret values pass through the secure provider from
 * ProviderHolder: passwords and non-empty cell field values are encrypted on write, and field
 * values are decrypted in getCellFields. Config values written by saveUserField are encoded with
 * CryptoUtils and decoded by getConfigValue. Deletes cascade by hand from a cell's fields to the
 * category's cells to the category, and every query closes its cursor through CursorUtils before
 * the method returns or throws.
 */
package ru.fendetra.securebox.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.adapter.item.DetailItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.adapter.item.UserItem;
import ru.fendetra.securebox.error.IntegrityException;
import ru.fendetra.securebox.error.InvalidCryptoDataException;
import ru.fendetra.securebox.error.KeyGenerationException;
import ru.fendetra.securebox.dialog.CursorUtils;
import ru.fendetra.securebox.dialog.FormatUtils;
import ru.fendetra.securebox.crypto.CryptoUtils;
import ru.fendetra.securebox.provider.db.AuditProvider;
import ru.fendetra.securebox.provider.db.CategoryItemsProvider;
import ru.fendetra.securebox.provider.db.CategoryProvider;
import ru.fendetra.securebox.provider.db.CellTemplateProvider;
import ru.fendetra.securebox.provider.db.ConfigProvider;
import ru.fendetra.securebox.provider.db.ItemFieldsProvider;
import ru.fendetra.securebox.provider.db.TemplateDataProvider;
import ru.fendetra.securebox.provider.db.UserProvider;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Keeps no state of its own; every method reads or writes through the ContentResolver of the
 * Context it is given, so callers may pass any Context that can reach these providers.
 */
public class UserDataProviderImpl implements UserDataProvider {

    /**
     * The JVM initializes this nested class, and so builds INSTANCE, only when getInstance first
     * touches it. Class initialization is thread-safe, so no locking is needed.
     */
    private static class LazyHolder {

        static final UserDataProviderImpl INSTANCE = new UserDataProviderImpl();

        private LazyHolder() {
        }

    }

    /**
     * Returns the same instance on every call.
     */
    public static UserDataProviderImpl getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public boolean isMasterAccountRequired(Context context) {
        boolean result = false;
        // FIRST_START is read raw with loadConfigValue, not decoded with getConfigValue. A missing
        // row gives null and so false; only the exact text "true" gives true.
        final String firstStart = loadConfigValue(context, ConfigItems.FIRST_START.getName());
        if (null != firstStart && firstStart.equals("true")) {
            result = true;
        }
        return result;
    }

    @Override
    public void createUser(Context context, String login,
                                     String password, boolean isAdmin) throws InvalidCryptoDataException {
        // Creating an admin account sets FIRST_START to "false", after which
        // isMasterAccountRequired returns false.
        if (isAdmin) {
            setConfigValue(context, ConfigItems.FIRST_START.getName(), "false");
        }
        ContentResolver contentResolver = context.getContentResolver();
        String loginDb = null;
        // Looks up the login first. Any existing row with that USER_NAME makes the method throw
        // InvalidCryptoDataException and insert nothing, so user names stay unique.
        Cursor cursor = contentResolver.query(UserProvider.contentUri,
                new String[]{"USER_NAME"}, "USER_NAME = ?", new String[]{login}, null);
        if (cursor.moveToNext()) {
            loginDb = cursor.getString(0);
        }
        CursorUtils.closeCursor(cursor);
        if (null != loginDb) {
            throw new InvalidCryptoDataException();
        }
        ContentValues values = new ContentValues();
        values.put("USER_NAME", login);
        // The password is stored only in the secure provider's encrypted form. changePassword uses
        // the same call, so both produce the same kind of stored value.
        values.put("PASSWORD", ProviderHolder.getInstance().getProviderFactory().getSecureProvider().encrypt(context, password));
        Date now = new Date();
        // A new account gets the same creation time in LAST_LOGIN and LAST_ACTION, formatted by
        // FormatUtils; getUsers parses both back with SessionProviderImpl.parseDate.
        values.put("LAST_LOGIN", FormatUtils.formatDate(now));
        values.put("LAST_ACTION", FormatUtils.formatDate(now));
        // ADMIN is stored as the text "true"/"false". isMasterUser and getUserDetails compare
        // against that text.
        values.put("ADMIN", isAdmin ? "true" : "false");
        // The account starts out inactive. getUsers reads ACTIVE back with getString.
        values.put("ACTIVE", false);
        contentResolver.insert(UserProvider.contentUri, values);
    }

    @Override
    public boolean isMasterUser(Context context, String login) {
        // Returns true only when a row exists for login and its ADMIN text equals "true". An
        // unknown login leaves admin null, which gives false.
        ContentResolver contentResolver = context.getContentResolver();
        String admin = null;
        Cursor cursor = contentResolver.query(UserProvider.contentUri,
                new String[]{"ADMIN"}, "USER_NAME = ?", new String[]{login}, null);
        if (cursor.moveToNext()) {
            admin = cursor.getString(0);
        }
        CursorUtils.closeCursor(cursor);
        return "true".equals(admin);
    }

    @Override
    public List<UserItem> getUsers(Context context) {
        // Every row, PASSWORD still encrypted; a tap opens the account in ChangePasswordActivity.
        List<UserItem> result = new ArrayList<UserItem>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(UserProvider.contentUri,
                new String[]{"USER_NAME", "PASSWORD", "LAST_LOGIN", "LAST_ACTION", "ADMIN", "ACTIVE"},
                null, null, null);
        // Builds one UserItem per stored row. No selection or sort order is given, so all accounts
        // come back in whatever order the provider returns them.
        while (cursor.moveToNext()) {
            UserItem item = new UserItem();
            item.setUserName(cursor.getString(0));
            item.setPassword(cursor.getString(1));
            // The stored date strings go back through SessionProviderImpl.parseDate, the
            // counterpart of the FormatUtils.formatDate call used when writing them.
            item.setLastLogin(SessionProviderImpl.parseDate(cursor.getString(2)));
            item.setLastAction(SessionProviderImpl.parseDate(cursor.getString(3)));
            item.setAdmin(cursor.getString(4));
            item.setActive(cursor.getString(5));
            // Every entry gets the same icon and the same target activity; only the account data
            // differs.
            item.setImageResId(R.drawable.users_96);
            item.setActionPackage("ru.fendetra.securebox")
                    .setActionClassName("ru.fendetra.securebox.ChangePasswordActivity");
            result.add(item);
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public void addAuditRecord(Context context, String login, AuditAction action, String contextData) {
        // One row per call. TIME is the current moment formatted by FormatUtils, and contextData
        // is stored exactly as given, null included.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("USER_NAME", login);
        values.put("TIME", FormatUtils.formatDate(new Date()));
        // Stored with toString() and read back in getAuditItems with AuditAction.fromName, so the
        // two must produce and accept the same names.
        values.put("ACTION", action.toString());
        values.put("CONTEXT_DATA", contextData);
        contentResolver.insert(AuditProvider.contentUri, values);
    }

    @Override
    public boolean hasAuditRecords(Context context, String login) {
        // A null login looks at the records of every user.
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(AuditProvider.contentUri, new String[]{"ID"},
                null != login ? "USER_NAME = ?" : null, null != login ? new String[]{login} : null, null);
        // Only asks whether at least one matching row exists; just the ID column is fetched.
        boolean result = cursor.moveToNext();
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public void clearAudit(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // A null selection deletes every audit row for every user.
        contentResolver.delete(AuditProvider.contentUri, null, null);
    }

    @Override
    public List<DetailItem> getUserDetails(Context context, String userName) {
        List<DetailItem> detailItems = new ArrayList<DetailItem>();
        ContentResolver contentResolver = context.getContentResolver();
        // An unknown userName gives an empty list. Otherwise the list has three entries in this
        // order: login, account status and last login time.
        Cursor cursor = contentResolver.query(UserProvider.contentUri,
                new String[]{"ADMIN", "LAST_LOGIN"}, "USER_NAME = ?", new String[]{userName}, null);
        if (cursor.moveToNext()) {
            detailItems.add(new DetailItem(context.getString(R.string.login), userName));
            // The status label comes from the ADMIN text, so only "true" shows the admin label and
            // any other value shows the user label.
            detailItems.add(new DetailItem(context.getString(R.string.status), "true".equals(cursor.getString(0)) ? context.getString(R.string.admin_account) : context.getString(R.string.user_account)));
            // LAST_LOGIN is shown as the stored string, without parsing or reformatting.
            detailItems.add(new DetailItem(context.getString(R.string.last_login_time), cursor.getString(1)));
        }
        CursorUtils.closeCursor(cursor);
        return detailItems;
    }

    @Override
    public void deleteUser(Context context, String userName) {
        ContentResolver contentResolver = context.getContentResolver();
        // The user row goes first. The category cleanup below does not need it, because categories
        // are found by their OWNER text.
        contentResolver.delete(UserProvider.contentUri, "USER_NAME = ?",
                new String[]{userName});
        // For each category the user owns, the fields of every cell are deleted, then the
        // category's cells, and finally all the user's categories in one delete by OWNER.
        List<CategoryItem> categoryItems = getCategories(context, userName);

        for (CategoryItem categoryItem : categoryItems) {
            // getCells with a category id returns only that category's cells, so each field delete
            // is limited to cells of the user's categories.
            final List<SecureCell> secureCells = getCells(context, categoryItem.getId());
            for (SecureCell cell : secureCells) {
                contentResolver.delete(ItemFieldsProvider.contentUri, "ITEM_ID = ?",
                        new String[]{cell.getId().toString()});
            }
            contentResolver.delete(CategoryItemsProvider.contentUri, "CATEGORY_ID = ?",
                    new String[]{String.valueOf(categoryItem.getId())});
        }
        contentResolver.delete(CategoryProvider.contentUri, "OWNER = ?",
                new String[]{userName});
    }

    @Override
    public void changePassword(Context context, String login, String password) {
        // Re-encrypts and replaces the PASSWORD of the user whose USER_NAME equals login.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // The update matches by USER_NAME. If no row matches, nothing changes and nothing is
        // reported back.
        values.put("PASSWORD", ProviderHolder.getInstance().getProviderFactory().getSecureProvider().encrypt(context, password));
        contentResolver.update(UserProvider.contentUri, values, "USER_NAME = ?",
                new String[]{login});
    }

    @Override
    public List<AuditItem> getAuditItems(Context context, String login, int offset, int limit) {
        List<AuditItem> auditItems = new ArrayList<AuditItem>();
        ContentResolver contentResolver = context.getContentResolver();
        // Rows come newest first because of ID DESC. A null login returns records of all users.
        Cursor cursor = contentResolver.query(AuditProvider.contentUri,
                new String[]{"ID", "USER_NAME", "TIME", "CONTEXT_DATA", "ACTION"}, null != login ? "USER_NAME = ?" : null, null != login ? new String[]{login} : null, "ID DESC");
        AuditItem item;
        // A fresh cursor sits before the first row, so move(offset) lands on row offset-1. Offset
        // 1 starts at the newest record, and offset 11 starts at the eleventh.
        if (cursor.move(offset)) {
            item = new AuditItem();
            item.setId(cursor.getInt(0));
            item.setLogin(cursor.getString(1));
            item.setTime(cursor.getString(2));
            item.setContext(cursor.getString(3));
            // AuditAction.fromName turns the stored name back into the enum written by
            // addAuditRecord.
            item.setAction(AuditAction.fromName(cursor.getString(4)));
            auditItems.add(item);
            // limit is decremented before each extra row, so it counts every item, the first one
            // included. With offset 1 and limit 3, move(1) reads row 0, then the loop reads rows 1
            // and 2 while limit drops to 2 and 1, and stops when it reaches 0, giving three items.
            // A limit of 1 or less still returns the first row.
            while (0 < --limit && cursor.moveToNext()) {
                item = new AuditItem();
                item.setId(cursor.getInt(0));
                item.setLogin(cursor.getString(1));
                item.setTime(cursor.getString(2));
                item.setContext(cursor.getString(3));
                item.setAction(AuditAction.fromName(cursor.getString(4)));
                auditItems.add(item);
            }
        }
        CursorUtils.closeCursor(cursor);
        return auditItems;
    }

    @Override
    public List<CategoryItem> getCategories(Context context, String userName) {
        final List<CategoryItem> result = new ArrayList<CategoryItem>();
        ContentResolver contentResolver = context.getContentResolver();
        // A null userName returns the categories of every owner. Rows come in ascending _id order,
        // so in insertion order.
        Cursor cursor = contentResolver.query(CategoryProvider.contentUri,
                new String[]{"_id", "CATEGORY_NAME", "CATEGORY_DESCX", "OWNER", "IMAGE_ID"},
                null != userName ? "OWNER = ?" : null, null != userName ? new String[]{userName} : null,
                "_id ASC");
        while (cursor.moveToNext()) {
            CategoryItem item = new CategoryItem();
            item.setId(cursor.getInt(0))
                    .setName(cursor.getString(1))
                    .setDescx(cursor.getString(2))
                    .setOwner(cursor.getString(3))
                    .setImagePositionId(cursor.getInt(4));
            result.add(item);
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public void addCategory(Context context, CategoryItem item) throws KeyGenerationException {
        // Category names are unique per owner: the same name for the same owner throws
        // KeyGenerationException before any insert, while a different owner may use the same name.
        if (categoryExists(context, item.getName(), item.getOwner())) {
            throw new KeyGenerationException();
        }
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("CATEGORY_NAME", item.getName());
        values.put("CATEGORY_DESCX", item.getDescx());
        values.put("OWNER", item.getOwner());
        values.put("IMAGE_ID", item.getImagePositionId());
        contentResolver.insert(CategoryProvider.contentUri, values);
    }

    @Override
    public void updateCategory(Context context, CategoryItem item, String oldValue) throws KeyGenerationException {
        ContentResolver contentResolver = context.getContentResolver();
        // Looks for another category of this owner that already has the new name. The
        // CATEGORY_NAME <> oldValue part leaves out the category being edited. Example: an owner
        // has "Bank" and "Mail"; renaming "Mail" to "Bank" finds the "Bank" row and throws, while
        // saving "Mail" with only a new description finds nothing and goes on.
        Cursor c = contentResolver.query(CategoryProvider.contentUri,
                new String[]{"CATEGORY_NAME"},
                "OWNER = ? AND (CATEGORY_NAME = ? AND CATEGORY_NAME <> ? )",
                new String[]{item.getOwner(), item.getName(), oldValue}, null);
        // The first conflicting row is enough; the cursor is closed before the exception leaves
        // the method.
        while (c.moveToNext()) {
            CursorUtils.closeCursor(c);
            throw new KeyGenerationException();
        }
        CursorUtils.closeCursor(c);
        ContentValues values = new ContentValues();
        values.put("CATEGORY_NAME", item.getName());
        values.put("CATEGORY_DESCX", item.getDescx());
        values.put("OWNER", item.getOwner());
        values.put("IMAGE_ID", item.getImagePositionId());
        // The row is picked by owner and old name rather than by id. Its _id stays the same, so
        // cells linked through CATEGORY_ID still belong to it after a rename.
        contentResolver.update(CategoryProvider.contentUri,
                values, "OWNER = ? AND CATEGORY_NAME = ?",
                new String[]{item.getOwner(), oldValue});
    }

    /**
     * Returns true when at least one row has this owner and name. addCategory uses it as its
     * uniqueness check.
     */
    private boolean categoryExists(final Context context, final String name, final String owner) {
        boolean result = false;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(CategoryProvider.contentUri,
                new String[]{"CATEGORY_NAME"}, "OWNER = ? AND CATEGORY_NAME = ?",
                new String[]{owner, name}, null);
        while (cursor.moveToNext()) {
            result = true;
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public void deleteCategory(Context context, CategoryItem item) {
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes in dependency order: the field rows of each cell, then the cells with this
        // CATEGORY_ID, then the category row itself.
        final List<SecureCell> secureCells = getCells(context, item.getId());
        for (SecureCell cell : secureCells) {
            contentResolver.delete(ItemFieldsProvider.contentUri, "ITEM_ID = ?",
                    new String[]{cell.getId().toString()});
        }
        contentResolver.delete(CategoryItemsProvider.contentUri, "CATEGORY_ID = ?",
                new String[]{String.valueOf(item.getId())});
        // The category row is matched by owner and name rather than by id; addCategory and
        // updateCategory keep that pair unique.
        contentResolver.delete(CategoryProvider.contentUri, "OWNER = ? AND CATEGORY_NAME = ?",
                new String[]{item.getOwner(), item.getName()});
    }

    @Override
    public List<SecureCell> getCells(Context context, Integer id) {
        final List<SecureCell> result = new ArrayList<SecureCell>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(CategoryItemsProvider.contentUri,
                new String[]{"_id", "CATEGORY_ID", "IMAGE_ID", "ITEM_DESCX", "ITEM_NAME"},
                null != id ? "CATEGORY_ID = ?" : null, null != id ? new String[]{id.toString()} : null,
                "_id ASC");
        while (cursor.moveToNext()) {
            SecureCell item = new SecureCell();
            item.setId(cursor.getInt(0))
                    .setImagePositionId(cursor.getInt(2))
                    .setItemDescx(cursor.getString(3))
                    .setItemName(cursor.getString(4));
            // The attached CategoryItem carries only its id; name, owner and image are not loaded
            // here.
            final CategoryItem categoryItem = new CategoryItem();
            categoryItem.setId(cursor.getInt(1));
            item.setCategory(categoryItem);
            result.add(item);
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public List<CellField> getCellFields(Context context, Integer id) {
        List<CellField> result = new ArrayList<CellField>();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor c = contentResolver.query(ItemFieldsProvider.contentUri, new String[]{"_id", "ITEM_ID",
                        "FIELD_VALUE", "FIELD_TYPE", "ITEM_NAME"},
                null != id ? "ITEM_ID = ?" : null, null != id ? new String[]{id.toString()} : null, "_id ASC");
        while (c.moveToNext()) {
            CellField field = new CellField();
            final String fieldValue = c.getString(2);
            field.setId(c.getInt(0))
                    .setItemId(c.getInt(1))
                    .setFieldType(c.getString(3))
                    .setFieldName(c.getString(4));
            // Empty or missing stored values are left unset instead of being decrypted.
            // addCell never writes FIELD_VALUE for an empty value.
            if (null != fieldValue && !fieldValue.isEmpty()) {
                // Stored values are the secure provider's encrypted form, written by addCell or
                // updateCell, so they are decrypted with the same provider.
                field.setFieldValue(ProviderHolder.getInstance().getProviderFactory().getSecureProvider().decrypt(context, fieldValue));
            }
            result.add(field);
        }
        CursorUtils.closeCursor(c);
        return result;
    }

    @Override
    public List<Template> getTemplates(Context context) {
        // Templates are read only after prepareTemplates has run.
        prepareTemplates(context);
        final List<Template> result = new ArrayList<Template>();
        ContentResolver contentResolver = context.getContentResolver();
        // Only id and name are loaded, newest template first because of _id DESC.
        // getTemplateFields supplies the fields.
        Cursor c = contentResolver.query(CellTemplateProvider.contentUri, new String[]{"_id",
                "TEMPLATE_NAME"}, null, null, "_id DESC");
        while (c.moveToNext()) {
            Template template = new Template();
            template.setId(c.getInt(0));
            template.setName(c.getString(1));
            result.add(template);
        }
        CursorUtils.closeCursor(c);
        return result;
    }

    @Override
    public List<CellField> getTemplateFields(Context context, Integer templateId) {
        List<CellField> result = new ArrayList<CellField>();
        ContentResolver contentResolver = context.getContentResolver();
        // A null templateId returns the fields of every template. Template fields hold only a name
        // and a type, never a value.
        Cursor c = contentResolver.query(TemplateDataProvider.contentUri, new String[]{"ITEM_NAME", "FIELD_TYPE", "_id", "TEMPLATE_ID"},
                null != templateId ? "TEMPLATE_ID = ?" : null, null != templateId ? new String[]{String.valueOf(templateId)} : null, "_id ASC");
        while (c.moveToNext()) {
            CellField field = new CellField();
            field.setId(c.getInt(2));
            field.setFieldName(c.getString(0));
            field.setFieldType(c.getString(1));
            field.setTemplateId(c.getInt(3));
            result.add(field);
        }
        CursorUtils.closeCursor(c);
        return result;
    }

    private void prepareTemplates(Context context) {

    }

    @Override
    public void addCell(Context context, SecureCell cell) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // cell.getCategory() must be set here; unlike updateCell, this method reads its id without
        // a null check.
        values.put("CATEGORY_ID", cell.getCategory().getId());
        values.put("IMAGE_ID", cell.getImagePositionId());
        values.put("ITEM_DESCX", cell.getItemDescx());
        values.put("ITEM_NAME", cell.getItemName());
        contentResolver.insert(CategoryItemsProvider.contentUri, values);
        // the freshly inserted row has the highest id
        Cursor c = contentResolver.query(CategoryItemsProvider.contentUri,
                new String[]{"_id"}, "_id=(select MAX(_id) from CATEGORY_ITEMS)", null, null);
        c.moveToNext();
        int itemId = c.getInt(0);
        CursorUtils.closeCursor(c);
        // The caller's cell object gets the new id, so it can be passed to updateCell or
        // deleteCell afterwards.
        cell.setId(itemId);
        if (null != cell.getFields()) {
            for (CellField field : cell.getFields()) {
                ContentValues fieldValues = new ContentValues();
                fieldValues.put("ITEM_NAME", field.getFieldName());
                fieldValues.put("ITEM_ID", itemId);
                fieldValues.put("FIELD_TYPE", field.getFieldType());
                // A null or empty value leaves FIELD_VALUE out of the row; getCellFields then
                // leaves the field value unset.
                if (null != field.getFieldValue() && !field.getFieldValue().isEmpty()) {
                    fieldValues.put("FIELD_VALUE", ProviderHolder.getInstance().getProviderFactory().getSecureProvider().encrypt(context,
                            field.getFieldValue()));
                }
                contentResolver.insert(ItemFieldsProvider.contentUri, fieldValues);
            }
        }
    }

    @Override
    public void addTemplate(Context context, String name, List<CellField> fields) throws IntegrityException {
        ContentResolver contentResolver = context.getContentResolver();
        // Template names are unique: an existing row with this name throws IntegrityException and
        // nothing is inserted.
        Cursor c = contentResolver.query(CellTemplateProvider.contentUri, new String[]{"_id"},
                "TEMPLATE_NAME = ?", new String[]{name}, null);
        while (c.moveToNext()) {
            CursorUtils.closeCursor(c);
            throw new IntegrityException();
        }
        CursorUtils.closeCursor(c);
        ContentValues values = new ContentValues();
        values.put("TEMPLATE_NAME", name);
        contentResolver.insert(CellTemplateProvider.contentUri, values);
        // The new template's id is read back by name, which the check above keeps unambiguous. The
        // field rows below use it as TEMPLATE_ID.
        c = contentResolver.query(CellTemplateProvider.contentUri, new String[]{"_id"}, "TEMPLATE_NAME = ?", new String[]{name}, null);
        c.moveToNext();
        int templateId = c.getInt(0);
        CursorUtils.closeCursor(c);
        // A null or empty field list creates a template with no fields.
        if (null != fields && !fields.isEmpty()) {
            for (CellField field : fields) {
                ContentValues fieldValues = new ContentValues();
                fieldValues.put("ITEM_NAME", field.getFieldName());
                fieldValues.put("FIELD_TYPE", field.getFieldType());
                fieldValues.put("TEMPLATE_ID", templateId);
                contentResolver.insert(TemplateDataProvider.contentUri, fieldValues);
            }
        }
    }

    @Override
    public void updateCell(Context context, SecureCell cell) {
        // Updates the cell row by _id, then, if a field list is present, makes the stored fields
        // match it: fields with an id are updated, stored fields not in the list are deleted, and
        // fields without an id are inserted. A null field list leaves the stored fields alone.
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // A cell without a category keeps its current CATEGORY_ID, because that column is not part
        // of the update.
        if (null != cell.getCategory()) {
            values.put("CATEGORY_ID", cell.getCategory().getId());
        }
        values.put("IMAGE_ID", cell.getImagePositionId());
        values.put("ITEM_DESCX", cell.getItemDescx());
        values.put("ITEM_NAME", cell.getItemName());
        contentResolver.update(CategoryItemsProvider.contentUri, values,
                "_id = ?", new String[]{cell.getId().toString()});
        if (null != cell.getFields()) {
            List<String> fieldIds = new ArrayList<String>();
            for (CellField field : cell.getFields()) {
                if (null != field.getId()) {
                    fieldIds.add(field.getId().toString());
                }
            }
            // drop stored fields that are no longer part of the cell
            if (!fieldIds.isEmpty()) {
                // Example: stored field ids 5, 6 and 7, and a list holding 5, 7 and one new field.
                // The selection becomes "_id NOT IN (?,?) AND ITEM_ID = <cell id>" with arguments
                // 5 and 7, so 6 is removed; 5 and 7 are then updated and the new field is
                // inserted.
                contentResolver.delete(ItemFieldsProvider.contentUri,
                        "_id NOT IN (" + placeholders(fieldIds.size()) + ") AND ITEM_ID = " +
                                cell.getId().toString(), fieldIds.toArray(
                                new String[fieldIds.size()]));
            } else {
                // When no field in the list has an id, every stored field of the cell is removed
                // and every list entry is inserted as a new row.
                contentResolver.delete(ItemFieldsProvider.contentUri, "ITEM_ID = ?",
                        new String[]{cell.getId().toString()});
            }
            for (CellField field : cell.getFields()) {
                ContentValues fieldValues = new ContentValues();
                fieldValues.put("ITEM_NAME", field.getFieldName());
                fieldValues.put("ITEM_ID", cell.getId());
                fieldValues.put("FIELD_TYPE", field.getFieldType());
                // An empty value leaves FIELD_VALUE out, so an update keeps the value already
                // stored for that field, and an insert leaves it unset.
                if (null != field.getFieldValue() && !field.getFieldValue().isEmpty()) {
                    fieldValues.put("FIELD_VALUE", ProviderHolder.getInstance().getProviderFactory().getSecureProvider().encrypt(context,
                            field.getFieldValue()));
                }
                if (null == field.getId()) {
                    contentResolver.insert(ItemFieldsProvider.contentUri, fieldValues);
                } else {
                    contentResolver.update(ItemFieldsProvider.contentUri,
                            fieldValues, "_id = ? ",
                            new String[]{field.getId().toString()});
                }
            }
        }
    }

    // builds "?,?,...,?" with len placeholders
    private String placeholders(int len) {
        // At least one placeholder is required. The two callers only call it when their id list is
        // non-empty, so the else branch runs there.
        if (len < 1) {
            throw new RuntimeException("No placeholders");
        } else {
            // The capacity is exactly the result length: one '?' plus ",?" for each further slot,
            // so len 3 gives "?,?,?", which is 5 characters.
            StringBuilder stringBuilder = new StringBuilder(len * 2 - 1);
            stringBuilder.append('?');
            for (int i = 1; i < len; i++) {
                stringBuilder.append(",?");
            }
            return stringBuilder.toString();
        }
    }

    @Override
    public void deleteCell(Context context, SecureCell cell) {
        ContentResolver contentResolver = context.getContentResolver();
        // Field rows are removed only when the passed cell carries a non-null field list; the cell
        // row is removed in every case.
        if (null != cell.getFields()) {
            contentResolver.delete(ItemFieldsProvider.contentUri,
                    "ITEM_ID =?", new String[]{cell.getId().toString()});
        }
        contentResolver.delete(CategoryItemsProvider.contentUri, "_id = ?",
                new String[]{cell.getId().toString()});
    }

    @Override
    public void saveTemplate(Context context, Template template, List<CellField> fields) {
        ContentResolver contentResolver = context.getContentResolver();
        // Does the same field sync as updateCell, but for template fields keyed by TEMPLATE_ID.
        // The template's name is not written, and a null field list changes nothing.
        if (null != fields) {
            List<String> fieldIds = new ArrayList<String>();
            for (CellField field : fields) {
                if (null != field.getId()) {
                    fieldIds.add(field.getId().toString());
                }
            }
            // drop stored fields that are no longer part of the template
            if (!fieldIds.isEmpty()) {
                contentResolver.delete(TemplateDataProvider.contentUri,
                        "_id NOT IN (" + placeholders(fieldIds.size()) + ") AND TEMPLATE_ID = " +
                                template.getId(), fieldIds.toArray(
                                new String[fieldIds.size()]));
            } else {
                // No field in the list has an id, so all stored fields of the template are removed
                // and every list entry is inserted below.
                contentResolver.delete(TemplateDataProvider.contentUri, "TEMPLATE_ID = ?",
                        new String[]{String.valueOf(template.getId())});
            }
            for (CellField field : fields) {
                ContentValues fieldValues = new ContentValues();
                fieldValues.put("ITEM_NAME", field.getFieldName());
                fieldValues.put("TEMPLATE_ID", template.getId());
                fieldValues.put("FIELD_TYPE", field.getFieldType());
                if (null == field.getId()) {
                    contentResolver.insert(TemplateDataProvider.contentUri, fieldValues);
                } else {
                    contentResolver.update(TemplateDataProvider.contentUri, fieldValues,
                            "_id = ? ", new String[]{field.getId().toString()});
                }
            }
        }
    }

    @Override
    public void deleteTemplate(Context context, Template template) {
        ContentResolver contentResolver = context.getContentResolver();
        // Field rows are deleted before the template row, both matched by the template's id.
        contentResolver.delete(TemplateDataProvider.contentUri, "TEMPLATE_ID =?",
                new String[]{String.valueOf(template.getId())});
        contentResolver.delete(CellTemplateProvider.contentUri, "_id = ?",
                new String[]{String.valueOf(template.getId())});
    }

    @Override
    public List<DetailItem> getConfig(Context context) {
        List<DetailItem> result = new ArrayList<DetailItem>();
        ContentResolver contentResolver = context.getContentResolver();
        // Returns every config row as a name/value pair, with values exactly as stored and not
        // decoded.
        Cursor cursor = contentResolver.query(ConfigProvider.contentUri,
                new String[]{"PARAM_VALUE", "PARAM_NAME"}, null, null, null);
        while (cursor.moveToNext()) {
            DetailItem item = new DetailItem();
            item.setName(cursor.getString(1));
            item.setValue(cursor.getString(0));
            result.add(item);
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public String loadConfigValue(Context context, String key) {
        // Returns the raw stored value, or null when no row has this PARAM_NAME.
        String result = null;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(ConfigProvider.contentUri,
                new String[]{"PARAM_VALUE"}, "PARAM_NAME = ?", new String[]{key}, null);
        if (cursor.moveToNext()) {
            result = cursor.getString(0);
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public String getConfigValue(final Context context, final String key) {
        // Decodes the value that saveUserField encoded; the lookup itself is loadConfigValue.
        return CryptoUtils.decodeText(loadConfigValue(context, key));
    }

    @Override
    public void insertConfig(Context context, String paramName, String value) {
        ContentResolver contentResolver = context.getContentResolver();
        // Adds a new row without checking for an existing PARAM_NAME; setConfigValue is the one
        // that changes an existing value.
        ContentValues values = new ContentValues(2);
        values.put("PARAM_NAME", paramName);
        values.put("PARAM_VALUE", value);
        contentResolver.insert(ConfigProvider.contentUri, values);
    }

    @Override
    public void setConfigValue(Context context, String paramName, String value) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("PARAM_VALUE", value);
        // Only updates a row that already exists. A parameter never added with insertConfig stays
        // absent, because the update matches no row.
        contentResolver.update(ConfigProvider.contentUri, values, "PARAM_NAME = ?",
                new String[]{paramName});
    }

    @Override
    public void saveUserField(Context context, String fieldId, String fieldValue) {
        // Encoded here and decoded by getConfigValue, so the two must use matching CryptoUtils
        // methods.
        setConfigValue(context, fieldId, CryptoUtils.encodeText(fieldValue));
    }

}
