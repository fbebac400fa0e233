/*
 * Drives Facebook login, the Graph profile lookup and photo sharing through static state. init
 * creates the CallbackManager that both login and sharePhoto register with, and the host activity
 * must forward its results through onActivityResult for those callbacks to fire. login stores the
 * caller's EventCallback, then either reuses a valid cached token or starts an interactive login.
 * Both paths end in requestUserInfo, which reads id, name and email and reports them through
 * getAccountResult or getAccountFailed. The last token seen is kept in fb_token.
 */
package com.rendanex.sdk.third.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.fbgift.activity.GiftActivity;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.StringUtil;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSDK {
    private static final String TAG = "FacebookSDK";

    /**
     * Created by init and null before it, which login treats as the cue to initialize.
     */
    private static CallbackManager mCallbackManager;
    /**
     * Set by each login call and used for every success or failure report; while it is null,
     * results are dropped.
     */
    private static EventCallback mCallback;
    /**
     * Token from the last reused or newly granted login, exposed through getFb_token.
     */
    private static String fb_token;

    public static String getFb_token() {
        return fb_token;
    }

    public static void setFb_token(String fb_token) {
        FacebookSDK.fb_token = fb_token;
    }

    public FacebookSDK() {
    }

    /**
     * Result interface for sharePhoto; the onFailure text tells a cancel apart from an error.
     */
    public interface Callback {
        void onSuccess();

        void onFailure(String message);
    }

    public static void init(Context ctx) {
        // Debug mode follows the manifest debug flag, and app-event logging is added.
        FacebookSdk.setIsDebugEnabled(ManifestUtil.ENABLE_DEBUG);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        mCallbackManager = CallbackManager.Factory.create();
        Logger.info(TAG, "init");
    }

    public static void login(Activity activity, EventCallback cb) {
        // Stored before the init check, so the callback is kept even when this call only
        // initializes.
        mCallback = cb;
        // When init has not run, this call initializes and returns without starting a login or
        // reporting any result, so a second login call is needed.
        if(mCallbackManager == null) {
            init(activity);
            return;
        }

        AccessToken token = AccessToken.getCurrentAccessToken();
        // A cached, unexpired token skips the login screen and goes straight to the profile
        // request.
        if (token != null && !token.isExpired()) {
            Logger.debug(TAG, "AccessToken is Available. Auto Login");
            setFb_token(token.getToken());
            requestUserInfo(token);
        } else {
            if (token != null) {
                Logger.debug(TAG, "AccessToken has expired. First Login.");
            } else {
                Logger.debug(TAG, "AccessToken is null. First Login.");
            }

            // the login result is reported through mCallback
            LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(LoginResult loginResult) {
                    Logger.debug(TAG, "Login Successful.");
                    FacebookSDK.setFb_token(loginResult.getAccessToken().getToken());
                    FacebookSDK.requestUserInfo(loginResult.getAccessToken());
                }

                public void onCancel() {
                    Logger.debug(TAG, "Login Cancel.");
                    FacebookSDK.getAccountFailed();
                }

                public void onError(FacebookException error) {
                    Logger.error(TAG, "Login Failed. Error:" + error.toString());
                    FacebookSDK.getAccountFailed();
                }
            });
            // Only public_profile is requested, so the email asked for later may come back empty,
            // which getAccountResult accepts.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }

    }

    public static void logout() {
        Logger.debug(TAG, "Logout");
        LoginManager.getInstance().logOut();
    }

    public static void startFBActivity(Activity activity) {
        Logger.debug(TAG, "Start FB Activity.");
        if (activity == null) {
            Logger.error(TAG, "Start Facebook activity failed. Context is null.");
        } else {
            GiftActivity.startForGift(activity);
        }
    }

    /**
     * Must be called from the host activity's onActivityResult; without it, neither the login
     * callback nor the share callback is delivered.
     */
    public static void onActivityResult(int requestCode, int responseCode, Intent data) {
        Logger.debug(TAG, "onActivityResult");
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, responseCode, data);
        }
    }

    /**
     * Asks the Graph API asynchronously for the token owner's id, name and email; the answer
     * arrives in onCompleted and is passed on to getAccountResult or getAccountFailed.
     */
    private static void requestUserInfo(final AccessToken accessToken) {

        Logger.debug(TAG, "Begin request user info with access token.");
        // 发送图谱请求
        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A null object is checked before response is used and is reported as a failed
                // login.
                if (object == null) {
                    Logger.error(TAG, "onCompleted, object = null");
                    FacebookSDK.getAccountFailed();
                    return;
                }
                Logger.debug(TAG, "onCompleted, object = " + object.toString());
                if (response.getError() != null) {
                    FacebookSDK.getAccountFailed();
                } else {

                    // 1、获取用户信息
                    String id = "";
                    String name = "";
                    String email = "";

                    try {
                        // getString throws if id is missing, leaving id, name and email all empty;
                        // getAccountResult then turns the empty id into a failure report.
                        id = object.getString("id");
                        name = object.optString("name", "");
                        email = object.optString("email", "");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Logger.debug(TAG, "Request Complete, id:" + id + ", name:" + name + ", email:" + email);
                    // The token reported is the one this request was made with, which was stored
                    // in fb_token before the request.
                    FacebookSDK.getAccountResult(id, accessToken.getToken(), name, email);
                }

            }
        });
        // 2、传出需要获取用户信息
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        graphRequest.setParameters(parameters);
        graphRequest.executeAsync();
    }

    /**
     * 获取Facebook登录数据成功
     */
    private static void getAccountResult(String openId, String token, String nickName, String email) {
        // A missing name falls back to the id, so a profile with id "123" and no name is reported
        // with nickname "123".
        if (StringUtil.isEmpty(nickName)) {
            nickName = openId;
        }
        if (mCallback != null) {
            // Because of the fallback above, this test in effect requires only a non-empty id.
            if (!StringUtil.isEmpty(openId) && !StringUtil.isEmpty(nickName)) {
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, openId, token, "Facebook", nickName, email);
            } else {
                FacebookSDK.getAccountFailed();
            }
        }
    }


    /**
     * 获取Facebook登录数据失败
     */
    private static void getAccountFailed() {
        if (mCallback != null) {
            // Failure is reported with empty strings rather than nulls, with the provider still
            // named as Facebook.
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Facebook", "", "");
        }
    }

    public static void sharePhoto(Activity activity, String filePath, final Callback callback) {
        // BitmapFactory.decodeFile returns null when the path cannot be read or decoded as an
        // image.
        Bitmap img = BitmapFactory.decodeFile(filePath);
        SharePhoto photo = new SharePhoto.Builder()
            .setBitmap(img)
            .build();
        SharePhotoContent content = new SharePhotoContent.Builder()
            .addPhoto(photo)
            .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onFailure("Share Photo Cancel.");
                }
            }

            @Override
            public void onError(FacebookException error) {
                error.printStackTrace();
                if (callback != null) {
                    callback.onFailure("Share Photo Error. Error:" + error.toString());
                }

            }
        }, 10005);
        // AUTOMATIC lets the share dialog pick its own display mode.
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

}
