/*
 * Stand-in for Google Play Billing's SkuDetailsResponseListener: the products found (the list is
 * null when the query failed).
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
