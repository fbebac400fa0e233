package com.rendanex.utils.Pay.Utils;

import android.util.Log;

/**
 * Every line is logged under the fixed "HRG" tag, with the caller's tag added after it where the
 * method shows one.
 */
public class Logger {

    private static final String TAG = "HRG";

    /**
     * Debug output is off until setEnableDebug(true) is called. Passing null makes debug() throw
     * when the value is unboxed.
     */
    private static Boolean ENABLE_DEBUG = false;

    public static void setEnableDebug(Boolean enableDebug) {
        Logger.ENABLE_DEBUG = enableDebug;
    }

    public static void debug(String tag, String msg) {
        // The tag argument is ignored here; only msg is logged under "HRG".
        if(ENABLE_DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String tag, String  msg){
        Log.d(TAG + ", " + tag, msg);
    }

    public static void info(String msg){
        Log.d(TAG, msg);
    }

    public static void error(String tag, String  msg){
        Log.e(TAG + ", " + tag, msg);
    }

}
