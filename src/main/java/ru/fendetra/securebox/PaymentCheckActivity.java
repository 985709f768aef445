/*
 * Base for screens that run a purchase check when created. After the common setup, it reads keys
 * from user config, builds billingHelper with the ADV_KEY value and registers a
 * LicenseCheckListener. That listener may later hand securityListener to the helper.
 */
package ru.fendetra.securebox;

import android.os.Bundle;

import com.a.a.a.a.d;
import com.a.a.a.a.g;
import com.a.a.a.a.j;

import ru.fendetra.securebox.adapter.item.ConfigItems;
import ru.fendetra.securebox.provider.factory.ProviderHolder;

public abstract class PaymentCheckActivity extends BaseActivity
{

	d billingHelper;
	String payKey;
	g securityListener;
	public PaymentCheckActivity()
	{
		// Created in the constructor, so it already exists before onCreate registers the
		// LicenseCheckListener that reads it.
		securityListener = new PurchaseVerifyListener(this);
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// PurchaseVerifyListener uses payKey to look up the item in the inventory it receives.
		payKey = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(this, ConfigItems.PAY_KEY.getName());
		String advKey = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(this, ConfigItems.ADV_KEY.getName());
		billingHelper = new d(this, advKey);
		billingHelper.a(new LicenseCheckListener(this));
	}

	boolean isPayloadValid(j inapp)
	{
		// Compares inapp.c() with the PAYLOAD config value. That config value must be non-null, or
		// equals throws.
		String signed = inapp.c();
		String key = ProviderHolder.getInstance().getProviderFactory().getUserDataProvider().getConfigValue(this, ConfigItems.PAYLOAD.getName());
		return key.equals(signed);
	}


}
