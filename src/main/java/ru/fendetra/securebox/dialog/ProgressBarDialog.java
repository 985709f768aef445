/*
 * Builds, in code, a dialog that holds a single horizontal progress bar and cannot be cancelled.
 * Callers find the bar through getView by R.id.progressBar.
 */
package ru.fendetra.securebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ru.fendetra.securebox.R;

/**
 * A dialog holding a horizontal ProgressBar (R.id.progressBar, 0 to 100) that file tasks fill in.
 */
public class ProgressBarDialog extends Dialog {

    private LinearLayout view;

    public ProgressBarDialog(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // No layout file defines this bar, so this id is the only way getView().findViewById can
        // find it.
        progressBar.setId(R.id.progressBar);
        progressBar.setMax(100);
        view = new LinearLayout(context);
        // These are raw pixel values, not dp.
        view.setPadding(24, 24, 24, 24);
        view.addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(view);
        // Back cannot dismiss it while a task is still filling the bar.
        setCancelable(false);
    }

    public View getView() {
        return view;
    }
}
