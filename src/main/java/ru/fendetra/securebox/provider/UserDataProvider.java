/*
 * Declares the app's data operations on users, the audit log, categories and their cells,
 * templates with their fields, and config key-value pairs. Callers get the implementation through
 * ProviderHolder's factory, as the session and secure providers do. SecureProviderImpl reads its
 * keys with getConfigValue, while SessionProviderImpl reads the timeout with loadConfigValue. The
 * checked exceptions mark the operations that can fail on key generation, crypto data or
 * integrity, and callers must handle them.
 */
package ru.fendetra.securebox.provider;

import android.content.Context;

import java.util.List;

import ru.fendetra.securebox.adapter.item.AuditAction;
import ru.fendetra.securebox.adapter.item.AuditItem;
import ru.fendetra.securebox.adapter.item.CategoryItem;
import ru.fendetra.securebox.adapter.item.CellField;
import ru.fendetra.securebox.adapter.item.DetailItem;
import ru.fendetra.securebox.adapter.item.SecureCell;
import ru.fendetra.securebox.adapter.item.Template;
import ru.fendetra.securebox.adapter.item.UserItem;
import ru.fendetra.securebox.error.IntegrityException;
import ru.fendetra.securebox.error.InvalidCryptoDataException;
import ru.fendetra.securebox.error.KeyGenerationException;

/**
 * Users, audit, categories, cells, templates and config values.
 */
public interface UserDataProvider {
    boolean isMasterAccountRequired(Context context);
    /**
     * The tests create a user here before logging it in, since SessionProviderImpl.login needs the
     * user's stored PASSWORD.
     */
    void createUser(Context context, String login, String password, boolean isAdmin) throws InvalidCryptoDataException;
    boolean isMasterUser(Context context, String login);
    List<UserItem> getUsers(Context context);
    void addAuditRecord(Context context, String login, AuditAction action, String contextData);
    boolean hasAuditRecords(Context context, String login);
    void clearAudit(Context context);
    List<DetailItem> getUserDetails(Context context, String userName);
    void deleteUser(Context context, String userName);
    void changePassword(Context context, String login, String password);
    /**
     * Returns one page chosen by offset and limit, not every record at once.
     */
    List<AuditItem> getAuditItems(Context context, String login, int offset, int limit);
    List<CategoryItem> getCategories(Context context, String userName);
    void addCategory(Context context, CategoryItem item) throws KeyGenerationException;
    void updateCategory(Context context, CategoryItem item, String oldValue) throws KeyGenerationException;
    void deleteCategory(Context context, CategoryItem item);
    List<SecureCell> getCells(Context context, Integer id);
    List<CellField> getCellFields(Context context, Integer id);
    List<Template> getTemplates(Context context);
    List<CellField> getTemplateFields(Context context, Integer templateId);
    void addCell(Context context, SecureCell cell);
    void addTemplate(Context context, String name, List<CellField> fields) throws IntegrityException;
    void updateCell(Context context, SecureCell cell);
    void deleteCell(Context context, SecureCell cell);
    void saveTemplate(Context context, Template template, List<CellField> fields);
    void deleteTemplate(Context context, Template template);
    List<DetailItem> getConfig(Context context);
    /**
     * SessionProviderImpl reads SESSION_TIMEOUT through this, and the value must parse as a long.
     */
    String loadConfigValue(Context context, String key);
    /**
     * SecureProviderImpl reads AES_KEY, PRIVATE_KEY and PURCHASED_ACCOUNTS through this.
     */
    String getConfigValue(Context context, String key);
    void insertConfig(Context context, String paramName, String value);
    void setConfigValue(Context context, String paramName, String value);
    /**
     * markPurchased writes PURCHASED_ACCOUNTS through this, passing the config name as fieldId.
     */
    void saveUserField(Context context, String fieldId, String fieldValue);
}
