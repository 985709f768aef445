package ru.fendetra.securebox.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinning progress message. The ProgressDialog exists from construction, so tasks can be given
 * it before it shows.
 */
public class LoadingDialog {

    private ProgressDialog progressDialog;

    public LoadingDialog(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
    }

    public void showProgress(String message) {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideProgress() {
        progressDialog.dismiss();
    }

    public ProgressDialog getProgressDialog() {
        return progressDialog;
    }
}
