/*
 * Follows the same flow as AsyncRunner but through DialogTask and a LoadingDialog: call setTask,
 * optionally setResultListener and setDialog, then execute, which starts a new DialogTask each
 * time.
 */
package ru.fendetra.securebox.task;

import android.content.Context;

import ru.fendetra.securebox.callback.Callable;
import ru.fendetra.securebox.callback.Callback;
import ru.fendetra.securebox.dialog.LoadingDialog;

public class DialogAsyncRunner<T> {

    Context context;
    Callable<T> task;
    Callback<T> resultListener;
    /**
     * Optional; when it is null, DialogTask builds its own LoadingDialog from context.
     */
    LoadingDialog dialog;

    public DialogAsyncRunner(Context context){
        this.context = context;
    }

    public void execute() {
        DialogTask task = new DialogTask(this);
        task.execute();
    }

    public void setResultListener(Callback<T> resultListener) {
        this.resultListener = resultListener;
    }

    public void setTask(Callable<T> task){
        this.task = task;
    }

    public void setDialog(LoadingDialog dialog) {
        this.dialog = dialog;
    }
}
