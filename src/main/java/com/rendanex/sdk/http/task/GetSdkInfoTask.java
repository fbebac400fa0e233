/*
 * Fetches the API base address for the given environment and stores it in SDKHttpHelper, then
 * starts payment setup. The request goes to the fixed SDKHttpHelper.INFO endpoint. The other tasks
 * in this package read SDKHttpHelper.URL each time getUrl is called, so they reach the returned
 * host only after onSuccess has stored it.
 */
package com.rendanex.sdk.http.task;

import android.text.TextUtils;
import android.widget.Toast;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.http.HttpTask;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.DeviceInfo;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class GetSdkInfoTask implements HttpTask {
    private final static String TAG = "GetSdkInfoTask";
    private String env;

    public GetSdkInfoTask(String env) {
        this.env = env;
    }

    @Override
    public String getUrl() {
        Logger.debug(TAG, "post url: " + SDKHttpHelper.INFO);
        return SDKHttpHelper.INFO;
    }

    @Override
    public Map<String, String> getParams() {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        DeviceInfo deviceInfo = new DeviceInfo(HRGGameApplication.getAppContext());
        String androidId = deviceInfo.getAndroidId();
        // Signed as androidId|env|appId|key; the android id is sent under the name device_id.
        String signStr = androidId + "|" + env + "|" + appId + "|" + secretKey;

        Map<String, String> map = new HashMap<>();
        map.put("device_id", androidId);
        map.put("env", env);
        map.put("app_id", appId);
        map.put("sign", MD5Util.encode(signStr));
        Logger.debug(TAG, "post data: " + map.toString());
        return map;
    }

    @Override
    public void onSuccess(String json) {
        String url = JsonHelper.getStringValueInData(json, "url");
        // A non-empty url is the only test of success here; the response code is not checked. When
        // url is empty, URL and NEW_PAY keep their old values and payInit is skipped.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(HRGGameApplication.getAppContext(), "Get Sdk Info Failed: 01", Toast.LENGTH_SHORT).show();
            return;
        }
        SDKHttpHelper.NEW_PAY = JsonHelper.getStringValueInData(json, "new_pay");
        SDKHttpHelper.URL = url;
        Logger.debug(TAG, "INFO: " + getUrl());
        Logger.debug(TAG, "INFO: " + getUrl());
        Logger.debug(TAG, "URL: " + SDKHttpHelper.URL);

        // URL is assigned first, so anything payInit reads from SDKHttpHelper.URL already sees the
        // new value.
        HRGGameSDK.getInstance().payInit();
    }

    @Override
    public void onFailure(String error) {
        Toast.makeText(HRGGameApplication.getAppContext(), "Get Sdk Info Failed: 02", Toast.LENGTH_SHORT).show();
    }
}
