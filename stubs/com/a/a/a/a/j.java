/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

/**
 * A purchase: its sku and developer payload.
 */
public class j {

    private final String sku;
    private final String payload;

    j(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    public String b() {
        return sku;
    }

    public String c() {
        return payload;
    }
}
