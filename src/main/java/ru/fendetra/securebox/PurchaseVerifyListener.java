/*
 * Decides whether to show the one-time warning. An item found under payKey with a valid payload
 * counts as paid. If not paid and the secure provider says a warning is due, the warning is marked
 * as shown and displayed, and dismissing it returns to the menu.
 */
package ru.fendetra.securebox;

import com.a.a.a.a.g;
import com.a.a.a.a.h;
import com.a.a.a.a.i;
import com.a.a.a.a.j;

import ru.fendetra.securebox.dialog.DialogHelper;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

class PurchaseVerifyListener
	implements g
{
	final PaymentCheckActivity activity;

	PurchaseVerifyListener(PaymentCheckActivity activity)
	{
		this.activity = activity;
	}

	public void a(h result, i inventory)
	{
		// Returns at once without any warning when result.c() is true.
		if(result.c())
			return;
		boolean payed = false;
		j inapp = inventory.a(activity.payKey);
		// A missing item and an item whose payload does not match both count as unpaid.
		if(inapp != null && activity.isPayloadValid(inapp))
			payed = true;
		boolean isFirst = ProviderHolder.getInstance().getProviderFactory().getSecureProvider().shouldWarn(activity);
		// markWarned runs before the dialog is shown, so the warning is recorded even if it is
		// never dismissed.
		if(!payed && isFirst)
		{
			ProviderHolder.getInstance().getProviderFactory().getSecureProvider().markWarned(activity);
			DialogHelper helper = new DialogHelper(activity);
			helper.setCallback(new HackerWarnDoneCallback(this));
			helper.showMessage(activity.getString(R.string.hacker_warn));
		}
	}
}
