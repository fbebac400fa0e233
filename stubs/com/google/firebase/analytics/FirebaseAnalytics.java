/*
 * Stand-in for Firebase Analytics: each logged event is written to the log and kept in
 * loggedEvents, oldest first, as its name followed by the parameters when there are any, e.g.
 * "purchase {content_type=image, hrg_currency=USD}" (keys sorted) or "purchase4.99".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {
    public static final List<String> loggedEvents = new CopyOnWriteArrayList<>();

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Nothing is sent to Firebase, unlike the real logEvent, which uploads events.
     */
    public void logEvent(String name, Bundle params) {
        String event = name;
        if (params != null && !params.isEmpty()) {
            Map<String, Object> values = new TreeMap<>();
            for (String key : params.keySet()) {
                values.put(key, params.get(key));
            }
            event = name + " " + values;
        }
        Log.i("FirebaseAnalytics", "logEvent " + event);
        loggedEvents.add(event);
    }
}
