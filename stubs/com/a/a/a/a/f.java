/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

/**
 * Setup finished.
 */
public interface f {
    void a(h result);
}
