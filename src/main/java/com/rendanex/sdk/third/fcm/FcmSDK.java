package com.rendanex.sdk.third.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.rendanex.sdk.utils.Logger;

/**
 * Firebase Cloud Messaging: subscribes the game to its topic and keeps this device's push token
 * for the game (HRGGameSDK.getPushToken).
 */
public class FcmSDK {
    private static final String TAG = "FcmSDK";

    /**
     * Static and shared by every instance. It stays null until a token is fetched or set.
     */
    private static String fcm_token;

    public static String getFcm_token() {
        return fcm_token;
    }

    public static void setFcm_token(String token) {
        fcm_token = token;
    }

    /**
     * Subscribes to the topic and fetches the current token (FcmIdService gets later ones).
     */
    public void subscribeToTopic(Context context, String topic) {
        Logger.debug(TAG, "subscribeToTopic: " + topic);
        // The subscription result is not awaited.
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
        // The token arrives asynchronously, so getFcm_token can still return the old value or null
        // right after this call. A failed task leaves the previous token.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                setFcm_token(task.getResult());
            }
        });
    }
}
