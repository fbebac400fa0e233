/*
 * Stand-in for the Facebook Android SDK's GraphRequest, only the "me" request. executeAsync
 * answers on the main looper with the id, name and email of the profile the token was created
 * for; a token without a known profile (or no token) gets a null object and a response error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(this::complete);
    }

    private void complete() {
        if (callback == null) {
            return;
        }
        if (accessToken == null || accessToken.userId == null) {
            callback.onCompleted(null, new GraphResponse(new FacebookException("No profile is known for this access token")));
            return;
        }
        JSONObject me = new JSONObject();
        try {
            me.put("id", accessToken.userId);
            me.put("name", accessToken.userName);
            me.put("email", accessToken.userEmail);
        } catch (JSONException e) {
            callback.onCompleted(null, new GraphResponse(new FacebookException(e.toString())));
            return;
        }
        callback.onCompleted(me, new GraphResponse(null));
    }
}
