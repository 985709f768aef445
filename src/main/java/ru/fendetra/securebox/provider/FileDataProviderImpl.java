/*
 * Implements FileDataProvider as one shared object that turns each call into a ContentResolver
 * query, insert or delete on a table provider's content uri. The read methods copy cursor rows
 * into item objects and then close the cursor. addFile and addBackup build an item with a null id
 * and pass it to the matching insert method, so everyday adds and backup restores share one write
 * path. clearData empties all ten tables, and the insert methods refill them one row at a time.
 */
package ru.fendetra.securebox.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.adapter.item.BackupItem;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.adapter.item.UserItem;
import ru.fendetra.securebox.dialog.CursorUtils;
import ru.fendetra.securebox.dialog.FormatUtils;
import ru.fendetra.securebox.provider.db.AuditProvider;
import ru.fendetra.securebox.provider.db.BackupProvider;
import ru.fendetra.securebox.provider.db.CategoryItemsProvider;
import ru.fendetra.securebox.provider.db.CategoryProvider;
import ru.fendetra.securebox.provider.db.CellTemplateProvider;
import ru.fendetra.securebox.provider.db.ConfigProvider;
import ru.fendetra.securebox.provider.db.FileProvider;
import ru.fendetra.securebox.provider.db.ItemFieldsProvider;
import ru.fendetra.securebox.provider.db.TemplateDataProvider;
import ru.fendetra.securebox.provider.db.UserProvider;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

/**
 * Stores encrypted file and backup records through the ContentResolver. The insert methods write
 * backup rows back with their own ids, so the references between tables still meet.
 */
public class FileDataProviderImpl implements FileDataProvider {

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first call to getInstance, with no
     * explicit locking.
     */
    private static class Holder {
        static final FileDataProviderImpl INSTANCE = new FileDataProviderImpl();
    }

    /**
     * Gives every caller the same object; the class has no fields, so sharing it carries no state
     * between calls.
     */
    public static FileDataProviderImpl getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public List<FileItem> getFiles(Context context, String userName) {
        // A null userName lists the files of every user.
        List<FileItem> result = new ArrayList<FileItem>();
        ContentResolver contentResolver = context.getContentResolver();
        // Columns are read by index below, so this projection order (ID, USER_NAME, FILE_PATH,
        // FILE_SIZE) must match the getInt and getString calls.
        Cursor cursor = contentResolver.query(FileProvider.contentUri,
                new String[]{"ID", "USER_NAME", "FILE_PATH", "FILE_SIZE"},
                null != userName ? "USER_NAME = ?" : null, null != userName ? new String[]{userName} : null,
                "ID ASC");
        while (cursor.moveToNext()) {
            // FILE_PATH becomes the item's name, and FILE_SIZE stays text, the form
            // FormatUtils.formatSize takes.
            result.add(new FileItem().setId(cursor.getInt(0)).setUserName(cursor.getString(1))
                    .setName(cursor.getString(2)).setSize(cursor.getString(3)));
        }
        // Closed only after all rows are copied, so the returned list does not depend on the
        // cursor.
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public void addFile(Context context, String path) {
        // The owner is the user the session provider reports as logged in. The size is the file's
        // current length in bytes, which File reports as 0 for a missing path.
        insertFile(context, new FileItem()
                .setUserName(ProviderHolder.getInstance().getProviderFactory().getSessionProvider().getLoggedInUser(context))
                .setName(path).setSize(String.valueOf(new File(path).length())));
    }

    @Override
    public void removeFile(Context context, Integer id) {
        // Deletes by id; an id with no matching row deletes nothing. A null id becomes the text
        // "null" and matches no row.
        context.getContentResolver().delete(FileProvider.contentUri, "ID = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public List<BackupItem> listBackups(Context context) {
        // Newest first; the fixed-width BACKUP_DATE text sorts in time order.
        List<BackupItem> result = new ArrayList<BackupItem>();
        ContentResolver contentResolver = context.getContentResolver();
        // Backups made in the same second fall back to ID, so the later insert comes first.
        Cursor cursor = contentResolver.query(BackupProvider.contentUri,
                new String[]{"ID", "BACKUP_DATE", "BACKUP_PATH"}, null, null, "BACKUP_DATE DESC, ID DESC");
        while (cursor.moveToNext()) {
            BackupItem item = new BackupItem();
            item.setId(cursor.getInt(0));
            item.setDate(cursor.getString(1));
            item.setPath(cursor.getString(2));
            result.add(item);
        }
        CursorUtils.closeCursor(cursor);
        return result;
    }

    @Override
    public void addBackup(Context context, String path) {
        BackupItem item = new BackupItem();
        // Stored as FormatUtils text in the fixed-width pattern that listBackups sorts on.
        item.setDate(FormatUtils.formatDate(new Date()));
        item.setPath(path);
        insertBackup(context, item);
    }

    @Override
    public void deleteBackup(Context context, Integer id) {
        // Same id rule as removeFile: an id that is missing or null removes nothing.
        context.getContentResolver().delete(BackupProvider.contentUri, "ID = ?", new String[]{String.valueOf(id)});
    }

    @Override
    public void clearData(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Each table is deleted with a null selection, which removes every row; the config table
        // is in the list, so the stored config values go too.
        for (Uri uri : new Uri[]{AuditProvider.contentUri, BackupProvider.contentUri, CategoryProvider.contentUri,
                CategoryItemsProvider.contentUri, CellTemplateProvider.contentUri, ConfigProvider.contentUri,
                FileProvider.contentUri, ItemFieldsProvider.contentUri, TemplateDataProvider.contentUri,
                UserProvider.contentUri}) {
            contentResolver.delete(uri, null, null);
        }
    }

    @Override
    public void insertAudit(Context context, AuditItem item) {
        ContentValues values = new ContentValues();
        // The backup's own id is kept so that any rows that point at this audit entry still match.
        values.put("ID", item.getId());
        values.put("USER_NAME", item.getLogin());
        values.put("TIME", item.getTime());
        // ACTION is stored as text through String.valueOf, whatever type getAction returns.
        values.put("ACTION", String.valueOf(item.getAction()));
        values.put("CONTEXT_DATA", item.getContext());
        context.getContentResolver().insert(AuditProvider.contentUri, values);
    }

    @Override
    public void insertBackup(Context context, BackupItem item) {
        // A null id (addBackup) lets the table pick the next one.
        ContentValues values = new ContentValues();
        values.put("ID", item.getId());
        values.put("BACKUP_DATE", item.getDate());
        values.put("BACKUP_PATH", item.getPath());
        context.getContentResolver().insert(BackupProvider.contentUri, values);
    }

    @Override
    public void insertCategory(Context context, CategoryItem item) {
        ContentValues values = new ContentValues();
        // These tables key on _id, while the audit, backup and file tables use ID.
        values.put("_id", item.getId());
        values.put("CATEGORY_NAME", item.getName());
        values.put("CATEGORY_DESCX", item.getDescx());
        values.put("OWNER", item.getOwner());
        values.put("IMAGE_ID", item.getImagePositionId());
        context.getContentResolver().insert(CategoryProvider.contentUri, values);
    }

    @Override
    public void insertCell(Context context, SecureCell item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getId());
        // The category id comes from the nested category object, so getCategory() must not be null
        // here.
        values.put("CATEGORY_ID", item.getCategory().getId());
        values.put("IMAGE_ID", item.getImagePositionId());
        values.put("ITEM_DESCX", item.getItemDescx());
        values.put("ITEM_NAME", item.getItemName());
        context.getContentResolver().insert(CategoryItemsProvider.contentUri, values);
    }

    @Override
    public void insertField(Context context, CellField item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getId());
        values.put("ITEM_NAME", item.getFieldName());
        values.put("ITEM_ID", item.getItemId());
        values.put("FIELD_TYPE", item.getFieldType());
        // The backup holds the decrypted value; it is encrypted again as addCell does.
        if (null != item.getFieldValue() && !item.getFieldValue().isEmpty()) {
            values.put("FIELD_VALUE", ProviderHolder.getInstance().getProviderFactory().getSecureProvider().encrypt(context,
                    item.getFieldValue()));
        }
        context.getContentResolver().insert(ItemFieldsProvider.contentUri, values);
    }

