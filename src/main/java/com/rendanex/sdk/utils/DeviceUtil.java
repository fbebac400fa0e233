/*
 * Static helpers for device identity, locale code, network state and persisted flags. The device
 * id resolves in three tiers: the static mDeviceID cache, the sp_hrg_device_info preferences file,
 * then a server request whose callback fills both. The launched and policy-agreed flags each live
 * in their own preferences file as one boolean that defaults to false. An id of "-1" means absent
 * throughout.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.behavior.DataBehavior;
import com.rendanex.sdk.callback.DeviceCallback;
import com.rendanex.sdk.enums.ErrorCode;

import java.util.HashMap;
import java.util.Locale;

public class DeviceUtil {

    private static final String SP_DEVICE_INFO = "sp_hrg_device_info";
    private static final String SP_DEVICE_ID = "device_id";

    private static final String SP_DEVICE_LAUNCH = "sp_hrg_device_launch";
    private static final String SP_LAUNCH = "is_launched";

    private static final String SP_DEVICE_POLICY = "sp_gf_device_policy";
    private static final String SP_POLICY = "is_agreed";

    private static final String TAG = "DeviceUtil";

    /**
     * Process-wide cache shared by getDeviceId and the server callback; empty or "-1" means not
     * yet known.
     */
    private static String mDeviceID;

    /*
     *获取游客唯一标识
     */
    public static String getGuestUniqueID() {
        Context context = HRGGameApplication.getAppContext();
        StringBuilder idBuilder = new StringBuilder();
        // Brand, model and ANDROID_ID are joined with no separator and hashed with MD5, so the
        // result stays the same for a device until one of them changes; for example brand "A",
        // model "B" and id "c" hash the text "ABc".
        idBuilder.append(Build.BRAND).append(Build.MODEL)
                .append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return MD5Util.encode(idBuilder.toString());
    }

    /**
     * get device id from local save or server
     * @return device id
     */
    public static String getDeviceId() {
        if (!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals("-1")) {
            return mDeviceID;
        }

        Context context = HRGGameApplication.getAppContext();
        mDeviceID = getDeviceIDFromLocal(context);

        if (!StringUtil.isEmpty(mDeviceID) && !mDeviceID.equals("-1")) {
            return mDeviceID;
        }

        // get device id from server
        getDeviceIDFromServer(context, null);

        return "-1";
    }

    /**
     * 从Sp读取deviceId
     * @param context
     * @return device id
     */
    private static String getDeviceIDFromLocal(Context context) {
        // Returns "-1" for a null context, or an empty string when nothing is stored, which
        // getDeviceId also treats as absent.
        if (context == null) {
            return "-1";
        }

        SharedPreferences spDeviceID = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        return spDeviceID.getString(SP_DEVICE_ID, "");
    }

    /**
     * 是否已经启动游戏
     */
    public static boolean isLaunched(Context context) {
        return context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE)
                .getBoolean(SP_LAUNCH, false);
    }

    /**
     * 记录已启动游戏
     *
     * @param context
     */
    public static void setLaunched(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_LAUNCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_LAUNCH, true);
        editor.commit();
    }

    /**
     * 从服务器获取DeviceID
     * @param context
     * @param callback
     */
    public static void getDeviceIDFromServer(final Context context, final DeviceCallback callback) {
        DataBehavior.requestDeviceId(context, new DeviceCallback() {
            @Override
            public void onSuccess(String deviceId) {
                Logger.debug(TAG, "Request device id success, deviceId = " + deviceId);
                // The id is cached and saved even when empty, but the caller's callback hears of
                // success only for a non-empty id; a null callback is allowed on both paths.
                mDeviceID = deviceId;

                SharedPreferences pref = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(SP_DEVICE_ID, mDeviceID);
                editor.commit();

                if (null != callback && !StringUtil.isEmpty(mDeviceID)) {
                    callback.onSuccess(mDeviceID);
                }
            }

            @Override
            public void onFailure(ErrorCode code) {
                Logger.error(TAG, "Request device id fail, code = " + code);
                if (null != callback) {
                    callback.onFailure(code);
                }
            }
        });
    }


    /**
     * 获取设备语言设置
     */
    public static int getLanguageType() {
        Locale lan;
        // From Android N the first entry of the user's locale list is used; older versions use
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lan = LocaleList.getDefault().get(0);
        } else {
            lan = Locale.getDefault();
        }

        String country = lan.getCountry();
        String language = lan.getLanguage();
        Logger.debug(TAG, "Country:" + country + ", Lang:" + language);

        HashMap<String, String> lanMap = new HashMap<String, String>();
        lanMap.put("zh-hk", "1");
        lanMap.put("zh", "1");
        lanMap.put("en", "3");
        lanMap.put("ar", "4");
        lanMap.put("ko","5");

        // Codes: zh with country CN gives 2, any other zh 1, en 3, ar 4, ko 5, anything else 3.
        // For example, zh_TW has language "zh" and country "TW", so it skips this branch and maps
        // to 1, while ko_KR maps to 5.
        if (country.equals("CN") && language.equals("zh")) {
            return 2;
        }
        else if (lanMap.containsKey(language)) {
            return Integer.parseInt(lanMap.get(language));
        }
        else {
            return 3;
        }
    }

    /**
     *是否有可用网络
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {

        // Needs the ACCESS_NETWORK_STATE permission; true only when an active network exists and
        // reports CONNECTED.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPolicyAgreed(Context context) {
        return context.getSharedPreferences(SP_DEVICE_POLICY, Context.MODE_PRIVATE)
                .getBoolean(SP_POLICY, false);
    }

    /**
     * Written synchronously with commit; isPolicyAgreed stays false until this stores true.
     */
    public static void setPolicyAgreed(Context context, boolean isAgree) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_POLICY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_POLICY, isAgree);
        editor.commit();
    }

    public static String getPackageName(Context context) {
        // Stays an empty string when the package lookup fails.
        String packageName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            int versionCode = pi.versionCode;
            packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageName;
    }
}
