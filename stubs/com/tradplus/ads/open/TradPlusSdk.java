/*
 * Stand-in for the TradPlus SDK's TradPlusSdk: it keeps the app id and the privacy settings the
 * app makes. No traffic counts as EU traffic, and the GDPR consent dialog is never shown: showing
 * it only keeps the listener.
 */
package com.tradplus.ads.open;

import android.content.Context;
import android.util.Log;

public final class TradPlusSdk {
    public interface TPGDPRListener {
        void success(String message);

        void failed(String message);
    }

    public interface TPGDPRAuthListener {
        void onAuthResult(int level);
    }

    private static volatile String appId;
    private static volatile boolean authUid;
    private static volatile boolean ccpaDoNotSell;
    private static volatile boolean coppaAgeRestricted;
    private static volatile boolean firstShowGdpr;
    private static volatile TPGDPRListener gdprListener;
    private static volatile TPGDPRAuthListener gdprAuthListener;

    private TradPlusSdk() {
    }

    public static void setAuthUID(Context context, boolean enabled) {
        authUid = enabled;
    }

    public static void initSdk(Context context, String id) {
        appId = id;
        Log.i("TradPlusSdk", "initSdk " + id);
    }

    public static void setCCPADoNotSell(Context context, boolean doNotSell) {
        ccpaDoNotSell = doNotSell;
    }

    public static void setCOPPAIsAgeRestrictedUser(Context context, boolean ageRestricted) {
        coppaAgeRestricted = ageRestricted;
    }

    public static void setGDPRListener(TPGDPRListener listener) {
        gdprListener = listener;
    }

    public static boolean isEUTraffic(Context context) {
        return false;
    }

    public static void showUploadDataNotifyDialog(Context context, TPGDPRAuthListener listener, String url) {
        gdprAuthListener = listener;
    }

    public static void setIsFirstShowGDPR(Context context, boolean first) {
        firstShowGdpr = first;
    }
}
