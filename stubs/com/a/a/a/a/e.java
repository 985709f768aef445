/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

/**
 * Purchase finished: the result and the purchase, null when it failed.
 */
public interface e {
    void a(h result, j purchase);
}
