/*
 * Stand-in for Twitter Kit's Logger: the logger handed to TwitterConfig. The app never calls into
 * it, so it declares nothing.
 */
package com.twitter.sdk.android.core;

public interface Logger {
}
