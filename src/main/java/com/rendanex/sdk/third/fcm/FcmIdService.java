/*
 * Saves each new Firebase messaging token through FcmSDK.setFcm_token, then calls subscribeToTopic
 * on a fresh FcmSDK instance with this service and ManifestUtil.GAME_ID.
 */
package com.rendanex.sdk.third.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

public class FcmIdService extends FirebaseMessagingService {
    private static final String TAG = "FcmIdService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Logger.debug(TAG,"onNewToken");
        FcmSDK.setFcm_token(token);
        //订阅主题
        new FcmSDK().subscribeToTopic(this,ManifestUtil.GAME_ID);
    }
}
