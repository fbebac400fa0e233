/*
 * Wraps Twitter Kit login through static helpers. init configures Twitter with the consumer key
 * and secret from ManifestUtil and debug logging. login creates a shared TwitterAuthClient if
 * needed and starts authorization, and the host must forward onActivityResult to that client. On
 * success, getTwitterUserInfo loads the user for the active session with verifyCredentials and
 * reports through onThirdLoginCallback with the label "Tw". login must run before logout or
 * onActivityResult, because both dereference mTwitterAuthClient.
 */
package com.rendanex.sdk.third.tw;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

public class TwSDK {
    private static final String TAG = "TwSDK";
    private static EventCallback mCallback;
    /**
     * Created lazily on the first login and reused by every later call.
     */
    private static TwitterAuthClient mTwitterAuthClient;

    //初始化twitter sdk
    public static void init(Activity activity) {
        Log.e(TAG,"sdk init");
        // Debug mode and a DEBUG-level logger are enabled in this configuration.
        TwitterConfig config = new TwitterConfig.Builder(activity)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(ManifestUtil.TW_CONSUMER_KEY, ManifestUtil.TW_CONSUMER_SECRET))
                .debug(true)
                .build();
        Twitter.initialize(config);
    }

    //Twitter sdk 登陆
    public static void login(Activity activity, EventCallback callback ) {

        // getAccountFailed runs before mCallback is assigned, so it notifies a callback left by an
        // earlier login, if any, and never the callback passed in now.
        if(activity == null){
            getAccountFailed();
            Log.e(TAG,"activity is null");
            return;
        }
        //初始化第三方监听
        mCallback = callback;
        Log.e(TAG, "sdk login");

        if(mTwitterAuthClient == null){
            mTwitterAuthClient = new TwitterAuthClient();
        }
        try {
            // authorize completes only after the host forwards the activity result through
            // onActivityResult below.
            mTwitterAuthClient.authorize(activity, new Callback<TwitterSession>() {
                @Override
                public void success(Result<TwitterSession> twitterSessionResult) {
                    Log.e(TAG, "sdk login success");

                    // Post login
                    getTwitterUserInfo();
                }

                @Override
                public void failure(TwitterException e) {
                    Log.e(TAG, "sdk login failed");
                    Log.e(TAG, "message: " + e.getMessage());
                    getAccountFailed();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            getAccountFailed();
        }
    }

    private static void getTwitterUserInfo() {
        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
        TwitterApiClient twitterApiClient = new TwitterApiClient(session);
        AccountService accountService = twitterApiClient.getAccountService();
        // The three flags are passed in order as include entities, skip status and include email,
        // all false.
        Boolean includeEntities = false;
        Boolean skipStatus = false;
        Boolean includeEmail = false;

        // The request is asynchronous, so the callback runs after this method has returned.
        accountService.verifyCredentials(includeEntities,skipStatus,includeEmail).enqueue(new Callback<User>() {
            @Override
            public void success(Result<User> userResult) {
                Log.e(TAG,"getTwitterUserInfo success");
                String uid = userResult.data.idStr;
                String uname = userResult.data.name;

                String uemail;
                // A null email is normalised to "" before reporting.
                if(userResult.data.email == null){
                    uemail = "";
                }
                else{
                    uemail = userResult.data.email;
                }
                Log.e(TAG,"uid:"+uid+ " uname:"+uname+ " email:"+uemail);

                getAccountResult(uid,uname,uemail);
            }

            @Override
            public void failure(TwitterException e) {
                Log.e(TAG,"getTwitterUserInfo failed");
                e.printStackTrace();
                getAccountFailed();
            }
        });
    }

    public static void logout() {
        Logger.debug(TAG, "sdk logout");
        // Cancels any pending authorization on the shared client. It throws if login has never
        // run, because the client is still null.
        mTwitterAuthClient.cancelAuthorize();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG,"onActivityResult");
        // Every request code is forwarded, and the auth client decides whether the result belongs
        // to it.
        mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    //回调登陆数据
    private static void getAccountResult(String uid, String uname, String uemail) {
        //是否有name,如果没有,则使用id替代
        if (StringUtil.isEmpty(uname)) {
            // If the name is empty, the uid is used instead. For example, idStr "42" with an empty
            // name reports "42" as the name.
            uname = uid;
        }
        if (mCallback != null) {
            //用户id,用户名不为空,返回成功
            if(StringUtil.isEmpty(uid) || StringUtil.isEmpty(uname)) {
                getAccountFailed();
            } else {
                // The token slot is passed as an empty string.
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, uid, "", "Tw", uname, uemail);
            }
        }
    }

    //登陆异常,回调
    private static void getAccountFailed() {
        if (mCallback != null) {
            // Every failure path reports empty fields with the label "Tw".
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Tw", "", "");
        }
    }
}
