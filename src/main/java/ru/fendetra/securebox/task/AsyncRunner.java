/*
 * Runs a Callable on a background thread through LoadTask while a ProgressBarDialog is shown, then
 * passes the result to the optional Callback. setTask must be called before execute.
 */
package ru.fendetra.securebox.task;

import android.content.Context;

import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.ProgressBarDialog;

public class AsyncRunner<T> {

    private Context context;
    /**
     * Package-private so that LoadTask can read it. If it is still null, call() throws
     * NullPointerException inside LoadTask, and that cancels the run.
     */
    Callable<T> task;
    Callback<T> resultListener;

    public AsyncRunner(Context context){
        this.context = context;
    }

    public void execute(ProgressBarDialog dialog) {
        LoadTask task = new LoadTask(this, dialog);
        task.execute();
    }

    public void setResultListener(Callback<T> resultListener) {
        this.resultListener = resultListener;
    }

    public void setTask(Callable<T> task){
        this.task = task;
    }
}
