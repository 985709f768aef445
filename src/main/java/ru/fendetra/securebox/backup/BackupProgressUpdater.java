/*
 * Runnable that BackupCreator posts; when the Handler runs it, it replaces the creator's progress
 * dialog text with one step message.
 */
package ru.fendetra.securebox.backup;

class BackupProgressUpdater implements Runnable {

    final BackupCreator owner;
    private String message;

    public BackupProgressUpdater(BackupCreator owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.progressDialog.setMessage(message);
    }

}
