/*
 * Stand-in for Google Play Billing's Purchase: one bought product, with the store's order id,
 * its purchase token and the account identifiers given to the flow (null when neither id was
 * given).
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    private final String orderId;
    private final String purchaseToken;
    private final int purchaseState;
    private final List<String> skus;
    private final AccountIdentifiers accountIdentifiers;

    /**
     * Built from fields, with no signature or original JSON, unlike the real class.
     */
    Purchase(String orderId, String purchaseToken, int purchaseState, List<String> skus,
             AccountIdentifiers accountIdentifiers) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.skus = new ArrayList<>(skus);
        this.accountIdentifiers = accountIdentifiers;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public ArrayList<String> getSkus() {
        return new ArrayList<>(skus);
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
