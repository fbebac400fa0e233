/*
 * Builds signed parameter maps from manifest values, device data and stored SDK state, then sends
 * them through SDKHttpHelper. Every request carries a sign field: the MD5 of its values joined by
 * "|" in a fixed order, with the secret key appended last, so changing a value or its place in
 * that string changes the signature. getGameConfig and getLoginConfig return their result by
 * filling a Message obtained in advance and posting it to the SDK handler, with obj set to
 * {ErrorCode, raw response}. The report methods only log the outcome, except that installReport
 * also marks the device as launched on success. requestDeviceId runs on its own looper thread and
 * answers through a DeviceCallback.
 */
package com.rendanex.sdk.behavior;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.DeviceCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.DeviceInfo;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 数据相关请求
 */
public class DataBehavior {
    /**
     * Log tag used by every Logger call in this class.
     */
    private final static String TAG = "DataBehavior";

    /**
     * 获得游戏配置数据
     */
    public static void getGameConfig() {

        // Game ID, app ID and secret key are static ManifestUtil fields; the key only goes into
        // the sign input and is never put in the map.
        final String gameID = ManifestUtil.GAME_ID;
        String appID = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, String> maps = new HashMap<>();
        maps.put("game_id", gameID);
        maps.put("app_id", appID);
        // Example: gameID "g", appID "a" and key "k" sign the string "g|a|k".
        maps.put("sign", MD5Util.encode(gameID + "|" + appID + "|" + secretKey));

        // The Message is obtained before the request so that either callback can fill obj and post
        // this same instance; what 2 identifies this reply to the SDK handler.
        final Message msg = Message.obtain();
        msg.what = 2;
        SDKHttpHelper.getGameConfig(maps, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                // JsonHelper.getCode turns the response body into an ErrorCode; the raw body is
                // passed along so the receiver can read the config from it.
                ErrorCode code = JsonHelper.getCode(data);
                msg.obj = new Object[]{code, data};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String reason) {
                // On transport failure obj keeps the same two-element shape, with FAIL and an
                // empty string, so both outcomes unpack the same way.
                msg.obj = new Object[]{ErrorCode.FAIL, ""};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });

    }


    /**
     * 获得登录配置数据
     */
    public static void getLoginConfig() {
        // When ENABLE_CHECKGUEST is off, the method returns before any request is made, so no
        // message with what 17 is ever posted.
        if(!ManifestUtil.ENABLE_CHECKGUEST){
            return;
        }
        final String gameID = ManifestUtil.GAME_ID;
        String appID = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;

        Map<String, String> maps = new HashMap<>();
        // getGuestUniqueID is called twice, once for the map and once for the sign; both calls
        // must return the same value or the signature will not match the unique_id that was sent.
        maps.put("unique_id", DeviceUtil.getGuestUniqueID());
        maps.put("game_id", gameID);
        maps.put("app_id", appID);
        maps.put("sign", MD5Util.encode(
                DeviceUtil.getGuestUniqueID() + "|" + gameID + "|" + appID + "|" + secretKey));

        final Message msg = Message.obtain();
        // what 17 identifies this reply; obj has the same {ErrorCode, data} shape as in
        // getGameConfig.
        msg.what = 17;
        SDKHttpHelper.getLoginConfig(maps, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode errorCode = JsonHelper.getCode(data);
                msg.obj = new Object[]{errorCode, data};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }

            @Override
            public void onFailure(String reason) {
                msg.obj = new Object[]{ErrorCode.FAIL, ""};
                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
            }
        });

    }

    /**
     * 上报游戏区服
     *
     * @param server_id 区服ID
     */
    public static void enterGame(String server_id, String vip) {

        String _game_id = ManifestUtil.GAME_ID;
        String _app_id = ManifestUtil.APP_ID;
        String _secretKey = ManifestUtil.SECRET_KEY;
        // getCurrentUser() is dereferenced directly, so a current user must be set in AccountUtil
        // before this is called.
        String _uid = AccountUtil.getInstance().getCurrentUser().getUid();

        Map<String, String> maps = new HashMap<>();
        maps.put("game_id", _game_id);
        maps.put("server_id", server_id);
        maps.put("uid", _uid);
        // The vip argument is sent under the key pid and takes the fourth place in the sign
        // string.
        maps.put("pid", vip);
        // src is the constant 3, and the sign string repeats it as the literal 3; the two must
        // stay equal.
        maps.put("src", String.valueOf(3));
        maps.put("app_id", _app_id);
        maps.put("sign", MD5Util.encode(_game_id + "|" + server_id + "|" + _uid + "|" + vip + "|" + 3 + "|" + _app_id + "|" + _secretKey));

        // The result is only logged; nothing is posted to the handler or returned to the caller.
        SDKHttpHelper.enterGame(maps, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                Logger.info(TAG, "Enter game. Code = " + code);
            }

            @Override
            public void onFailure(String reason) {
                Logger.error(TAG, "Enter game. Error = " + reason);
            }
        });

    }

    /**
     * 安装上报
     */
    public static void installReport(String token) {
        String _game_id = ManifestUtil.GAME_ID;
        String _app_id = ManifestUtil.APP_ID;
        String _secretKey = ManifestUtil.SECRET_KEY;

        Map<String, String> maps = new HashMap<>();
        maps.put("game_id", _game_id);
        maps.put("type", String.valueOf(3));
        maps.put("token", token);
        maps.put("app_id", _app_id);
        // Example: game "g", token "t", app "a" and key "k" sign the string "g|3|t|a|k", where 3
        // matches the type field.
        maps.put("sign", MD5Util.encode(_game_id + "|" + 3 + "|" + token + "|" + _app_id + "|" + _secretKey));

        SDKHttpHelper.installReport(maps, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                // Only a SUCCESS code records the launch through DeviceUtil.setLaunched with the
                // application context; any other code, or a failed request, only logs.
                if (code == ErrorCode.SUCCESS) {
                    DeviceUtil.setLaunched(HRGGameApplication.getAppContext());
                } else {
                    Logger.error(TAG, "Install. Code = " + code);
                }
            }

            @Override
            public void onFailure(String reason) {
                Logger.error(TAG, "Install. Error = " + reason);
            }
        });
    }

    /**
     * 申请设备ID
     */
    public static void requestDeviceId(final Context context, final DeviceCallback callback) {
        // The request runs on a new thread that calls Looper.prepare(), so HTTP callbacks and any
        // Handler created on this thread have a looper. The HTTP callbacks quit it, which ends the
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Looper.prepare();
                // The looper is kept in a final local so that the HTTP callbacks can quit it from
                // inside.
                final Looper looper = Looper.myLooper();

                String app_id = ManifestUtil.APP_ID;
                String secretKey = ManifestUtil.SECRET_KEY;

                DeviceInfo deviceInfo = new DeviceInfo(context);
                // The advertising ID is sent under the key imei; the seven device values plus
                // app_id appear in the same order in the map and in the sign.
                final String imei = deviceInfo.getAdvertisingId();
                final String androidId = deviceInfo.getAndroidId();
                final String mac = deviceInfo.getMacAddress();
                final String osVersion = deviceInfo.getOsVersion();
                final String brand = deviceInfo.getBrand();
                final String model = deviceInfo.getModel();
                final String serial = deviceInfo.getSerial();

                Map<String, String> params = new HashMap<>();
                params.put("imei", imei);
                params.put("android_id", androidId);
                params.put("mac_address", mac);
                params.put("os_version", osVersion);
                params.put("brand", brand);
                params.put("model", model);
                params.put("serial", serial);
                params.put("app_id", app_id);
                // String.format joins nine values with "|" and puts the secret key last; a null
                // value appears in the sign string as the text "null".
                params.put("sign", MD5Util.encode(String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s"
                        , imei, androidId, mac, osVersion, brand, model, serial, app_id, secretKey)));
                SDKHttpHelper.getDeviceID(params, new BaseHttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        // Quitting first lets Looper.loop() return after this callback finishes,
                        // so the thread ends whatever the outcome.
                        looper.quit();
                        ErrorCode code = JsonHelper.getCode(data);
                        if (code == ErrorCode.SUCCESS) {
                            // With a null callback, a successful reply still has its code checked,
                            // but the device ID is never read.
                            if(callback != null){
                                String deviceId;
                                try {
                                    // JsonHelper.getData extracts the payload, which must be a
                                    // JSON object holding a device_id string; if parsing fails,
                                    // the caller still gets onSuccess, with "-1".
                                    deviceId = new JSONObject(JsonHelper.getData(data)).getString("device_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    deviceId = "-1";
                                }
                                callback.onSuccess(deviceId);
                            }
                        } else {
                            Logger.error(TAG, "Request device id. Code = " + code);
                            if (callback != null) {
                                // A non-success server code is passed on unchanged, while a
                                // transport failure below always reports ErrorCode.FAIL.
                                callback.onFailure(code);
                            }
                        }
                    }

                    @Override
                    public void onFailure(String reason) {
                        looper.quit();
                        Logger.error(TAG, "Request device id. Error = " + reason);
                        if (callback != null) {
                            callback.onFailure(ErrorCode.FAIL);
                        }
                    }
                });

                // loop() blocks this thread until one of the HTTP callbacks calls quit.
                Looper.loop();
            }
        }).start();

    }

    /**
     * 分享上报
     */
    public static void shareReport(int type, String shareChannel, String ext) {
        String game_id = ManifestUtil.GAME_ID;
        String app_id = ManifestUtil.APP_ID;
        String secretKey = ManifestUtil.SECRET_KEY;
        // Like enterGame, this needs a current user; server_id and role_id are whatever SDKConfig
        // last stored.
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        String server_id = SDKConfig.getInstance().getServerId();
        String role_id = SDKConfig.getInstance().getRoleId();
        // An empty or null ext becomes "-1" before it goes into both the map and the sign, so the
        // ext that is sent and signed is never empty.
        ext = TextUtils.isEmpty(ext) ? "-1" : ext;
        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("uid", uid);
        params.put("server_id", server_id);
        params.put("role_id", role_id);
        params.put("share_channel", shareChannel);
        // type is an int sent as its decimal string; the sign gets the same text through string
        // concatenation.
        params.put("type", String.valueOf(type));
        params.put("ext", ext);
        params.put("app_id", app_id);
        params.put("sign", MD5Util.encode(game_id + "|" + uid + "|" + server_id + "|"
                + role_id + "|" + shareChannel + "|" + type + "|" + ext + "|" + app_id + "|" + secretKey));
        SDKHttpHelper.shareReport(params, new BaseHttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String data) {
                ErrorCode code = JsonHelper.getCode(data);
                Logger.info(TAG, "Share report. Code:" + code);
            }

            @Override
            public void onFailure(String reason) {
                Logger.error(TAG, "Share report. Error: " + reason);
            }
        });
    }

    /**
     * 推送appsflyer信息到服务端
     */
    public static void afInfoReport() {

        // Reports the stored af app ID, af ID and advertising ID together with the role and uid,
        // all read from SDKConfig.
        final String game_id = ManifestUtil.GAME_ID;
        String app_id = ManifestUtil.APP_ID;

        String role_id = SDKConfig.getInstance().getRoleId();
        // Here uid comes from SDKConfig, not from AccountUtil as in enterGame and shareReport.
        String uid = SDKConfig.getInstance().getUid();

        String af_appid = SDKConfig.getInstance().getAf_appid();
        String afid = SDKConfig.getInstance().getAfid();
        String advertising_id = SDKConfig.getInstance().getAdvertising_id();
        // idfa is always the constant "-1" on this path, both in the map and in the signature.
        String idfa = "-1";
        // The sign order is game, role, uid, af_appid, afid, idfa, advertising_id, app, key; only
        // this order matters, since a HashMap keeps no order.
        String signstr = game_id + "|" + role_id + "|" + uid + "|" + af_appid + "|" + afid + "|" + idfa + "|"
                + advertising_id + "|" + app_id + "|" + ManifestUtil.SECRET_KEY;

        String sign = MD5Util.encode(signstr);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("app_id", app_id);
        params.put("uid", uid);
        params.put("af_app_id", af_appid);
        params.put("appsflyer_id", afid);
        params.put("advertising_id", advertising_id);
        params.put("role_id", role_id);
        params.put("idfa", idfa);
        params.put("sign", sign);

        // The debug log prints the whole parameter map, including sign, but not the secret key.
        Logger.debug(TAG, "post data: " + params.toString());

        SDKHttpHelper.reportAFInfo(params, new BaseHttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String data) {
                // Both outcomes are only logged, and the raw response body is logged whole rather
                // than parsed into a code.
                Logger.error(TAG, "afInfoReport. Code = " + data);
            }

            @Override
            public void onFailure(String reason) {
                Logger.error(TAG, "afInfoReport.fail Code = " + reason);
            }
        });
    }


    /**
     * Reports the uid, the stored advertising ID, the limit-ad-tracking flag and the app and OS
     * versions, signed with the same pipe-joined scheme.
     */
    public static void adInfoReport() {
        final String game_id = ManifestUtil.GAME_ID;
        String app_id = ManifestUtil.APP_ID;

        SDKConfig.getInstance().getRoleId();
        String uid = SDKConfig.getInstance().getUid();

        String is_limit_adtracking;
        // The limit-ad-tracking flag becomes "1" or "0" and is sent under the key lat.
        if (SDKConfig.getInstance().isIslimitadtracking()) {
            is_limit_adtracking = "1";
        } else {
            is_limit_adtracking = "0";
        }


        // DeviceInfo and the app version both come from the game activity held by HRGGameSDK, so
        // that activity must already be set.
        DeviceInfo info = new DeviceInfo(HRGGameSDK.getInstance().getGameActivity());
        // os_type "3" appears in the sign string, while the map sends the same value under the key
        // type as a separate literal; the two must stay equal.
        String os_type = "3";
        String app_version = info.getAppVersionName(HRGGameSDK.getInstance().getGameActivity());
        String os_version = info.getOsVersion();
        String sdk_version = app_version;
        // device_info carries the advertising ID stored in SDKConfig, not a value read from
        // DeviceInfo.
        String device_info = SDKConfig.getInstance().getAdvertising_id();

        // The sign order is game, uid, os_type, device_info, lat flag, app_version, os_version,
        // sdk_version, app, key.
        String signstr = game_id + "|" + uid + "|" + os_type + "|" + device_info + "|" + is_limit_adtracking + "|"
                + app_version + "|" + os_version + "|" + sdk_version + "|" + app_id + "|" + ManifestUtil.SECRET_KEY;

        String sign = MD5Util.encode(signstr);

        Map<String, String> params = new HashMap<>();
        params.put("game_id", game_id);
        params.put("uid", uid);
        params.put("type", "3");
        params.put("device_info", device_info);
        params.put("lat", is_limit_adtracking);
        params.put("app_version", app_version);
        params.put("os_version", os_version);
        params.put("sdk_version", sdk_version);
        params.put("app_id", app_id);
        params.put("sign", sign);

        Logger.debug(TAG, "post data: " + params.toString());

        // As in afInfoReport, the outcome is only logged.
        SDKHttpHelper.reportADInfo(params, new BaseHttpHelper.HttpCallback() {

            @Override
            public void onSuccess(String data) {
                Logger.error(TAG, "adInfoReport. Code = " + data);
            }

            @Override
            public void onFailure(String reason) {
                Logger.error(TAG, "adInfoReport.fail Code = " + reason);
            }
        });
    }

}
