/*
 * AsyncTask that shows a LoadingDialog on the main thread and runs the owner's Callable in the
 * background. On success it hides the dialog and passes the stored result to the owner's listener.
 * The result field carries the value between threads: doInBackground writes it and onPostExecute
 * reads it.
 */
package ru.fendetra.securebox.task;

import android.os.AsyncTask;

import ru.fendetra.securebox.R;
import ru.fendetra.securebox.dialog.LoadingDialog;

class DialogTask extends AsyncTask<Void, Void, Void> {

    private LoadingDialog dialog;
    private Object result;
    final DialogAsyncRunner owner;

    DialogTask(DialogAsyncRunner owner){
        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Falls back to a new LoadingDialog built from the owner's context when none was set.
        if(owner.dialog == null){
            dialog = new LoadingDialog(owner.context);
        }else{
            dialog = owner.dialog;
        }
        dialog.showProgress(owner.context.getString(R.string.progress));
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runTask(voids);
    }

    protected Void runTask(Void... voids){
        try {
            // Any exception cancels the task; finish is then skipped, the listener gets nothing
            // and onCancelled hides the progress.
            result = owner.task.call();
        } catch (Exception e) {
            // cancel(false) does not interrupt anything; the method just returns null right after.
            cancel(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finish(aVoid);
    }

    protected void finish(Void aVoid){
        dialog.hideProgress();
        // The listener is optional, and result may be null when the Callable returned null.
        if(owner.resultListener != null)
            owner.resultListener.onResult(result);
    }

    @Override
    protected void onCancelled() {
        dialog.hideProgress();
    }

}