    @Override
    public void insertFile(Context context, FileItem item) {
        // A null id (addFile) lets the table pick the next one.
        ContentValues values = new ContentValues();
        values.put("ID", item.getId());
        values.put("USER_NAME", item.getUserName());
        // The item's name holds the path, the same mapping getFiles reads back.
        values.put("FILE_PATH", item.getName());
        values.put("FILE_SIZE", item.getSize());
        context.getContentResolver().insert(FileProvider.contentUri, values);
    }

    @Override
    public void insertTemplateData(Context context, CellField item) {
        ContentValues values = new ContentValues();
        values.put("_id", item.getId());
        values.put("ITEM_NAME", item.getFieldName());
        values.put("FIELD_TYPE", item.getFieldType());
        // Template fields reuse CellField; no ITEM_ID is written, and TEMPLATE_ID links the row to
        // its template.
        values.put("TEMPLATE_ID", item.getTemplateId());
        context.getContentResolver().insert(TemplateDataProvider.contentUri, values);
    }

    @Override
    public void insertUser(Context context, UserItem item) {
        // PASSWORD is copied as stored, still encrypted.
        ContentValues values = new ContentValues();
        // Unlike the other inserts, no id column is written for users.
        values.put("USER_NAME", item.getUserName());
        values.put("PASSWORD", item.getPassword());
        // Dates go back into the FormatUtils text form; a null date stays null.
        values.put("LAST_LOGIN", null != item.getLastLogin() ? FormatUtils.formatDate(item.getLastLogin()) : null);
        values.put("LAST_ACTION", null != item.getLastAction() ? FormatUtils.formatDate(item.getLastAction()) : null);
        values.put("ADMIN", item.getAdmin());
        values.put("ACTIVE", item.getActive());
        context.getContentResolver().insert(UserProvider.contentUri, values);
    }

    @Override
    public void insertTemplate(Context context, Template item) {
        ContentValues values = new ContentValues();
        // The template keeps its backup id, so the TEMPLATE_ID of restored template fields still
        // points at it.
        values.put("_id", item.getId());
        values.put("TEMPLATE_NAME", item.getName());
        context.getContentResolver().insert(CellTemplateProvider.contentUri, values);
    }
}
