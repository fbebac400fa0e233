/*
 * Implements the channel contract on top of HRGGameSDK and the HrgAdUtil ad wrapper. Application
 * start initializes the game SDK, then the ad SDK with an app id from manifest metadata; activity
 * creation checks OBB readability and reads the ad unit id. init registers one HRGGameSDKCallback
 * that turns each later SDK result (init, login, logout, purchase, goods info, account switch)
 * into ChannelCallback calls, with 0 for success and -1 for failure where a code is passed. login,
 * logout and pay therefore only start actions. updateRoleInfo stores the role that pay reads.
 */
package com.rendanex.channels.hrgin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.rendanex.channels.core.Channel;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.HRGOrder;
import com.rendanex.sdk.callback.HRGGameSDKCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.utils.permission.PermissionUtil;
import com.rendanex.utils.tool.ManifestUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONObject;

public class HrgSdk extends Channel {
    private static final String TAG = "HrgSdk";
    /**
     * Extension name that both enters the ad scenario and shows a rewarded video; it is also the
     * method name in the reward result.
     */
    private static final String METHOD_ADSHOW = "HrgAdShow";

    private static final String GOODS_INFO = "com.rendanex.channels.hrgin.goodsinfo";
    /**
     * Manifest metadata keys: the ad unit id is read in onCreate, the ad app id in onAppCreate.
     */
    private static final String HRG_AD_ADUNITID = "com.rendanex.sdk.ad.adunitid";
    private static final String HRG_AD_APPID = "com.rendanex.sdk.ad.appid";

    private String clientId;
    private String clientSecret;
    private int cafeId;
    /**
     * Set by updateRoleInfo; pay reads role id, server id and server name from it, so a role must
     * be reported before any payment.
     */
    private RoleInfo mRoleInfo;
    /** The order being paid, handed back with its pay result. */
    private OrderInfo mOrderInfo;
    /**
     * Filled in onCreate and used by the HrgAdInit extension, which takes the unit id from here
     * rather than from its own parameter.
     */
    private String hrgadunitid;

    @Override
    public void onAppCreate(final Application application) {
        HRGGameApplication.initialize(application);
        // The game SDK is initialized first; the ad SDK follows with the app id from the manifest.
        HrgAdUtil.getInstance().init(application, ManifestUtil.getStringData(application, HRG_AD_APPID));
    }

    @Override
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        // Permission is requested only when the OBB file exists but cannot be opened.
        if(!CheckObbReadPermission.checkObbReadPermission(activity))
        {
            RequestPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        hrgadunitid = ManifestUtil.getStringData(activity, HRG_AD_ADUNITID);
        Log.i(TAG, hrgadunitid);
    }

    @Override
    public void onStart(final Activity activity) {
        HRGGameSDK.getInstance().onStart();
    }

