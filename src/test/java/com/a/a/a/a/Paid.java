package com.a.a.a.a;

/**
 * Test-only hook into the billing stand-in: makes its inventory hold a purchase.
 */
public final class Paid {

    private Paid() {
    }

    public static void own(String sku, String payload) {
        i.owned.put(sku, new j(sku, payload));
    }

    public static void clear() {
        i.owned.clear();
    }
}
