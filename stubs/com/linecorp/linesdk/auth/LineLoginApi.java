/*
 * Stand-in for the LINE SDK's LineLoginApi. getLoginIntent is the LINE login screen (action
 * "com.linecorp.standin.LOGIN", String extra "channel_id"); the app starts it for result and reads
 * the outcome with getLoginResultFromIntent: a String extra "error" gives INTERNAL_ERROR with that
 * message as the error data; a String extra "id" (with optional "name") gives SUCCESS with that
 * profile; anything else, a null intent included, gives CANCEL.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        // Unlike the real login intent, this one names no activity, so starting it with no handler
        // installed throws ActivityNotFoundException; params is ignored.
        Intent intent = new Intent("com.linecorp.standin.LOGIN");
        intent.putExtra("channel_id", channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data != null && data.getStringExtra("error") != null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null,
                    new LineApiError(data.getStringExtra("error")));
        }
        if (data == null || data.getStringExtra("id") == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, new LineApiError("The user cancelled the login"));
        }
        LineProfile profile = new LineProfile(data.getStringExtra("id"), data.getStringExtra("name"));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, profile, null);
    }
}
