/*
 * Enumerates the kinds of audited events, each tied to an Android string resource id that getId
 * returns for display.
 */
package ru.fendetra.securebox.adapter.item;

import ru.fendetra.securebox.R;

public enum AuditAction {
    CREATE_USER(R.string.audit_user_create),
    LOGIN_ATTEMPT(R.string.audit_login_attempt), CHANGE_PASSWORD(R.string.audit_change_password),
    ENCRYPT_FILE(R.string.audit_encrypt_file), DECRYPT_FILE(R.string.audit_decrypt_file),
    BACKUP(R.string.audit_backup), RESTORE(R.string.audit_restore);

    private int id;

    AuditAction(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * Matches on the constant's name, case-sensitively, so "BACKUP" returns BACKUP while "backup"
     * or null returns null.
     */
    public static AuditAction fromName(String name) {
        for (AuditAction action : values())
            if (action.toString().equals(name))
                return action;
        return null;
    }
}
