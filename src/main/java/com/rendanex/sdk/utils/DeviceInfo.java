/*
 * Reads device identifiers and build properties for one Context, storing each result in a field
 * and returning the string "-1" whenever a value is empty or cannot be read. Each getter
 * recomputes its value on every call instead of reusing the field. getIsLimitadTracking only
 * reflects the last successful getAdvertisingId call and stays false before one.
 */
package com.rendanex.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private Context mContext;

    private String macAddress;
    private String advertisingId;
    private String androidId;
    private String serial;
    private String brand;
    private String model;
    private String osVersion;
    private boolean islimitadtracking = false;

    public DeviceInfo(Context context) {
        mContext = context;
    }


    public String getAdvertisingId() {
        try {
            // Play services rejects this call on the main thread; any exception is caught and
            // leaves the previous value or null, which then becomes "-1".
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            advertisingId = adInfo.getId();
            islimitadtracking = adInfo.isLimitAdTrackingEnabled();
            Logger.info(TAG, "Get AdvertisingId Successful. AdvertisingId:" + advertisingId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(advertisingId)) advertisingId = "-1";
        return advertisingId;
    }

    public boolean getIsLimitadTracking(){
        return islimitadtracking;
    }

    public String getAndroidId() {
        ContentResolver contentResolver = mContext.getContentResolver();
        androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);

        if (StringUtil.isEmpty(androidId)) androidId = "-1";
        return androidId;
    }

    public String getMacAddress() {
        // MAC address is not collected
        macAddress = "-1";
        return macAddress;
    }


    public String getSerial() {
        try {
            // Build.SERIAL is read by reflection; any failure is swallowed and the value falls
            // back to "-1".
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (StringUtil.isEmpty(serial)) serial = "-1";
        return serial;
    }


    public String getBrand() {
        brand = Build.BRAND;
        if (StringUtil.isEmpty(brand)) brand = "-1";
        return brand;
    }


    public String getModel() {
        model = Build.MODEL;

        if (StringUtil.isEmpty(model)) model = "-1";
        return model;
    }

    public String getOsVersion() {
        osVersion = Build.VERSION.RELEASE;

        if (StringUtil.isEmpty(osVersion)) osVersion = "-1";
        return osVersion;
    }

    public String getAppVersionName(Context context) {
        // Returns an empty string rather than "-1" when the package is not found, and uses the
        // passed context, not mContext.
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            int versionCode = pi.versionCode;
            String packageName = pi.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
