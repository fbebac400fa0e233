/*
 * Stand-in for Google Play Billing's BillingClient (library 4.0.0 shapes): a store in this
 * process that answers UNPAID unless told otherwise. Its state is static, one store per process:
 * - putProduct(sku, title, price) fills the catalogue, as a game configures its store;
 * - allowNextPurchase() lets the next purchase flow be paid (only tests call it); without it the
 *   flow ends as if the user cancelled (USER_CANCELED, no purchase);
 * - resetStore() clears the catalogue, the owned purchases and that permission.
 * A client is ready once the OK from startConnection has been delivered, until endConnection; a
 * closed client cannot connect again (SERVICE_DISCONNECTED), and calls on a client that is not
 * ready answer SERVICE_DISCONNECTED. Every listener is called on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public abstract class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    private static final Object STORE = new Object();
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    /** Owned, not yet consumed purchases by purchase token. */
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean nextPurchaseAllowed;
    private static final Random random = new Random();

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored in this stub, unlike the library, which keeps it to bind to the
        // Play Store billing service.
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryPurchasesAsync(String skuType, PurchasesResponseListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void consumeAsync(ConsumeParams params, ConsumeResponseListener listener);

    /** Store hook: puts a product in the catalogue (or replaces it). */
    public static void putProduct(String sku, String title, String price) {
        synchronized (STORE) {
            catalogue.put(sku, new SkuDetails(sku, title, price));
        }
    }

    /** Test hook: the next purchase flow is paid; the permission is used up by that flow. */
    public static void allowNextPurchase() {
        synchronized (STORE) {
            nextPurchaseAllowed = true;
        }
    }

    /** Store hook: forgets the catalogue, the owned purchases and any purchase permission. */
    public static void resetStore() {
        synchronized (STORE) {
            catalogue.clear();
            owned.clear();
            nextPurchaseAllowed = false;
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener must be set");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Pending purchases must be enabled");
            }
            return new StoreClient(listener);
        }
    }

    private static BillingResult result(int code, String debugMessage) {
        return new BillingResult(code, debugMessage);
    }

    private static final class StoreClient extends BillingClient {
        private static final int DISCONNECTED = 0;
        private static final int CONNECTED = 1;
        private static final int CLOSED = 2;

        private final Handler main = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener purchasesListener;
        private volatile int state = DISCONNECTED;

        StoreClient(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        private BillingResult notReady() {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "The billing client is not connected");
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            // This stub never calls onBillingServiceDisconnected, while the library calls it when
            // its connection to the Play Store service is lost.
            main.post(() -> {
                if (state == CLOSED) {
                    listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_DISCONNECTED,
                            "The client was closed and cannot be reused"));
                } else {
                    state = CONNECTED;
                    listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
                }
            });
        }

        @Override
        public void endConnection() {
            state = CLOSED;
        }

        @Override
        public void queryPurchasesAsync(String skuType, final PurchasesResponseListener listener) {
            if (state != CONNECTED) {
                main.post(() -> listener.onQueryPurchasesResponse(notReady(), new ArrayList<>()));
                return;
            }
            final List<Purchase> purchases = new ArrayList<>();
            // Only INAPP is served here; any other type, such as the library's subscriptions,
            // answers OK with an empty list.
            if (SkuType.INAPP.equals(skuType)) {
                synchronized (STORE) {
                    purchases.addAll(owned.values());
                }
            }
            main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), purchases));
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            if (state != CONNECTED) {
                main.post(() -> listener.onSkuDetailsResponse(notReady(), null));
                return;
            }
            final List<SkuDetails> found = new ArrayList<>();
            if (SkuType.INAPP.equals(params.skuType)) {
                synchronized (STORE) {
                    for (String sku : params.skus) {
                        SkuDetails details = catalogue.get(sku);
                        if (details != null) {
                            found.add(details);
                        }
                    }
                }
            }
            main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), found));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The activity is ignored and no purchase screen is shown, unlike the library; the
            // outcome comes only from allowNextPurchase, and a paid purchase is always PURCHASED,
            // never PENDING.
            if (state != CONNECTED) {
                return notReady();
            }
            final String sku = params.skuDetails.getSku();
            final BillingResult outcome;
            final List<Purchase> bought;
            synchronized (STORE) {
                if (alreadyOwned(sku)) {
                    outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "The item is already owned");
                    bought = null;
                } else if (!nextPurchaseAllowed) {
                    outcome = result(BillingResponseCode.USER_CANCELED, "The user did not pay");
                    bought = null;
                } else {
                    nextPurchaseAllowed = false;
                    AccountIdentifiers ids = params.obfuscatedAccountId == null && params.obfuscatedProfileId == null
                            ? null : new AccountIdentifiers(params.obfuscatedAccountId, params.obfuscatedProfileId);
                    Purchase purchase = new Purchase(newOrderId(), newPurchaseToken(), Purchase.PurchaseState.PURCHASED,
                            Collections.singletonList(sku), ids);
                    owned.put(purchase.getPurchaseToken(), purchase);
                    outcome = result(BillingResponseCode.OK, "");
                    bought = new ArrayList<>(Collections.singletonList(purchase));
                }
            }
            main.post(() -> purchasesListener.onPurchasesUpdated(outcome, bought));
            return result(BillingResponseCode.OK, "");
        }

        @Override
        public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
            final String token = params.purchaseToken;
            if (state != CONNECTED) {
                main.post(() -> listener.onConsumeResponse(notReady(), token));
                return;
            }
            final BillingResult outcome;
            synchronized (STORE) {
                outcome = owned.remove(token) != null
                        ? result(BillingResponseCode.OK, "")
                        : result(BillingResponseCode.ITEM_NOT_OWNED, "No owned purchase has this token");
            }
            main.post(() -> listener.onConsumeResponse(outcome, token));
        }

        private static boolean alreadyOwned(String sku) {
            for (Purchase purchase : owned.values()) {
                if (purchase.getSkus().contains(sku)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Order ids and purchase tokens are made up locally here, whereas the library receives
         * them from Google Play.
         */
        private static String newOrderId() {
            StringBuilder digits = new StringBuilder("GPA.");
            for (int i = 0; i < 20; i++) {
                digits.append(random.nextInt(10));
            }
            return digits.toString();
        }

        private static String newPurchaseToken() {
            return UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        }
    }
}
