/*
 * Stand-in for Twitter Kit's TwitterAuthClient. authorize starts the Twitter authorization screen
 * for result (action "com.twitter.standin.AUTHORIZE", request code 140) and keeps the callback;
 * the user finishes it elsewhere and the host activity passes the result to onActivityResult:
 * RESULT_OK with extras "id" and "name" (the id a String or a long; "email" optional) makes that
 * user's TwitterSession the active one and calls success; any other result for 140 calls
 * failure. Results for other request codes are ignored, and so is a result after
 * cancelAuthorize. Twitter.initialize must have been called first.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;

    private Callback<TwitterSession> pendingCallback;

    public TwitterAuthClient() {
        if (!Twitter.isInitialized()) {
            throw new IllegalStateException("Must initialize Twitter before using TwitterAuthClient");
        }
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        // A second authorize silently replaces the first callback; the real client fails a request
        // made while one is in progress.
        pendingCallback = callback;
        activity.startActivityForResult(new Intent("com.twitter.standin.AUTHORIZE"), REQUEST_CODE);
    }

    public void cancelAuthorize() {
        pendingCallback = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        Callback<TwitterSession> callback = pendingCallback;
        pendingCallback = null;
        String id = extra(data, "id");
        String name = extra(data, "name");
        if (resultCode == Activity.RESULT_OK && id != null && name != null) {
            TwitterSession session = new TwitterSession(id, name, extra(data, "email"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session));
        } else {
            callback.failure(new TwitterException("Authorization failed"));
        }
    }

    /** The extra as text, whatever its type (a Twitter user id may come as a long). */
    private static String extra(Intent data, String key) {
        if (data == null || data.getExtras() == null || data.getExtras().get(key) == null) {
            return null;
        }
        return String.valueOf(data.getExtras().get(key));
    }
}
