/*
 * Builds signed login and bind requests for guest, email and third-party accounts and sends them
 * through SDKHttpHelper. Each request carries the device id plus the game and app ids from
 * ManifestUtil. It also carries an MD5 sign over the values joined by pipes, with the manifest
 * secret key appended last, so changing the field order changes the sign. Most variants pack the
 * error code, raw response, an account type and the activity into a Message and post it to the SDK
 * handler. The Activity overload of guestLogin handles the response inline instead.
 */
package com.rendanex.sdk.behavior;

import android.app.Activity;
import android.os.Message;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.FireBaseStatic;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.ui.HRGBaseActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.views.FloatCircleManager;

import java.util.HashMap;
import java.util.Map;

public class AccountLogin {

    /**
     * 调用游客登录接口
     * @param activity 用于打开登陆失败提示SnackBar
     */
    public static void guestLogin(final Activity activity) {
        /**
         * 先去请求登陆接口，根据返回码判断登录是否成功
         */
        final String unique_id = DeviceUtil.getGuestUniqueID();
        final String token = DeviceUtil.getDeviceId();
        final String game_id = ManifestUtil.GAME_ID;
        final String app_id = ManifestUtil.APP_ID;
        final String secret_key = ManifestUtil.SECRET_KEY;

        // Type 3 is fixed in every request in this class and enters each sign string as the
        // literal "|3|".
        final Map<String, String> params = new HashMap<>();
        params.put("unique_id", unique_id);
        params.put("type", String.valueOf(3));
        params.put("token", token);
        params.put("game_id", game_id);
        params.put("app_id", app_id);
        // Example: unique_id u1, token d1, game g1 and app a1 sign the MD5 of "u1|3|d1|g1|a1|"
        // followed by the key.
        params.put("sign", MD5Util.encode(unique_id + "|3|" + token + "|" + game_id + "|" + app_id +"|" + secret_key));

        final Message msg = Message.obtain();
        msg.what = 4;

        SDKHttpHelper.guestLogin(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                // A null user from the parser counts as failure whatever the code says; the code
                // itself is only passed on to the dispatcher on a first login.
                final ErrorCode code = JsonHelper.getCode(responseStr);
                final HRGUser user = JsonHelper.getUserBean(responseStr);
                if(user == null) {
                    ToastUtil.showWithResName("hrg_toast_login_fail");
                    SnackbarUtil.showErrorCode(activity, ErrorCode.FAIL);
                }else {
                    int accType = 0;//0游客登录 1普通登录 2Facebook登录 3Google登录
                    user.setAccountType(accType);

                    // isLogined separates a switch from a first login: a switch only refreshes the
                    // stored account and skips tracking, the float circle and the login-result
                    // dispatch.
                    if(SDKConfig.getInstance().isLogined()) {
                        // 已经登录过了，说明是切换用户操作
                        AccountUtil.getInstance().updateAccount(user);
                    }else {// 第一次登录

                        String uid = user.getUid();
                        String token = user.getToken();
                        // The account, logged-in flag and uid are stored before the float circle
                        // shows and the login result is dispatched, so they are already in place
                        // for both.
                        AccountUtil.getInstance().switchAccount(user);
                        SDKConfig.getInstance().setLogined(true);
                        SDKConfig.getInstance().setUid(uid);
                        FloatCircleManager.getInstance().show();
                        AppsFlyerSDK.trackLogin(uid);
                        FireBaseStatic.trackEvent(uid, "login");
                        FacebookEvent.logEvent("SDKLogin");


                        EventDispatcher.getInstance().loginResult(code, uid, token);

                        // Any exception from the config chain, such as a null config or data
                        // object, is caught and printed so the success toast still shows.
                        try {
                            SDKConfig.getInstance().getLoginConfig().getData().setGuest(1);//设置当前登陆账号为游客
                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        ToastUtil.showWithResName("hrg_toast_login_success");
                    }
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A network or HTTP failure shows the same toast and FAIL snackbar as a response
                // whose user could not be parsed.
                ToastUtil.showWithResName("hrg_toast_login_fail");
                SnackbarUtil.showErrorCode(activity, ErrorCode.FAIL);
            }
        });
    }

