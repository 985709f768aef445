/*
 * Runnable that BackupRestorer posts; when it runs on the Handler's thread, it sets the restorer's
 * progress dialog text to one step message.
 */
package ru.fendetra.securebox.backup;

class RestoreProgressUpdater implements Runnable {

    final BackupRestorer owner;
    private String message;

    public RestoreProgressUpdater(BackupRestorer owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        owner.progressDialog.setMessage(message);
    }

}
