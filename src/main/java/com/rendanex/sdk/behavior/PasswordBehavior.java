/*
 * Sends signed requests for password changes and email codes and returns each result to the SDK
 * handler as a Message. Each method builds a parameter map, signs it with the MD5 of its values
 * joined by "|" with the secret key last, and obtains a Message in advance whose what value
 * identifies the reply. Both HTTP callbacks post that Message, with obj starting with the
 * ErrorCode (FAIL on transport failure), followed by the inputs and the calling HRGBaseActivity,
 * so the handler receives the activity that made the request.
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

/**
 * Describe: 密码相关请求
 */
public class PasswordBehavior {

    /**
     * 修改密码
     *
     * @param uid            用户ID
     * @param old_pwd        旧密码
     * @param new_pwd        新密码
     * @param hrgBaseActivity HRGBaseActivity
     */
    public static void changePassword(final String uid, final String old_pwd, final String new_pwd, final HRGBaseActivity hrgBaseActivity) {
        String app_id = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("opassword", old_pwd);
        params.put("npassword", new_pwd);
        params.put("app_id", app_id);
        // Example: uid "u", old "o", new "n", app "a" and key "k" sign the string "u|o|n|a|k".
        params.put("sign", MD5Util.encode(uid + "|" + old_pwd + "|" + new_pwd + "|" + app_id + "|" + secretKey));

        final Message msg = Message.obtain();
        // what 10 identifies this reply; obj is {ErrorCode, uid, new password, activity}.
        msg.what = 10;
        SDKHttpHelper.changePassword(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                msg.obj = new Object[]{code, uid, new_pwd, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
            @Override
            public void onFailure(String reason) {
                // The failure branch keeps the same four-element shape as success, so the handler
                // can unpack either one the same way.
                msg.obj = new Object[]{ErrorCode.FAIL, uid, new_pwd, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 重置密码
     *
     * @param email          邮箱
     * @param code           验证码
     * @param new_pwd        新密码
     * @param hrgBaseActivity HRGBaseActivity
     */
    public static void resetPassword(final String email, final int code, final String new_pwd, final HRGBaseActivity hrgBaseActivity) {
        String app_id = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        // code is an int sent as its decimal string, and the sign gets the same text through
        // concatenation.
        params.put("code", String.valueOf(code));
        params.put("password", new_pwd);
        params.put("app_id", app_id);
        params.put("sign", MD5Util.encode(email + "|" + code + "|" + new_pwd + "|" + app_id + "|" + secretKey));

        final Message msg = Message.obtain();
        // what 16 identifies this reply, which goes through SDKHttpHelper.forgetPassword; obj is
        // {ErrorCode, email, new password, activity}.
        msg.what = 16;
        SDKHttpHelper.forgetPassword(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Inside this callback, the local code is the server's ErrorCode and hides the int
                // parameter of the same name; the verification code is not passed on.
                ErrorCode code = JsonHelper.getCode(data);
                msg.obj = new Object[]{code, email, new_pwd, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String reason) {
                msg.obj = new Object[]{ErrorCode.FAIL, email, new_pwd, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 发送邮箱验证码. The handler handles what 12; obj is {ErrorCode, activity}.
     */
    public static void sendEmailCode(final String email, final String type, final HRGBaseActivity hrgBaseActivity) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("type", type);
        params.put("game_id", gameId);
        params.put("app_id", appId);
        // Unlike changePassword and resetPassword, this sign includes the game ID, in the order
        // email, type, game, app, key.
        params.put("sign", MD5Util.encode(email + "|" + type + "|" + gameId + "|" + appId + "|" + ManifestUtil.SECRET_KEY));

        final Message msg = Message.obtain();
        msg.what = 12;
        SDKHttpHelper.sendEmailCode(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // obj has only two elements, the ErrorCode and the activity, on both success and
                // failure.
                msg.obj = new Object[]{JsonHelper.getCode(data), hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String reason) {
                msg.obj = new Object[]{ErrorCode.FAIL, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 校验邮箱验证码. The handler handles what 14; obj is {ErrorCode, email, code, activity}.
     */
    public static void validateCode(final String email, final int code, final String type, final HRGBaseActivity hrgBaseActivity) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("code", String.valueOf(code));
        params.put("type", type);
        params.put("game_id", gameId);
        params.put("app_id", appId);
        // The sign order is email, code, type, game, app, key, with code written as its decimal
        // text.
        params.put("sign", MD5Util.encode(email + "|" + code + "|" + type + "|" + gameId + "|" + appId + "|" + ManifestUtil.SECRET_KEY));

        final Message msg = Message.obtain();
        msg.what = 14;
        SDKHttpHelper.validateCode(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // Here code is not hidden by a local, so the verification code the user entered is
                // passed back, boxed as an Integer, on both success and failure.
                msg.obj = new Object[]{JsonHelper.getCode(data), email, code, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String reason) {
                msg.obj = new Object[]{ErrorCode.FAIL, email, code, hrgBaseActivity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }
}
