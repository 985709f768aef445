/*
 * Click handler for the title-bar image. It opens the owning activity's options menu.
 */
package ru.fendetra.securebox;

import android.view.View;

class MenuButtonClickListener
	implements View.OnClickListener
{
	final BaseActivity activity;

	MenuButtonClickListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	public void onClick(View v)
	{
		activity.showOptionsMenu(v);
	}
}
