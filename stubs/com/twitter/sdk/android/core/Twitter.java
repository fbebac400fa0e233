/*
 * Stand-in for Twitter Kit's Twitter entry point: initialize keeps the configuration and
 * remembers, for this process, that Twitter Kit was set up (TwitterAuthClient needs that).
 */
package com.twitter.sdk.android.core;

public final class Twitter {
    private static volatile TwitterConfig config;

    private Twitter() {
    }

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }

    /** Whether initialize has been called in this process. */
    public static boolean isInitialized() {
        return config != null;
    }
}
