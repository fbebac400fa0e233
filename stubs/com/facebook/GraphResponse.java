/*
 * Stand-in for the Facebook Android SDK's GraphResponse: only whether the request failed. The
 * error is a FacebookException here (the app only compares it with null).
 */
package com.facebook;

public final class GraphResponse {
    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
