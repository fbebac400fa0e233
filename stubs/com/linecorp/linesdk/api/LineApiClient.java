/*
 * Stand-in for the LINE SDK's LineApiClient: only logout, which ends the stand-in's LINE session
 * for this channel (it only logs; there is no server to tell).
 */
package com.linecorp.linesdk.api;

import android.util.Log;

public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /**
     * Only logs; the real logout calls the server and returns a LineApiResponse.
     */
    public void logout() {
        Log.i("LineApiClient", "logout, channel " + channelId);
    }
}
