/*
 * Asks the server for a device id built from the phone's identifiers and answers through
 * DeviceIdCallback on every path where the callback is non-null. getParams gathers the values from
 * a DeviceInfo made from the stored context and signs them. Whenever the server gives no usable
 * id, onSuccess and onFailure fall back to DeviceUtil.getDeviceId(), so callers never have to
 * handle a missing result themselves.
 */
package com.rendanex.sdk.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.HttpTask;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.DeviceInfo;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class GetDeviceIdTask implements HttpTask {
    private final static String TAG = "GetDeviceIdTask";
    private Context context;
    private DeviceIdCallback callback;

    public interface DeviceIdCallback {
        void onResult(String deviceId);
    }

    public GetDeviceIdTask(Context context, DeviceIdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public String getUrl() {
        return SDKHttpHelper.URL + "/user/getAndroidDeviceId";
    }

    @Override
    public Map<String, String> getParams() {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        DeviceInfo deviceInfo = new DeviceInfo(context);
        String imei = deviceInfo.getAdvertisingId();
        String androidId = deviceInfo.getAndroidId();
        String macAddress = deviceInfo.getMacAddress();
        String osVersion = deviceInfo.getOsVersion();
        String brand = deviceInfo.getBrand();
        String model = deviceInfo.getModel();
        String serial = deviceInfo.getSerial();

        // The same eight values, in the same order, feed the signature below, so adding or
        // reordering a field means changing both places.
        Map<String, String> map = new HashMap<>();
        map.put("imei", imei);
        map.put("android_id", androidId);
        map.put("mac_address", macAddress);
        map.put("os_version", osVersion);
        map.put("brand", brand);
        map.put("model", model);
        map.put("serial", serial);
        map.put("app_id", appId);

        // String.format renders a null as the text "null", so a missing identifier is signed as
        // that text while the map holds null. The secret key comes last and is not sent.
        String sign = MD5Util.encode(String.format(
                "%s|%s|%s|%s|%s|%s|%s|%s|%s",
                imei,
                androidId,
                macAddress,
                osVersion,
                brand,
                model,
                serial,
                appId,
                secretKey
        ));
        map.put("sign", sign);

        return map;
    }

    @Override
    public void onSuccess(String json) {
        String deviceId;
        ErrorCode code = JsonHelper.getCode(json);
        if (code == ErrorCode.SUCCESS) {
            deviceId = JsonHelper.getStringValueInData(json, "device_id");
            // A success code with an empty or missing device_id still falls back to
            // DeviceUtil.getDeviceId().
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceUtil.getDeviceId();
            }
            if (callback != null) {
                callback.onResult(deviceId);
            }
        } else {
            // A non-success code is only logged; the caller still receives
            // DeviceUtil.getDeviceId().
            Logger.error(TAG, "Request device id. Code:" + code);
            if (callback != null) {
                callback.onResult(DeviceUtil.getDeviceId());
            }
        }
    }

    @Override
    public void onFailure(String error) {
        // A transport error takes the same fallback as a rejected request.
        Logger.error(TAG, "Request device id. Error:" + error);
        if (callback != null) {
            callback.onResult(DeviceUtil.getDeviceId());
        }
    }
}