    @Override
    public void onStop(final Activity activity) {
        HRGGameSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy(final Activity activity) {
        HRGGameSDK.getInstance().onDestroy();
    }

    @Override
    public void onNewIntent(final Activity activity, final Intent intent) {
        HRGGameSDK.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        HRGGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void init(final Activity activity, final ChannelCallback callback) {
        initParams(activity);
        // This single callback object receives all later SDK results for the session, so the
        // ChannelCallback given to init is the one that hears about login, logout and payment.
        HRGGameSDK.getInstance().init(activity, new HRGGameSDKCallback() {
            @Override
            public void onInitResult(ErrorCode errorCode) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onInitResult(0, "init success");
                } else {
                    callback.onInitResult(-1, "init fail");
                }
            }

            @Override
            public void onLoginResult(ErrorCode errorCode, String uid, String sessionId) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onLoginResult(0, uid, sessionId, "login success");
                } else {
                    callback.onLoginResult(-1, null, null, "login fail");
                }
            }

            @Override
            public void onLogoutResult(ErrorCode errorCode) {
                if (errorCode == ErrorCode.SUCCESS) {
                    callback.onLogoutResult(0, "logout success");
                } else {
                    callback.onLogoutResult(-1, "logout fail");
                }
            }

            @Override
            public void onPurchaseResult(ErrorCode errorCode) {
                if (errorCode == ErrorCode.SUCCESS) {
                    // The purchase result carries no order, so the order stored by the most recent
                    // pay is reported.
                    callback.onPayResult(0, mOrderInfo, "pay success");
                } else {
                    callback.onPayResult(-1, mOrderInfo, "pay fail");
                }
            }

            @Override
            public void onGetGoodsInfo(ErrorCode errorCode, String data) {
                // Only a successful query calls back. The data is wrapped twice: data {"items":[]}
                // becomes the inner object {"code":0,"data":{"items":[]}}, which is sent as a
                // string under result, next to method getGoodsInfo. If data isn't valid JSON, the
                // parse throws before code is set, so the inner object stays {}.
                if (errorCode == ErrorCode.SUCCESS) {
                    JSONObject json = new JSONObject();
                    try {
                        JSONObject goodsData = new JSONObject(data);
                        json.put("code", 0);
                        json.put("data", goodsData);
                    } catch (Exception e) {
                    }
                    Log.d(TAG, json.toString());
                    JSONObject finaljson = new JSONObject();
                    try {
                        finaljson.put("method", "getGoodsInfo");
                        finaljson.put("result", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, finaljson.toString());
                    callback.onResult(finaljson.toString());
                }
            }

            // "uid" holds the account id and "sid" the session token. A failure is reported as a
            // login failure.
            @Override
            public void onSwitchAccountResult(ErrorCode errorCode, String uid, String sessionId) {
                if (errorCode == ErrorCode.SUCCESS) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("uid", uid);
                        json.put("sid", sessionId);
                    } catch (Exception e) {
                    }
                    // The inner uid and sid object is sent as a string, in the same outer shape as
                    // goods info.
                    JSONObject finaljson = new JSONObject();
                    try {
                        finaljson.put("method", "onSwitchAccountResult");
                        finaljson.put("result", json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, finaljson.toString());
                    callback.onResult(finaljson.toString());
                } else {
                    callback.onLoginResult(-1, null, null, "login fail");
                }
            }
        });
    }

    @Override
    public void login(final Activity activity, final ChannelCallback callback) {
        // The outcome arrives through onLoginResult of the callback registered in init.
        HRGGameSDK.getInstance().login(activity);
    }

    @Override
    public void logout(final Activity activity, final ChannelCallback callback) {
        HRGGameSDK.getInstance().logout();
    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo, final ChannelCallback callback) {
        // Stored before the SDK call so the purchase result, which may come at any later time, can
        // report it.
        mOrderInfo = orderInfo;
        HRGOrder order = new HRGOrder ();
        order.setOrderId(orderInfo.getOrderId());
        order.setProductId(orderInfo.getProductId());
        order.setRoleId(mRoleInfo.getRoleId());
        order.setServerId(mRoleInfo.getServerId());
        order.setServerName(mRoleInfo.getServerName());
        HRGGameSDK.getInstance().pay(activity, order);
    }

    @Override
    public void updateRoleInfo(final Activity activity, final int roleAction, final RoleInfo roleInfo) {
        // The role is stored for every action, even one matching none of the three constants,
        // which then reaches no SDK call.
        mRoleInfo = roleInfo;
        if(roleAction == ROLE_CREATE)
        {
            // The level string must parse as an integer, or NumberFormatException escapes; role
            // level "15" on entering the game yields setGameInfo(roleId, serverId, 15, 1).
            HRGGameSDK.getInstance().setGameInfo(mRoleInfo.getRoleId(), mRoleInfo.getServerId(), Integer.parseInt(mRoleInfo.getRoleLevel()), ROLE_CREATE);
        }
        else if(roleAction == ROLE_ENTER_GAME)
        {
            HRGGameSDK.getInstance().setGameInfo(mRoleInfo.getRoleId(), mRoleInfo.getServerId(), Integer.parseInt(mRoleInfo.getRoleLevel()), ROLE_ENTER_GAME);
        }
        else if(roleAction == ROLE_LEVEL_UP)
        {
            HRGGameSDK.getInstance().setGameInfo(mRoleInfo.getRoleId(), mRoleInfo.getServerId(), Integer.parseInt(mRoleInfo.getRoleLevel()), ROLE_LEVEL_UP);
        }
    }

    @Override
    public void callExtendMethod(final Activity activity, final String name, final String parameter, final ChannelCallback callback) {
        // Names are matched exactly and case-sensitively, and an unknown name does nothing; a null
        // name throws at this first equals.
        if (name.equals("Facebook")) {
            Log.d(TAG, "begin facebook activty");
            HRGGameSDK.getInstance().startFBActivity(activity);
        } else if (name.equals("ReachChapter")) {
            Log.d(TAG, "reach chapter:" + parameter);
            // -1 marks an unusable chapter: "abc" fails to parse and stays -1, a literal "-1" is
            // treated the same, and neither is tracked; "3" tracks chapter 3.
            int chapter = -1;
            try{
                chapter = Integer.parseInt(parameter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(chapter == -1){
                return;
            }
            HRGGameSDK.getInstance().trackChapter(chapter);
        } else if (name.equals("SetEnv")) {
            Log.d(TAG, "begin set env:" + parameter);
            HRGGameSDK.getInstance().setEnv("test");
        } else if(name.equals("LotteryShare")) {
            Logger.debug(TAG, "LotteryShare: " + parameter);
            // The parameter is passed on as a picture path.
            HRGGameSDK.getInstance().showWithPicPath(parameter);
        } else if(name.equals("trackEvent")) {
            Log.d(TAG, "trackEvent: " + parameter);
            HRGGameSDK.getInstance().trackEvent(parameter);
        } else if(name.equals("getGoodsInfo")) {
            Log.d(TAG, "getGoodsInfo:" + parameter);
            HRGGameSDK.getInstance().getGoodsInfo(parameter);
        } else if(name.equals("showSdkAccount")) {
            Log.d(TAG, "showSdkAccount:" + parameter);
            HRGGameSDK.getInstance().showSdkAccount(activity);
        } else if(name.equals("HrgAdInit")) {
            Log.d(TAG, "HrgAdInit:" + parameter);
            HrgAdUtil.getInstance().initAD(activity, hrgadunitid);
        } else if(name.equals("HrgAdEntry")) {
            Log.d(TAG, "HrgAdEntry:" + parameter);
            HrgAdUtil.getInstance().adentry(parameter);
        } else if(name.equals(METHOD_ADSHOW)) {
            Log.d(TAG, "HrgAdShow:" + parameter);
            // The scenario is entered before showing, and the same parameter serves as both
            // scenario id and code id. A reward reports {"method":"HrgAdShow","result":<that id>},
            // while the failure and finish handlers are empty, so no callback follows a failed
            // show.
            HrgAdUtil.getInstance().adentry(parameter);
            HrgAdUtil.getInstance().showVideo(activity, parameter, 0, new HrgAdCallback() {
                @Override
                public void onSuccess(String param) {
                    Log.d(TAG, "HrgAdShow onSuccess");
                    JSONObject finaljson = new JSONObject();
                    try {
                        finaljson.put("method", "HrgAdShow");
                        finaljson.put("result", param);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onResult("" + finaljson.toString());
                }

                @Override
                public void onFinish(int code, String errmsg) {}

                @Override
                public void onFailed(String errmsg) {}
            });
        }
    }
    @Override
    public String callExtendMethodReturnString(final Activity activity, final String name, final String parameter, final ChannelCallback callback) {
        // Only PushToken is known here; every other name returns null.
        if(name.equals("PushToken")) {
            String token = HRGGameSDK.getInstance().getPushToken();
            Log.d(TAG, "get push token:" + token);
            return token;
        }

        return null;
    }

    /**
     * Both logout and role updates are offered here, so callers can invoke them.
     */
    @Override
    public boolean existLogout(final Activity activity) {
        return true;
    }

    @Override
    public boolean existUpdateRoleInfo(final Activity activity) {
        return true;
    }

    private void initParams(final Context context) {

    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous forced request and returns false at once. The result arrives in the callback,
     * and a denial starts the request again, repeating until the user grants it.
     */
    public boolean RequestPermission(final Activity activity, final String permission) {
        Log.d(TAG, "RequestPermission, permission:" + permission);
        if (PermissionUtil.isGranted(activity, permission)) {
            return true;
        }
        PermissionUtil.Builder(activity)
                .add(permission)
                .setUsage("")
                .setForced(true)
                .setCallback(new PermissionUtil.Callback() {
                    @Override
                    public void onResult(boolean granted) {
                        Log.d(TAG, "Permission:" + permission + ", result:" + granted);
                        if (!granted) {
                            RequestPermission(activity, permission);
                        }
                    }
                })
                .build()
                .request();
        return false;

    }

    /**
     * Renders the window's root view through its drawing cache and writes it as a PNG named
     * screenshot plus the current milliseconds in the app's private files directory. Returns the
     * file's URI string, or null when an IO or runtime error occurs.
     */
    public String screenshot(Activity activity) {


        View rootView = activity.getWindow()
                .getDecorView()
                .findViewById(android.R.id.content)
                .getRootView();

        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache(true);

        Bitmap bm = rootView.getDrawingCache(true);

        String filename = "screenshot" + System.currentTimeMillis()
                + ".png";
        String fullfilepath = null;
        try {

            File file = new File(activity.getFilesDir(), filename);

            file.createNewFile();
            // The URI is taken before writing, but the catch resets it to null, so a half-written
            // file is never reported.
            fullfilepath = file.toURI().toString();
            try (OutputStream os = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            }

        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            fullfilepath = null;
        }

        // Turning the drawing cache off again releases the cached bitmap; this runs even when
        // writing fails or the cache gave no bitmap.
        rootView.setDrawingCacheEnabled(false);
        return fullfilepath;
    }
}
