/*
 * Holds the process-wide application context and starts three third-party helpers from it in
 * order: attribution, event logging (with an "SDKLanch" event) and a push-topic subscription keyed
 * by game id. getAppContext returns null until initialize has run with a non-null context, so
 * initialize must come before any code that reads it.
 */
package com.rendanex.sdk;

import android.app.Application;
import android.content.Context;

import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.third.fcm.FcmSDK;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

public class HRGGameApplication {


    private static final String TAG = "HRGGameApplication";

    /**
     * Static, so it lasts for the whole process; it stays null until initialize is given a
     * non-null context.
     */
    private static Context appContext;

    /**
     * 获取Application Context
     * @return application context
     */
    public static Context getAppContext() {
        return appContext;
    }

    /**
     * 必须要在CP的Application中初始化
     * @param context Application context
     */
    public static void initialize(Context context) {
        if(context == null) {
            Logger.error(TAG, "Initialize application fail. Context is null.");
            return;
        }
        Logger.info(TAG, "Initialize application.");
        appContext = context;
        // The cast requires the passed context to be an Application instance; an Activity or other
        // Context throws ClassCastException here.
        AppsFlyerSDK.init((Application)appContext, ManifestUtil.APPSFLYER_KEY);

        FacebookEvent.init(appContext);
        FacebookEvent.logEvent("SDKLanch");

        FcmSDK fcm = new FcmSDK();
        fcm.subscribeToTopic(appContext, ManifestUtil.GAME_ID);
    }


}