    /**
     * 游客登录
     * @param activity
     */
    public static void guestLogin(final HRGBaseActivity activity) {
        /**
         * 先去请求登陆接口，根据返回码判断登录是否成功
         */
        final String unique_id = DeviceUtil.getGuestUniqueID();
        final String token = DeviceUtil.getDeviceId();
        final String game_id = ManifestUtil.GAME_ID;
        final String app_id = ManifestUtil.APP_ID;
        final String secret_key = ManifestUtil.SECRET_KEY;

        // Same parameters and sign as the Activity overload; only the response handling differs.
        final Map<String, String> params = new HashMap<>();
        params.put("unique_id", unique_id);
        params.put("type", String.valueOf(3));
        params.put("token", token);
        params.put("game_id", game_id);
        params.put("app_id", app_id);
        params.put("sign", MD5Util.encode(unique_id + "|3|" + token + "|" + game_id + "|" + app_id +"|" + secret_key));

        // Taken from the shared Message pool before the request; the callback fills obj, and the
        // SDK handler receives it with what 4, the code also used by email and third-party login.
        final Message msg = Message.obtain();
        msg.what = 4;

        SDKHttpHelper.guestLogin(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                final ErrorCode code = JsonHelper.getCode(responseStr);
                // Payload order is code, raw response, account type 0, activity; the handler reads
                // these positions, so the order must stay in step with it.
                msg.obj = new Object[]{code, responseStr, 0, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                // Failure still posts a message, with FAIL and an empty response, so the handler
                // receives exactly one message per request.
                msg.obj = new Object[]{ErrorCode.FAIL, "", 0, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 登陆接口
     * @param email
     * @param password
     * @param activity
     */
    public static void login(String email, String password, final HRGBaseActivity activity) {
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
        paramMap.put("sign", MD5Util.encode(email + "|" + password+"|3|" + deviceToken + "|" + gameId + "|" + appId + "|" + secretKey));


        final Message msg = Message.obtain();
        msg.what = 4;
        SDKHttpHelper.login(paramMap, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                final ErrorCode code = JsonHelper.getCode(responseStr);
                // Account type 1 marks an email login in the payload.
                msg.obj = new Object[]{code, responseStr, 1, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                msg.obj = new Object[]{ErrorCode.FAIL, "", 1, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 第三方登录，与SDK服务器进行同步
     * @param thirdId
     * @param thirdName
     * @param thirdUserName
     * @param thirdEmail
     * @param activity
     */
    public static void thirdLogin(String thirdId, String thirdName,
                                         String thirdUserName, String thirdEmail, final HRGBaseActivity activity) {
        final String deviceId = DeviceUtil.getDeviceId();
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        // The stored Facebook token is read for every provider; null or empty becomes "unknown",
        // which keeps the literal "null" out of the sign.
        String accessToken = FacebookSDK.getFb_token();
        if(accessToken == null || accessToken.equals(""))
            accessToken = "unknown";

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("third_id", thirdId);
        paramMap.put("third_name", thirdName);
        paramMap.put("third_username", thirdUserName);
        paramMap.put("third_email", thirdEmail);
        paramMap.put("type", String.valueOf(3));
        paramMap.put("token", deviceId);
        paramMap.put("game_id", gameId);
        paramMap.put("app_id", appId);

        // Only for the "HRG_HMT" channel area is access_token sent and inserted into the sign
        // between game id and app id; other areas leave it out of both. A null channel area throws
        // here.
        if(SDKConfig.getInstance().getChannel_area().equals("HRG_HMT")) {
            paramMap.put("access_token", accessToken);
            paramMap.put("sign", MD5Util.encode(thirdId + "|" + thirdName + "|" + thirdUserName + "|" + thirdEmail + "|3|" + deviceId + "|" + gameId + "|" + accessToken + "|" + appId + "|" + secretKey));
        }else {
            paramMap.put("sign", MD5Util.encode(thirdId + "|" + thirdName + "|" + thirdUserName + "|" + thirdEmail + "|3|" + deviceId + "|" + gameId + "|" + appId + "|" + secretKey));
        }
        final Message msg = Message.obtain();
        msg.what = 4;

        // Maps the provider name to an account type: "Facebook" 2, "Google" 3, "Line" 4, "Tw" 5,
        // anything else 1; for example, "Line" gives 4. Matching is case-sensitive, and a null
        // thirdName throws.
        final int accType = (thirdName.equals("Facebook") ? 2 : (thirdName.equals("Google") ? 3
                : (thirdName.equals("Line") ? 4 : (thirdName.equals("Tw") ? 5 : 1))));
        SDKHttpHelper.thirdLogin(paramMap, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                final ErrorCode code = JsonHelper.getCode(responseStr);
                msg.obj = new Object[]{code, responseStr, accType, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                msg.obj = new Object[]{ErrorCode.FAIL, "", accType, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }

    /**
     * 绑定第三方
     * @param thirdId
     * @param thirdToken
     * @param thirdName
     * @param thirdUserName
     * @param thirdEmail
     */
    public static void thirdBind(String thirdId, String thirdToken, String thirdName,
           String thirdUserName, String thirdEmail, final HRGBaseActivity activity) {
        String gameId = ManifestUtil.GAME_ID;
        String appId = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String,String> paramMap = new HashMap<>();
        paramMap.put("game_id",gameId);
        // Requires a current user; the uid is read once for the parameter and again for the sign,
        // and the two reads must agree.
        paramMap.put("uid", AccountUtil.getInstance().getCurrentUser().getUid());
        paramMap.put("third_id",thirdId);
        paramMap.put("third_name",thirdName);
        paramMap.put("third_username",thirdUserName);
        paramMap.put("third_email",thirdEmail);
        paramMap.put("third_token",thirdToken);
        paramMap.put("app_id",appId);
        // The sign order differs from login: game id first, then uid, the third-party fields, the
        // third-party token, app id and key.
        paramMap.put("sign", MD5Util.encode(gameId + "|" + AccountUtil.getInstance().getCurrentUser().getUid() + "|" + thirdId + "|" + thirdName + "|" + thirdUserName + "|"
                                            + thirdEmail + "|" + thirdToken + "|" + appId + "|" + secretKey));

        final Message msg = Message.obtain();
        // what 19 sets bind replies apart from login replies, which use 4.
        msg.what = 19;

        // Unlike thirdLogin, only Facebook (2) and Google (3) are told apart here; "Line" or "Tw"
        // fall through to 1.
        final int accType = (thirdName.equals("Facebook") ? 2 : thirdName.equals("Google") ? 3 : 1);
        SDKHttpHelper.bindThird(paramMap, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String responseStr) {
                final ErrorCode code = JsonHelper.getCode(responseStr);
                msg.obj = new Object[]{code, responseStr, accType, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                msg.obj = new Object[]{ErrorCode.FAIL, "", accType, activity};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });
    }
}
