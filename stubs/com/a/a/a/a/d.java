/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The billing helper. Listeners are called back at once, on the calling thread.
 */
public class d {

    public d(Context context, String key) {
    }

    /**
     * Setup.
     */
    public void a(f listener) {
        listener.a(new h(true, "Setup successful"));
    }

    /**
     * Inventory query.
     */
    public void a(g listener) {
        listener.a(new h(true, "Inventory refreshed"), new i());
    }

    /**
     * Purchase of sku; the store is not reachable, so it fails.
     */
    public void a(Activity activity, String sku, int requestCode, e listener, String payload) {
        listener.a(new h(false, "Billing unavailable"), null);
    }

    /**
     * Activity result; no purchase flow is started, so none is handled here.
     */
    public boolean a(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
