/*
 * Wraps the AppsFlyer library as a set of static helpers. init stores the application context in
 * mContext and starts the library. Every track method then sends an in-app event through
 * AppsFlyerLib, using that context and the shared appsFlyerRequestListener. init must run before
 * any track call or getAppsFlyerDeviceID, since they all read mContext. Most track methods attach
 * only the user id as the customer user id parameter. The level and chapter methods first check
 * the input against fixed value tables and send nothing for other values, and trackPurchase sends
 * two events per purchase.
 */
package com.rendanex.sdk.third;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK {
    private static final String TAG = "AppsFlyerSDK";
    public static final String AF_EVENT_LOGIN_INIT = "login_init";
    public static final String AF_EVENT_INIT_SUCCESS = "init_success";
    public static final String AF_EVENT_INIT_FAIL = "init_fail";
    public static final String AF_EVENT_LOGIN_START = "login_start";
    public static final String AF_EVENT_LOGIN_FAIL = "login_fail";
    public static final String AF_EVENT_LOGIN_CLOSE = "login_close";
    public static final String AF_EVENT_LOGIN_COMPLETE = "login_complete";
    public static final String AF_EVENT_CREATE_ROLE = "CreateRole";
    public static final String AF_EVENT_CREATE_CHARACTER = "create_character";
    public static final String AF_EVENT_LOADING_START = "loading_start";
    public static final String AF_EVENT_LOADING_COMPLETE = "loading_complete";
    public static final String AF_EVENT_REGISTER_START = "register_start";
    public static final String AF_EVENT_REGISTER_COMPLETE = "register_complete";
    public static final String AF_EVENT_ENTER_GAME = "enter_game";
    public static final String AF_EVENT_AGREE = "agree_agreement";
    /**
     * Prefix for the second purchase event, whose name is this text followed by the price, so a
     * price of 4.99f yields "purchase4.99".
     */
    public static final String AF_EVENT_PURCHASE_SELF = "purchase";
    public static final String AF_EVENT_PURCHASE_CLICK = "purchase_click";
    public static final String AF_EVENT_PURCHASE_FAIL = "purchase_fail_";
    private static final String FIRST_LOGIN = "first_login";
    /**
     * Event name sent by trackLoyalUser, which fires only when the level is exactly 10.
     */
    private static final String LOYAL_USER = "af_lv10";
    private static final String AF_EVENT_LEVEL_PREFIX = "level";
    /**
     * Levels that trackUserLevel reports; a level outside this table is dropped, so 10 sends
     * "level10" while 11 sends nothing.
     */
    private static final int[] AF_EVENT_LEVEL_VALUES = { 1, 5, 10, 15, 20, 25, 30, 40, 50, 60 };
    //track chapter
    private static final String AF_EVENT_CHAPTER_PREFIX = "Chapter";
    /**
     * Chapters that trackChapter reports, joined with the prefix above: 3 sends "Chapter3", while
     * 4 sends nothing.
     */
    private static final int[] AF_EVENT_CHAPTER_VALUES = { 2, 3, 5 };

    /**
     * Application context set by init and read by every event call and by getAppsFlyerDeviceID; it
     * stays null until init runs.
     */
    private static Context mContext;
    /**
     * Shared delivery listener passed to every logEvent call in this class; it only writes the
     * outcome to the debug log, so a failed send is neither retried nor reported to callers.
     */
    public static AppsFlyerRequestListener appsFlyerRequestListener = new AppsFlyerRequestListener() {//接口
        @Override
        public void onSuccess() {
            Logger.debug(TAG, "Event sent successfully");
        }

        @Override
        public void onError(int code, String message) {
            Logger.debug(TAG, "Event failed to be sent:" + "Error code: " + code + "Error description: " + message);
        }
    };

    public static void init(Application application, String key) {
        // Taken before the library init below so the same context is passed to init and later to
        // each logEvent.
        mContext = application.getApplicationContext();
        //添加监听
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                Logger.debug(TAG, "onConversionDataSuccess" + conversionData.toString());
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Logger.debug(TAG, "onConversionDataFail" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Logger.debug(TAG, "onAppOpenAttribution" + conversionData.toString());
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.debug(TAG, "onAttributionFailure" + errorMessage);
            }
        };

        //初始化
        AppsFlyerLib.getInstance().init(key, conversionListener, mContext);
        // Library debug logging follows the manifest-driven debug flag.
        AppsFlyerLib.getInstance().setDebugLog(ManifestUtil.ENABLE_DEBUG);
        // start is called after init and takes the Application itself, not just the context.
        AppsFlyerLib.getInstance().start(application);
        Logger.info(TAG, "Init successful.");

    }

    /**
     * Sends the custom first_login event; nothing here checks whether the user logged in before,
     * so the caller decides when a login is the first one.
     */
    public static void trackFirstLogin(String userId) {
        //track first login
        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
        AppsFlyerLib.getInstance().logEvent(mContext, FIRST_LOGIN, params1, appsFlyerRequestListener);
        Logger.info(TAG, "Track first login successful. userId = " + userId);
    }

    public static void trackLogin(String userId) {
        //af login
        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
        // Uses the library's standard login event type instead of a custom name.
        AppsFlyerLib.getInstance().logEvent(mContext, AFInAppEventType.LOGIN, params1, appsFlyerRequestListener);
        Logger.info(TAG, "Track login successful. uerId = " + userId);

    }

    /**
     * Reports one purchase as two events: the standard purchase event with order id, goods name,
     * currency and revenue, then a custom event named after the price that carries price, order id
     * and currency under af_param_1 to af_param_3.
     */
    public static void trackPurchase(String orderId, String goodsName,
                                     String currency, float price) {
        //track pay
        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CONTENT_ID, orderId);
        params1.put(AFInAppEventParameterName.CONTENT_TYPE, goodsName);
        params1.put(AFInAppEventParameterName.CURRENCY, currency);
        params1.put(AFInAppEventParameterName.REVENUE, price);
        AppsFlyerLib.getInstance().logEvent(mContext, AFInAppEventType.PURCHASE, params1, appsFlyerRequestListener);
        Logger.info(TAG, "Track purchase successful. orderId = " + orderId);

        Map<String, Object> params2 = new HashMap<>();
        params2.put("af_param_1", price);
        params2.put("af_param_2", orderId);
        params2.put("af_param_3", currency);
        // The price is appended as a float, so 4.99f gives the event name "purchase4.99" and 10f
        // gives "purchase10.0".
        AppsFlyerLib.getInstance().logEvent(mContext, AF_EVENT_PURCHASE_SELF + price, params2, appsFlyerRequestListener);
        Logger.info(TAG, "Track purchase self successful. name = " + AF_EVENT_PURCHASE_SELF + price);
    }

    public static void trackLoyalUser(String userId, int level) {
        //track 10level
        switch (level) {
            case 10:
                Map<String, Object> params1 = new HashMap<>();
                params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
                AppsFlyerLib.getInstance().logEvent(mContext, LOYAL_USER, params1, appsFlyerRequestListener);
                Logger.info(TAG, "Track loyal user successful. userId = " + userId);
                break;
        }
    }

    public static void trackUserLevel(String userId, int level) {
        //track level
        boolean flag = false;
        // Linear scan of the allowed levels; flag ends true only on an exact match.
        for (int i : AF_EVENT_LEVEL_VALUES) {
            if (level == i) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            return;
        }

        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
        // Event name is the prefix plus the level, so 25 gives "level25".
        AppsFlyerLib.getInstance().logEvent(mContext, AF_EVENT_LEVEL_PREFIX + level, params1, appsFlyerRequestListener);
        Logger.info(TAG, "Track user level successful. userId = " + userId);
    }

    public static void trackCreateRole(String userId) {
        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
        // Sends the create_character name, not the CreateRole constant.
        AppsFlyerLib.getInstance().logEvent(mContext, AF_EVENT_CREATE_CHARACTER, params1, appsFlyerRequestListener);
        Logger.info(TAG, "Track create role successful. userId = " + userId);
    }

    /**
     * Same filter-then-send pattern as trackUserLevel, using the chapter table.
     */
    public static void trackChapter(String userId, int chapter) {
        boolean flag = false;
        for (int i : AF_EVENT_CHAPTER_VALUES) {
            if (chapter == i) {
                flag = true;
                break;
            }
        }

        if (!flag) {
            return;
        }

        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, userId);
        AppsFlyerLib.getInstance().logEvent(mContext, AF_EVENT_CHAPTER_PREFIX + chapter, params1, appsFlyerRequestListener);
        Logger.info(TAG, "Track chapter successful. userId = " + userId);
    }

    public static String getAppsFlyerDeviceID() {
        // Returns the library's own device identifier, looked up with the stored context.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }

    /**
     * Sends any caller-supplied event name with the user id attached, without the table filtering
     * used by the level and chapter methods.
     */
    public static void trackEvent(String uid, String name) {
        Map<String, Object> params1 = new HashMap<>();
        params1.put(AFInAppEventParameterName.CUSTOMER_USER_ID, uid);
        AppsFlyerLib.getInstance().logEvent(mContext, name, params1, appsFlyerRequestListener);
        Logger.info(TAG, "trackEvent: " + name + " userId: " + uid);
    }
}
