package ru.fendetra.securebox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import ru.fendetra.securebox.callback.Callback;

/**
 * Shows a message with a single OK button. The callback, if any, runs with the context once the
 * message closes.
 */
public class DialogHelper {

    private Context context;
    private Callback<Context> callback;

    public DialogHelper(Context context) {
        this.context = context;
    }

    public void setCallback(Callback<Context> callback) {
        this.callback = callback;
    }

    public void showMessage(String message) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Read on close: some callers set the callback after showMessage.
                if (callback != null)
                    callback.onResult(context);
            }
        });
        dialog.show();
    }
}
