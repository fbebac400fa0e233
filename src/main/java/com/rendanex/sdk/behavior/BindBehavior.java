/*
 * Binds an email and password to an existing uid by posting a signed request. The sign is the MD5
 * of uid, email, password and app id joined by pipes, followed by the manifest key. The reply goes
 * to the SDK handler as a Message with what 8.
 */
package com.rendanex.sdk.behavior;

import android.os.Message;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.ui.HRGBaseActivity;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

public class BindBehavior {

    /**
     * @param uid
     * @param email
     * @param password
     * @param activity
     */
    public static void bindEmail(String uid, String email, String password, final HRGBaseActivity activity) {
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", uid);
        paramMap.put("email", email);
        paramMap.put("password", password);
        paramMap.put("app_id", appId);
        paramMap.put("sign", MD5Util.encode(uid + "|" + email+ "|" + password + "|" + appId + "|" + secretKey));

        final Message msg = Message.obtain();
        msg.what = 8;
        SDKHttpHelper.bindEmail(paramMap, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                final ErrorCode code = JsonHelper.getCode(responseStr);
                // On success the payload order is code, uid, activity, email, password, with the
                // submitted email and password passed along to the handler.
                msg.obj = new Object[]{code, uid, activity, email, password};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure keeps the same five-item shape but blanks email and password, so the
                // handler can read the same positions.
                msg.obj = new Object[]{ErrorCode.FAIL, uid, activity, "", ""};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }
}
