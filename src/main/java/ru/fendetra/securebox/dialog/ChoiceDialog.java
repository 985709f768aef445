package ru.fendetra.securebox.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Asks a yes/no question. With a layout set, that layout is shown in the dialog and the buttons
 * are OK/Cancel; subclasses read its fields through getView in onPositive.
 */
public abstract class ChoiceDialog {

    private Context context;
    private int layoutResId;
    private View view;

    public ChoiceDialog(Context context) {
        this.context = context;
    }

    public abstract void onPositive();

    public abstract void onNegative();

    public void setLayoutResId(int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * The view inflated from the layout by showDialog, or null when no layout is set.
     */
    public View getView() {
        return view;
    }

    public void showDialog(String question) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(question);
        if (layoutResId != 0) {
            view = LayoutInflater.from(context).inflate(layoutResId, null);
            builder.setView(view);
        }
        builder.setPositiveButton(layoutResId != 0 ? android.R.string.ok : android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPositive();
                    }
                });
        builder.setNegativeButton(layoutResId != 0 ? android.R.string.cancel : android.R.string.no,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onNegative();
                    }
                });
        builder.show();
    }
}
