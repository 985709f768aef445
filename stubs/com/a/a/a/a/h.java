/*
 * Stand-in for an in-app billing helper that no registry serves. It answers unpaid: setup
 * succeeds, the inventory holds no purchase and a purchase ends in failure.
 */
package com.a.a.a.a;

/**
 * Result of a billing call.
 */
public class h {

    private final boolean success;
    private final String message;

    h(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String a() {
        return message;
    }

    public boolean b() {
        return success;
    }

    public boolean c() {
        return !success;
    }
}
