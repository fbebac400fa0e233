/*
 * Reports an install for the given device id to /game/install. Only when the server answers with
 * ErrorCode.SUCCESS does it call DeviceUtil.setLaunched. Transport errors and other codes are only
 * logged and leave the launch flag unset.
 */
package com.rendanex.sdk.http.task;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.HttpTask;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class InstallReportTask implements HttpTask {
    private final static String TAG = "InstallReportTask";
    private String deviceId;

    public InstallReportTask(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getUrl() {
        return SDKHttpHelper.URL + "/game/install";
    }

    @Override
    public Map<String, String> getParams() {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameId);
        // type is fixed at 3, and the signature hard-codes the same "|3|", so the two must change
        // together. The device id is sent under the name token.
        map.put("type", String.valueOf(3));
        map.put("token", deviceId);
        map.put("app_id", appId);
        map.put("sign", MD5Util.encode(gameId + "|3|" + deviceId + "|" + appId + "|" + secretKey));
        return map;
    }

    @Override
    public void onSuccess(String json) {
        ErrorCode code = JsonHelper.getCode(json);
        if (code == ErrorCode.SUCCESS) {
            DeviceUtil.setLaunched(HRGGameApplication.getAppContext());
        } else {
            Logger.error(TAG, "Install. Code = " + code);
        }
    }

    @Override
    public void onFailure(String error) {
        Logger.error(TAG, "Install. Error = " + error);
    }
}
