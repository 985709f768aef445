/*
 * Registered by PaymentCheckActivity.onCreate. When result.b() is true, it passes the activity's
 * PurchaseVerifyListener to billingHelper.a.
 */
package ru.fendetra.securebox;

import com.a.a.a.a.f;
import com.a.a.a.a.h;

class LicenseCheckListener
	implements f
{
	final PaymentCheckActivity activity;

	LicenseCheckListener(PaymentCheckActivity activity)
	{
		this.activity = activity;
	}

	public void a(h result)
	{
		if(result.b())
			activity.billingHelper.a(activity.securityListener);
	}
}
