/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

import java.util.HashMap;
import java.util.Map;

/**
 * Inventory: the owned purchases by sku.
 */
public class i {

    /**
     * Empty: nothing in the app puts a purchase here. Package-visible so that only a test in this
     * package can.
     */
    static final Map<String, j> owned = new HashMap<String, j>();

    public j a(String sku) {
        return owned.get(sku);
    }
}
