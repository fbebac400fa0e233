/*
 * Stand-in for the Facebook Android SDK's FacebookSdk settings: it only keeps the debug flag and
 * the logging behaviours the app turned on, in public fields that tests can read.
 */
package com.facebook;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class FacebookSdk {
    public static volatile boolean isDebugEnabled;

    public static final Set<LoggingBehavior> loggingBehaviors = new CopyOnWriteArraySet<>();

    private FacebookSdk() {
    }

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
