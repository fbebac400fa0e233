/*
 * Collects device and install identifiers for reporting, returning "-1" for any value that is
 * missing or can't be read. The constructor starts a background fetch of the advertising ID that
 * writes a static field shared by all instances, so getAdvertisingId returns "-1" until a fetch
 * finishes. Hardware values come from Build and Settings.Secure, and the AppsFlyer and Adjust IDs
 * are looked up by reflection, so neither library has to be present.
 */
package com.rendanex.utils.hid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class DeviceInfo {
    private static final String TAG = "DeviceInfo";

    private Context mContext;

    private static volatile DeviceInfo instance;

    /**
     * Static and volatile, so a value written by any instance's fetch thread is seen by every
     * instance and thread.
     */
    private static volatile String advertisingId;
    /**
     * Per instance, so each new DeviceInfo, including one made directly rather than through
     * getInstance, starts its own fetch.
     */
    private boolean adIdFetchStarted = false;

    public DeviceInfo(Context context) {
        mContext = context;
        getAdvertisingIdAsync();
    }

    public static DeviceInfo getInstance(Context context) {
        // The check is repeated inside the lock, so only one instance is built and one fetch
        // started.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取广告id
     */
    public String getAdvertisingId() {
        // Null or blank gives "-1"; any other value is logged and returned, except a stored "-1",
        // which falls through to the last return unchanged.
        if (Utils.isEmpty(advertisingId) || advertisingId.equals("-1")) {
            if (Utils.isEmpty(advertisingId)) {
                return "-1";
            }
        } else {
            Log.i(TAG, "AdvertisingId:" + advertisingId);
            return advertisingId;
        }

        return advertisingId;
    }

    private void getAdvertisingIdAsync() {
        if (adIdFetchStarted) {
            return;
        }
        adIdFetchStarted = true;

        // Runs off the calling thread because the advertising ID call blocks; on any exception the
        // field keeps its earlier value, so callers keep getting that value or "-1".
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                            advertisingId = idInfo.getId();
                            Log.i(TAG, "Get AdvertisingId Successful. AdvertisingId:" + advertisingId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        ).start();
    }

    /**
     * 获取操作系统版本
     */
    public String getOsVersion() {
        String version = Build.VERSION.RELEASE; // 系统版本
        if (Utils.isEmpty(version)) {
            version = "-1";
        }

        return version;
    }

    public String getSerial() {
        String serial = "-1";
        try {
            // Reads Build.SERIAL by reflection; a null field value makes toString throw, and that
            // or any access error leaves "-1".
            serial = Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Utils.isEmpty(serial)) {
            serial = "-1";
        }

        return serial;
    }

    //获取品牌
    public String getBrand() {
        String brand = Build.BRAND;
        if (Utils.isEmpty(brand)) {
            brand = "-1";
        }

        return brand;
    }

    //获取机型
    public String getModel() {
        String model = Build.MODEL;
        if (Utils.isEmpty(model)) {
            model = "-1";
        }

        return model;
    }

    //获取androidId
    public String getAndroidId() {
        String androidId = "";
        // Settings.Secure can return null here, which Utils.isEmpty below turns into "-1".
        androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (Utils.isEmpty(androidId)) {
            androidId = "-1";
        }

        return androidId;
    }

    //获取MAC地址（固定返回 -1）
    public String getMacAddress() {
        return "-1";
    }

    //获取OSVersion
    public String getOSVersion() {
        String version = Build.VERSION.RELEASE; // 系统版本
        if (Utils.isEmpty(version))
        {
            version = "-1";
        }

        return version;
    }

    /**
     * 获取AppsFlyer 设备码
     */
    public String getAppsFlyerDeviceID() {
        String id = "-1";
        String className = "com.appsflyer.AppsFlyerLib";
        try {
            // The class is looked up by name, so a build without the library gives "-1" instead of
            // failing. The static getInstance is invoked with a null receiver, then
            // getAppsFlyerUID is called on its result with the stored context.
            Class<?> clazz = Class.forName(className);
            Object obj = clazz.getDeclaredMethod("getInstance").invoke(null);
            id = clazz.getDeclaredMethod("getAppsFlyerUID",Context.class).invoke(obj,mContext).toString();
        } catch (ClassNotFoundException  e) {
            Log.d(TAG, "Class not found:" + className);
            id = "-1";
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "Method not found:" + "getInstance"  + " or "+"getAppsFlyerUID");
            id = "-1";
        }  catch (NullPointerException e) {
                Log.d(TAG,"No appsflyer device id");
                id = "-1";
        }  catch (Exception e) {
            e.printStackTrace();
            id = "-1";
        }

        if (TextUtils.isEmpty(id)) {
            id = "-1";
        }

        Log.d(TAG,"getAppsFlyerDeviceID:" + id);
        return id;
    }

    /**
     * 获取Adjust的device id
     */
    public String getAdjustDeviceID() {
        String id = "-1";
        String className = "com.adjust.sdk.Adjust";
        try {
            Class<?> clazz = Class.forName(className);
            // getAdid is invoked as a static method with no arguments; a null result makes
            // toString throw, which the NullPointerException branch handles.
            id = clazz.getDeclaredMethod("getAdid").invoke(null).toString();

        } catch (ClassNotFoundException  e) {
            Log.d(TAG, "Class not found:" + className);
            id = "-1";
        } catch (NoSuchMethodException e) {
            Log.d(TAG, "Method not found:" + "getAdid");
            id = "-1";
        }  catch (NullPointerException e) {
            Log.d(TAG,"No adjust device id");
            id = "-1";
        }  catch (Exception e) {
            e.printStackTrace();
            id = "-1";
        }

        if (TextUtils.isEmpty(id)) {
            id = "-1";
        }

        Log.d(TAG,"getAdjustDeviceID:" + id);
        return id;
    }

}
