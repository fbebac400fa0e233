/*
 * Reads the app's manifest meta-data once, in the static initializer that runs on first use of the
 * class, into public static fields: game and app ids, a secret key, third-party keys, feature
 * flags and an optional host. The Context comes from HRGGameApplication.getAppContext(); if that
 * is null at first use, every string field becomes "-1" and every flag false, for the life of the
 * process. String values are never null or blank: a missing, empty or unreadable value becomes
 * "-1". GAME_ID, APP_ID and SECRET_KEY are the only non-final fields and can be replaced later
 * through setGameInfo.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rendanex.sdk.HRGGameApplication;

public class ManifestUtil {
    
    private static final String TAG = "ManifestUtil";
    /**
     * Not final, so setGameInfo can overwrite it after the manifest value has been read.
     */
    public static String GAME_ID;
    public static String APP_ID;
    public static String SECRET_KEY;

    private static final String GAME_ID_PREFIX = "gameid";
    private static final String APP_ID_PREFIX = "appid";
    private static final String LINE_ID_PREFIX = "ID";

    /**
     * Final, so it is assigned exactly once, in the static block below.
     */
    public static  final String LINE_ID;
    public static  final String TW_CONSUMER_KEY;
    public static  final String TW_CONSUMER_SECRET;

    public static final String APPSFLYER_KEY;
    
    public static final boolean ENABLE_DEBUG;
    public static final String CHANNEL_AREA; // 渠道对应国家地区
    public static final boolean ENABLE_TRACKPAY;
    public static final boolean ENABLE_SHOWPOLICY;
    public static final boolean ENABLE_CHECKGUEST;
    /** 是否支持k9 */
    public static final boolean ENABLE_SUPPORTK9;
    /** 日本第三方登录定制*/
    public static final boolean ENABLE_JPTHIRD;
    /** 是否支持谷歌账号登录 */
    public static final boolean ENABLE_SUPPORTGOOGLE;
    /** 是否支持FB登录 */
    public static final boolean ENABLE_SUPPORTFB;
    /**
     * Optional "scheme://host[:port]" that stands in for the SDK's own https hosts (a test or
     * stand-in server); "-1" when not set, and the SDK's hosts stay.
     */
    public static final String HOST;

    static {
        Context mContext = HRGGameApplication.getAppContext();
        // The prefix lengths 6 and 5 assume the meta-data values carry fixed leading text. If the
        // key is missing, the value "-1" is kept whole.
        GAME_ID = removePrefix(getStringData(mContext, "com.alnelor.gameid"), GAME_ID_PREFIX);
        APP_ID = removePrefix(getStringData(mContext, "com.alnelor.appid"), APP_ID_PREFIX);

        // Kept whole; no prefix is removed from the secret key.
        SECRET_KEY = getStringData(mContext, "com.alnelor.secretkey");

        // Strips two characters, so a stored "ID1234" becomes "1234".
        LINE_ID = removePrefix(getStringData(mContext, "com.gf.line.id"), LINE_ID_PREFIX);
        TW_CONSUMER_KEY = getStringData(mContext, "com.gf.tw.key");
        TW_CONSUMER_SECRET = getStringData(mContext, "com.gf.tw.secret");

        
        APPSFLYER_KEY = getStringData(mContext, "com.alnelor.afkey");
        
        // Switches Logger.debug output on or off for the whole SDK.
        ENABLE_DEBUG = getBooleanData(mContext, "com.alnelor.debug");
        // 渠道带有国家区域
        CHANNEL_AREA = getStringData(mContext, "com.alnelor.channel.area");
        // 渠道支持支付生命周期Track
        ENABLE_TRACKPAY = getBooleanData(mContext, "com.alnelor.enabletrack");
        // 渠道可调起首次隐私政策
        ENABLE_SHOWPOLICY = getBooleanData(mContext, "com.alnelor.canshowpolicy");
        // 渠道检测游客账号
        ENABLE_CHECKGUEST = getBooleanData(mContext, "com.alnelor.checkguestinfo");
        // 渠道是否支持k9
        ENABLE_SUPPORTK9 = getBooleanData(mContext, "com.alnelor.supportk9");
        // 定制日本渠道是否使用三方登录作为主界面
        ENABLE_JPTHIRD = getBooleanData(mContext, "com.alnelor.jpthird");
        // 支持谷歌账号登录
        ENABLE_SUPPORTGOOGLE = getBooleanData(mContext, "com.alnelor.supportgoogle");
        // 支持FB账号登录
        ENABLE_SUPPORTFB = getBooleanData(mContext, "com.alnelor.supportfb");
        HOST = getStringData(mContext, "com.alnelor.host");
    }

    /**
     * Cuts by length only and does not check that value starts with prefix, e.g. "gameid123" with
     * "gameid" gives "123". A missing value, "-1" (two characters), is never longer than any
     * prefix used here, so it passes through unchanged.
     */
    private static String removePrefix(String value, String prefix){
        if(value.length() > prefix.length()){
            return value.substring(prefix.length());
        }
        return value;
    }


    /**
     * Any failure in the lookup, including an app with no meta-data bundle (metaData is then
     * null), is caught and gives "-1".
     */
    private static String getStringData(Context context, String name){
        if(context == null){
            Logger.error(TAG, "get meta data fail, context is null");
            return "-1";
        }        
        String data;
        try{
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            data = appInfo.metaData.getString(name);
        }catch(Exception e){
            // The debug key is the only key whose failed read is not logged.
            if(!"com.alnelor.debug".equals(name)){
                Logger.error(TAG, "get meta data fail, not exist key: " + name);
            }
            data = "-1";
        }        
        
        // Blank values are folded into "-1" as well, so callers need to test only for "-1", never
        // for null or "".
        if(data == null || "".equals(data.trim())){
            data = "-1";
        }

        return data;
    }
    
    private static int getIntData(Context context, String name){
        if(context == null){
            Logger.error(TAG, "get meta data fail, context is null");
            return -1;
        }
        
        int data;
        try{
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            data = appInfo.metaData.getInt(name);
        }catch(Exception e){
            if(!"com.alnelor.debug".equals(name)){
                Logger.error(TAG, "get meta data fail, not exist key: " + name);
            }
            data = -1;
        }
        
        if(data <= 0){
            data = -1;
        }

        return data;
    }
    
    /**
     * Bundle.getBoolean returns false for a key the bundle lacks without throwing, so the catch
     * and its log are reached mainly when there is no meta-data bundle at all.
     */
    private static boolean getBooleanData(Context context, String name){
        if(context == null){
            Logger.error(TAG, "get meta data fail, context is null");
            return false;
        }
        
        boolean data = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            data = appInfo.metaData.getBoolean(name);
        } catch (Exception e) {
            if(!"com.alnelor.debug".equals(name)){
                Logger.error(TAG, "get meta data fail, not exist key: " + name);
            }
        }
        return data;
    }

    /**
     * Overrides the three manifest values and removes no prefixes; the secret key comes second and
     * the app id third.
     */
    public static void setGameInfo(String gameID,String secretKey,String appID){

        ManifestUtil.GAME_ID = gameID;
        ManifestUtil.APP_ID = appID;
        ManifestUtil.SECRET_KEY = secretKey;
    }

}
