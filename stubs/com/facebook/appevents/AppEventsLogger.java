/*
 * Stand-in for the Facebook Android SDK's AppEventsLogger: each logged event is written to the
 * log and kept in loggedEvents (e.g. "SDKLogin", "purchase 4.99 USD"), oldest first, where tests
 * read what Facebook would have received.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppEventsLogger {
    public static final List<String> loggedEvents = new CopyOnWriteArrayList<>();

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        record("purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    private static void record(String event) {
        Log.i("AppEventsLogger", "logEvent " + event);
        loggedEvents.add(event);
    }
}
