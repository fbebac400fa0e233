/*
 * Requests the game configuration from /game/config and hands the result to the SDK's handler as a
 * Message, not through a callback. Both outcomes post what 2 with an Object[] of {ErrorCode,
 * body}, so the receiver tells success from failure only by the code.
 */
package com.rendanex.sdk.http.task;

import android.os.Message;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.HttpTask;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class GetConfigTask implements HttpTask {
    private final static String TAG = "GetConfigTask";

    @Override
    public String getUrl() {
        String url = SDKHttpHelper.URL + "/game/config";
        Logger.debug(TAG, "post url: " + url);
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        // The signature covers game id, app id and the secret key in that order, for example
        // "G|A|KEY". The key is sent only inside the hash.
        String signStr = gameId + "|" + appId + "|" + ManifestUtil.SECRET_KEY;

        Map<String, String> map = new HashMap<>();
        map.put("game_id", gameId);
        map.put("app_id", appId);
        map.put("sign", MD5Util.encode(signStr));
        Logger.debug(TAG, "post data: " + map.toString());

        return map;
    }

    @Override
    public void onSuccess(String json) {
        ErrorCode code = JsonHelper.getCode(json);
        Message message = Message.obtain();
        message.what = 2;
        message.obj = new Object[]{code, json};
        HRGGameSDK.getInstance().getHandler().sendMessage(message);
    }

    @Override
    public void onFailure(String error) {
        Message message = Message.obtain();
        message.what = 2;
        // Transport failures become ErrorCode.FAIL with an empty body, which keeps the same array
        // shape that onSuccess posts.
        message.obj = new Object[]{ErrorCode.FAIL, ""};
        HRGGameSDK.getInstance().getHandler().sendMessage(message);
    }
}
