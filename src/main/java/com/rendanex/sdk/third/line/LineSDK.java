/*
 * Wraps LINE Login through static helpers. init builds an API client from ManifestUtil.LINE_ID,
 * which logout later uses. login stores the callback and launches the login screen with PROFILE
 * scope and request code 1. The host must forward onActivityResult here, where the response code
 * is mapped to a success or failure call of onThirdLoginCallback with the label "Line". init must
 * run before logout, since logout dereferences the client.
 */
package com.rendanex.sdk.third.line;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

public class LineSDK {
    private static final String TAG = "LineSDK";
    /**
     * Shared by login and onActivityResult. A result from any other source that also uses request
     * code 1 is parsed as a LINE result.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Assigned only in init.
     */
    private static LineApiClient lineApiClient;
    /**
     * Replaced on each login, so results go to the most recent caller's callback.
     */
    private static EventCallback mCallback;

    //初始化Line sdk
    public static void init(Activity activity) {
        Log.e(TAG,"sdk init");
        lineApiClient = new LineApiClientBuilder(activity, ManifestUtil.LINE_ID).build();
    }

    //Line sdk 登陆
    public static void login(Activity activity,EventCallback callback) {
        //初始化第三方监听
        mCallback = callback;

        Log.e(TAG,"sdk login");
        try{
            // An exception while building or starting the intent is reported through the failure
            // callback instead of propagating.
            Intent loginIntent = LineLoginApi.getLoginIntent(activity, ManifestUtil.LINE_ID,
                    new LineAuthenticationParams.Builder()
                            .scopes(Arrays.asList(Scope.PROFILE))
                            .build());
            activity.startActivityForResult(loginIntent, REQUEST_CODE);
        }
        catch (Exception e){
            Log.e(TAG,"login error, "+e.toString());
            //登陆抛出异常,返回
            getAccountFailed();
        }
    }

    //Line sdk 登出
    public static void logout() {
        Logger.debug(TAG,"sdk logout");
        lineApiClient.logout();
    }

    //Line Activity回调
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG,"onActivityResult");

        // For any other request code the method returns without calling the callback.
        if (requestCode != REQUEST_CODE) {
            Log.e(TAG,"Unsupported Request");
            //请求标记不一样,不是line的回调
            return;
        }

        //开始处理line返回数据
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        switch(result.getResponseCode()) {
            case SUCCESS:
                Log.e(TAG,"sdk login success");
                // The empty defaults stay in place for any field not reached. For example, if
                // getLineIdToken() returns null, uid and uname keep the values already read and
                // uemail stays "".
                String uid = "";
                String uname = "";
                String uemail = "";
                try{
                    uid = result.getLineProfile().getUserId();
                    uname = result.getLineProfile().getDisplayName();
                    uemail = result.getLineIdToken().getEmail();
                }
                catch (Exception e){
                    //获取数据出错
                }

                Log.e(TAG,"uid:"+uid+ " uname:"+uname+ " uemail:"+uemail);

                // getAccountResult decides between success and failure from the values read above.
                getAccountResult(uid,uname,uemail);
                break;
            // A user cancel is reported to the callback the same way as a failure.
            case CANCEL:
                Log.e(TAG,"LINE Login Canceled by user.");
                getAccountFailed();
                break;
            default:
                Log.e(TAG,"Login FAILED!");
                Log.e(TAG,result.getErrorData().toString());
                getAccountFailed();
                break;
        }
    }

    //回调登陆数据
    private static void getAccountResult(String uid, String uname, String uemail) {
        //是否有name,如果没有,则使用id替代
        if (StringUtil.isEmpty(uname)) {
            // If the name is empty, the uid is used instead, so the check below fails only when
            // uid is empty.
            uname = uid;
        }
        // With no callback registered, neither success nor failure is reported.
        if (mCallback != null) {
            //用户id,用户名不为空,返回成功
            if(StringUtil.isEmpty(uid) || StringUtil.isEmpty(uname)) {
                getAccountFailed();
            } else {
                // The token slot is passed as an empty string, and the email may be "".
                mCallback.onThirdLoginCallback(ErrorCode.SUCCESS, uid, "", "Line", uname, uemail);
            }
        }
    }

    //登陆异常,回调
    private static void getAccountFailed() {
        if (mCallback != null) {
            // Every failure path reports empty fields with the label "Line".
            mCallback.onThirdLoginCallback(ErrorCode.FAIL, "", "", "Line", "", "");
        }
    }
}
