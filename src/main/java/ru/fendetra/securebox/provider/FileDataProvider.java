/*
 * Declares the storage calls for encrypted file records and backup records, a wipe of all stored
 * data, and one insert per table for putting a backup's rows back. Every method takes the Context
 * used to reach the data. The insert methods take whole item objects, while the add methods take
 * only a path and leave the rest to the implementation.
 */
package ru.fendetra.securebox.provider;

import android.content.Context;

import java.util.List;

import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.adapter.item.BackupItem;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.FileItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.adapter.item.UserItem;

/**
 * Encrypted file and backup records, and the row-by-row restore of a backup.
 */
public interface FileDataProvider {
    /**
     * In FileDataProviderImpl, a null userName lists the files of all users.
     */
    List<FileItem> getFiles(Context context, String userName);
    void addFile(Context context, String path);
    void removeFile(Context context, Integer id);
    List<BackupItem> listBackups(Context context);
    void addBackup(Context context, String path);
    void deleteBackup(Context context, Integer id);
    /**
     * In FileDataProviderImpl this deletes every row of ten tables, the config table included.
     */
    void clearData(Context context);
    void insertAudit(Context context, AuditItem item);
    void insertBackup(Context context, BackupItem item);
    void insertCategory(Context context, CategoryItem item);
    void insertCell(Context context, SecureCell item);
    void insertField(Context context, CellField item);
    void insertFile(Context context, FileItem item);
    void insertTemplateData(Context context, CellField item);
    void insertUser(Context context, UserItem item);
    void insertTemplate(Context context, Template item);
}
