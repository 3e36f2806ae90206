package com.calderio.wear.util;

/**
 * Stand-in for the in-app billing helper's Purchase: one bought product.
 */
public class Purchase {
    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
