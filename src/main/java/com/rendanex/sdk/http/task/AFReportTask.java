/*
 * Posts the player's role id, uid and attribution identifiers to /user/afReportInfo and reports
 * the outcome through AFReportCallback. getParams has to run before onSuccess, because it builds
 * the signed request and keeps the signature in afReport. onSuccess then passes that signature,
 * not any field of the response, to the callback.
 */
package com.rendanex.sdk.http.task;

import android.content.Context;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.HttpTask;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AFReportTask implements HttpTask {
    private final static String TAG = "AFReportTask";

    /**
     * onSuccess receives the request signature; onFailed receives either the raw response body or
     * the transport error text.
     */
    public interface AFReportCallback {
        void onSuccess(String report);

        void onFailed(String error);
    }

    private Context mcontext;
    private AFReportCallback callback;


    /**
     * Holds the signature from the latest getParams call; it is still empty if onSuccess fires
     * before getParams has run.
     */
    private String afReport = "";

    public AFReportTask(Context context, AFReportCallback callback) {
        this.mcontext = context;
        this.callback = callback;
    }


    @Override
    public String getUrl() {
        String url = SDKHttpHelper.URL + "/user/afReportInfo";
        Logger.debug(TAG, "post url: " + url);
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String roleId = SDKConfig.getInstance().getRoleId();
        String uid = SDKConfig.getInstance().getUid();
        String af_appid = SDKConfig.getInstance().getAf_appid();
        String afid = SDKConfig.getInstance().getAfid();
        String advertising_id = SDKConfig.getInstance().getAdvertising_id();
        // The signed fields are joined by "|" with the secret key last. The literal -1 matches the
        // idfa value put below, so the two must change together. The key goes into the hash only,
        // not into the map.
        String signStr = gameId + "|" + roleId + "|" + uid + "|" + af_appid + "|" + afid + "|-1|" + advertising_id + "|" + appId + "|" + ManifestUtil.SECRET_KEY;
        String sign = MD5Util.encode(signStr);

        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("app_id", appId);
        map.put("uid", uid);
        map.put("af_app_id", af_appid);
        map.put("appsflyer_id", afid);
        map.put("advertising_id", advertising_id);
        map.put("role_id", roleId);
        map.put("idfa", "-1");
        map.put("sign", sign);
        Logger.debug(TAG, "post data: " + map.toString());
        afReport = sign;
        return map;
    }

    @Override
    public void onSuccess(String json) {
        ErrorCode code = JsonHelper.getCode(json);
        // Any code other than ErrorCode.SUCCESS sends the whole JSON body to onFailed. callback
        // must be non-null, since no path here checks it.
        if (code == ErrorCode.SUCCESS) {//成功
            callback.onSuccess(afReport);
        } else {
            callback.onFailed(json);
        }
    }

    @Override
    public void onFailure(String error) {
        callback.onFailed(error);
    }
}
