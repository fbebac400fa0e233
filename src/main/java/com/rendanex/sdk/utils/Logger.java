package com.rendanex.sdk.utils;

import android.util.Log;

public class Logger {
    /**
     * Only debug output is gated by the manifest flag. info and error always log.
     */
    public static void debug(String tag, String msg){
        if(ManifestUtil.ENABLE_DEBUG)
            Log.d("AlneLorSDK, " + tag, msg);
    }
    
    public static void info(String tag, String msg){
        Log.d("AlneLorSDK, " + tag, msg);
    }
    /**
     * Without a tag the log tag is just "AlneLorSDK", with no trailing comma.
     */
    public static void info(String msg){
        Log.d("AlneLorSDK", msg);
    }
    
    public static void error(String tag, String msg){
        Log.e("AlneLorSDK, " + tag, msg);
    }
}
