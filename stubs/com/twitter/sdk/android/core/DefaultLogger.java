/*
 * Stand-in for Twitter Kit's DefaultLogger: a Logger with its minimum android.util.Log level.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
