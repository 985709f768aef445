/*
 * Runs when the purchase warning is dismissed. It opens MenuActivity and finishes the checking
 * activity.
 */
package ru.fendetra.securebox;

import android.content.Context;
import android.content.Intent;

import ru.fendetra.securebox.callback.Callback;

class HackerWarnDoneCallback
	implements Callback<Context>
{
	final PurchaseVerifyListener listener;

	HackerWarnDoneCallback(PurchaseVerifyListener listener)
	{
		this.listener = listener;
	}

	/**
	 * The context is ignored; the activity comes from the wrapping listener.
	 */
	public void onResult(Context context)
	{
		Intent intent = new Intent(listener.activity, MenuActivity.class);
		listener.activity.startActivity(intent);
		listener.activity.finish();
	}
}
