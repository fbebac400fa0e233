/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerLib. Each logged event is written to the log and kept
 * in loggedEvents, oldest first, as its name followed by its values when there are any (e.g.
 * "af_login {af_customer_user_id=42}", keys sorted), and the request listener hears onSuccess.
 * getAppsFlyerUID is a random id made once per process. getInstance and getAppsFlyerUID are
 * declared here because the app finds them by reflection with getDeclaredMethod.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";

    public static final List<String> loggedEvents = new CopyOnWriteArrayList<>();

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final String UID = System.currentTimeMillis() + "-" + (new Random().nextLong() & Long.MAX_VALUE);

    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private boolean debugLog;
    private boolean started;

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        // The listener is kept but never called here; the real SDK reports conversion data to it
        // after start.
        conversionListener = listener;
        return this;
    }

    public void setDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void start(Context context) {
        started = true;
        Log.i(TAG, "start, dev key " + devKey);
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        String event = eventName;
        if (eventValues != null && !eventValues.isEmpty()) {
            event = eventName + " " + new TreeMap<>(eventValues);
        }
        Log.i(TAG, "logEvent " + event);
        loggedEvents.add(event);
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public String getAppsFlyerUID(Context context) {
        return UID;
    }
}
