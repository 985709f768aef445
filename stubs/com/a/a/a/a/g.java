/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

/**
 * Inventory query finished.
 */
public interface g {
    void a(h result, i inventory);
}
