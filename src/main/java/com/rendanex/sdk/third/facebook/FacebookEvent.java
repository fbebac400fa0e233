/*
 * Sends Facebook app events through one static AppEventsLogger created by init. logEvent,
 * logPurchase and logLevel all use that logger, so init must run first or they call a method on a
 * null reference.
 */
package com.rendanex.sdk.third.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.rendanex.sdk.utils.Logger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEvent {
    private static final String TAG = "FacebookEvent";

    public static final String FB_EVENT_LAUNCH = "SDKLanch";
    public static final String FB_EVENT_REGISTRATION = "Registration";
    public static final String FB_EVENT_LOGIN = "SDKLogin";
    public static final String FB_EVENT_ENTER_MAIN_CITY = "EnterMainCity";
    public static final String FB_EVENT_FB_LOGIN = "FBLogin";
    public static final String FB_EVENT_EMAIL_LOGIN = "EmailLogin";
    public static final String FB_EVENT_GOOGLE_LOGIN = "GoogleLogin";
    public static final String FB_EVENT_GUEST_LOGIN = "GuestLogin";
    public static final String FB_EVENT_SHARE = "SDKShare";
    public static final String FB_EVENT_INVITE = "SDKInvite";
    private static AppEventsLogger logger;

    private static final String FB_EVENT_LEVEL_PREFIX = "LV";
    /**
     * Levels reported by logLevel; for example, 15 sends "LV15", while 16 sends nothing.
     */
    private static final int[] FB_EVENT_LEVEL_VALUES = { 1, 5, 10, 15, 20, 25, 30, 35, 40, 45 };

    public static void init(Context context) {
        Logger.info(TAG, "init");
        logger = AppEventsLogger.newLogger(context);
    }

    public static void logEvent(String eventName) {
        Logger.info(TAG, "logEvent, eventName = " + eventName);
        logger.logEvent(eventName);
    }

    public static void logPurchase(float money, String currency) {
        Logger.info(TAG, "logPurchase, price = " + money + ", currency = " + currency);
        // Currency.getInstance needs an ISO 4217 code such as "USD" and throws
        // IllegalArgumentException for an unknown one.
        logger.logPurchase(BigDecimal.valueOf(money), Currency.getInstance(currency));
    }

    public static void logLevel(int level) {
        // Stops at the first match; when nothing matches, no event is logged.
        for (int i : FB_EVENT_LEVEL_VALUES) {
            if (level == i) {
                logEvent(FB_EVENT_LEVEL_PREFIX + i);
                break;
            }
        }
    }
}
