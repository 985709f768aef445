/*
 * Yes/no dialog in which a positive answer calls logout on the owning BaseActivity and a negative
 * answer does nothing.
 */
package ru.fendetra.securebox;

import android.content.Context;

import ru.fendetra.securebox.dialog.ChoiceDialog;

class LogoutDialog extends ChoiceDialog
{
	final BaseActivity activity;

	LogoutDialog(BaseActivity activity, Context context)
	{
		super(context);
		this.activity = activity;
	}

	public void onPositive()
	{
		activity.logout();
	}

	public void onNegative()
	{
	}
}
