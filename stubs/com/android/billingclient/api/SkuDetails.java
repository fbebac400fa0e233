/*
 * Stand-in for Google Play Billing's SkuDetails: one product of the store's catalogue, with its
 * title and its formatted price (e.g. "$4.99").
 */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;

    /**
     * The real class is built from JSON.
     */
    SkuDetails(String sku, String title, String price) {
        this.sku = sku;
        this.title = title;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }
}
