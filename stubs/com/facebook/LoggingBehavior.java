/*
 * Stand-in for the Facebook Android SDK's LoggingBehavior: only the value the app turns on.
 */
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
