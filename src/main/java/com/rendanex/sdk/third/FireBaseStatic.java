/*
 * Holds one FirebaseAnalytics instance and logs events through it. init creates the instance once,
 * and both tracking methods return without logging while init has not run.
 */
package com.rendanex.sdk.third;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.rendanex.sdk.utils.Logger;

public class FireBaseStatic {
    private static final String TAG = "FireBaseStatic";

    /**
     * Null until init; a second init call keeps the first instance.
     */
    static FirebaseAnalytics instance;

    public static void init(Activity activity) {
        if (instance != null) {
            return;
        }
        instance = FirebaseAnalytics.getInstance(activity);
    }


    public static void trackEvent(String userId, String eventName) {
        Logger.debug(TAG, "trackEvent: " + eventName);
        if (instance == null) {
            return;
        }
        Bundle params = new Bundle();
        // Every event from trackEvent carries the user id and a fixed content_type of "image".
        params.putString("hrg_userid", userId);
        params.putString("content_type", "image");
        instance.logEvent(eventName, params);
        Logger.debug(TAG, "trackEvent over: " + eventName);
    }

    public static void trackPurchase(String orderId, String goodsName,
                                     String currency, float price) {
        // Logged before the null check, so this line appears even when nothing is sent.
        Logger.debug(TAG, "trackPurchase: " + price);
        if (instance == null) {
            return;
        }
        Bundle params = new Bundle();
        //参数传递

        params.putString("hrg_orderid", orderId);
        params.putString("hrg_goodsName", goodsName);
        params.putString("hrg_currency", currency);
        params.putString("content_type", "image");

        // The price is not in this bundle; it appears only in the name of the parameterless event
        // below, so 4.99f gives "purchase4.99".
        instance.logEvent("purchase", params);

        instance.logEvent("purchase" + price, null);

        Logger.debug(TAG, "trackPurchase over: " + price);
    }
}
