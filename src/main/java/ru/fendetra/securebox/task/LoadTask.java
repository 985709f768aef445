/*
 * AsyncTask that shows the owner's ProgressBarDialog and calls the owner's Callable on a
 * background thread. It then dismisses the dialog and reports the result to the optional listener.
 */
package ru.fendetra.securebox.task;

import android.os.AsyncTask;

import ru.fendetra.securebox.dialog.ProgressBarDialog;

class LoadTask extends AsyncTask<Void, Void, Void> {

    private ProgressBarDialog progress;
    private Object result;
    final AsyncRunner owner;

    public LoadTask(AsyncRunner owner, ProgressBarDialog progress){
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so the dialog stays visible for the whole
        // call.
        progress.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return runTask(voids);
    }

    protected Void runTask(Void... voids){
        try {
            // Any exception cancels the task, so onPostExecute does not run and no result is
            // delivered; onCancelled dismisses the dialog.
            result = owner.task.call();
        } catch (Exception e) {
            cancel(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finish(aVoid);
    }

    protected void finish(Void aVoid){
        progress.dismiss();
        // Without a listener the result is dropped; a null result is passed on as it is.
        if(owner.resultListener != null)
            owner.resultListener.onResult(result);
    }

    @Override
    protected void onCancelled() {
        progress.dismiss();
    }

}
