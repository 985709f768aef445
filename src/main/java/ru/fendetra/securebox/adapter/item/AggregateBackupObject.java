/*
 * Bundles one list per kind of stored record (users, audit entries, backups, categories, cell
 * fields, template data, config name/value pairs, files, cells, templates) into a single
 * Serializable object. It has no logic of its own: a caller fills it through the setters and reads
 * it back through the getters. Every field starts as null and stays null until its setter runs, so
 * readers must handle null lists.
 */
package ru.fendetra.securebox.adapter.item;

import java.io.Serializable;
import java.util.List;

public class AggregateBackupObject implements Serializable {
    private List<UserItem> users;
    /**
     * Typed as CellField like fields below; the only thing that keeps the two lists apart is which
     * setter filled them.
     */
    private List<CellField> templateData;
    private List<AuditItem> audit;
    private List<BackupItem> backups;
    private List<CategoryItem> categories;
    private List<CellField> fields;
    private List<DetailItem> config;
    private List<FileItem> files;
    private List<SecureCell> cells;
    private List<Template> templates;

    /**
     * Getters hand back the stored list itself, not a copy, so changes made through the result
     * show in this object.
     */
    public List<UserItem> getUsers() {
        return users;
    }

    public void setUsers(List<UserItem> users) {
        this.users = users;
    }

    public List<CellField> getTemplateData() {
        return templateData;
    }

    public void setTemplateData(List<CellField> templateData) {
        this.templateData = templateData;
    }

    public List<AuditItem> getAudit() {
        return audit;
    }

    public void setAudit(List<AuditItem> audit) {
        this.audit = audit;
    }

    public List<BackupItem> getBackups() {
        return backups;
    }

    public void setBackups(List<BackupItem> backups) {
        this.backups = backups;
    }

    public List<CategoryItem> getCategories() {
        return categories;
    }

    public void setCategories(List<CategoryItem> categories) {
        this.categories = categories;
    }

    public List<CellField> getFields() {
        return fields;
    }

    public void setFields(List<CellField> fields) {
        this.fields = fields;
    }

    public List<DetailItem> getConfig() {
        return config;
    }

    public void setConfig(List<DetailItem> config) {
        this.config = config;
    }

    public List<FileItem> getFiles() {
        return files;
    }

    public void setFiles(List<FileItem> files) {
        this.files = files;
    }

    public List<SecureCell> getCells() {
        return cells;
    }

    public void setCells(List<SecureCell> cells) {
        this.cells = cells;
    }

    public List<Template> getTemplates() {
        return templates;
    }

    public void setTemplates(List<Template> templates) {
        this.templates = templates;
    }
}
