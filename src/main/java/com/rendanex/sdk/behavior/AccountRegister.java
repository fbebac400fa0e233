/*
 * Sends an email registration request signed like the email login, with type 3, the device id, the
 * game and app ids, and an MD5 sign that ends with the manifest key. The reply is not processed
 * here: a Message with what 6 carries the error code, the response or error text, and the activity
 * to the SDK handler.
 */
package com.rendanex.sdk.behavior;

import android.os.Message;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.ui.HRGBaseActivity;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountRegister {

    /**
     * @param email
     * @param password
     * @param activity
     */
    public static void register(String email, String password, final HRGBaseActivity activity) {
        final String deviceToken = DeviceUtil.getDeviceId();
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("email", email);
        paramMap.put("password", password);
        paramMap.put("type", String.valueOf(3));
        paramMap.put("token", deviceToken);
        paramMap.put("game_id", gameId);
        paramMap.put("app_id", appId);
        // The sign string is email|password|3|device|game|app followed by the key, the same order
        // as AccountLogin.login.
        paramMap.put("sign", MD5Util.encode(email + "|" + password +"|" +"3|" +deviceToken + "|" + gameId + "|" + appId + "|" + secretKey));

        final Message msg = Message.obtain();
        msg.what = 6;
        SDKHttpHelper.register(paramMap, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                final ErrorCode code = JsonHelper.getCode(responseStr);
                // The payload has three items and no account type, unlike the login payloads, so
                // handler code for what 6 reads a different layout.
                msg.obj = new Object[]{code, responseStr, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Unlike the login calls, the failure payload passes the HTTP error message
                // instead of an empty string.
                msg.obj = new Object[]{ErrorCode.FAIL, errorMsg, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }
}
