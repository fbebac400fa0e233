/*
 * Shares a local image file to Facebook through the SDK share dialog, and falls back to a Facebook
 * login when the dialog cannot show the content. sharePhoto is the entry point. When the dialog is
 * unavailable it calls login, which either reuses a live access token or starts a read-permission
 * login, then fetches the user's profile and calls sharePhoto again with level 1. One static
 * CallbackManager carries both login and share results, so the host activity must pass its
 * activity results to onActivityResult for any Callback to fire.
 */
package com.rendanex.third.fb.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FBShare {

    private static final String TAG = "FBShare";
    /**
     * Created once when the class loads and shared by the login and share flows; both register
     * their callbacks on it, and it delivers them only when onActivityResult forwards results.
     */
    private static CallbackManager mCallbackManager = CallbackManager.Factory.create();

    /**
     * Never answers the Callback itself: the path ends in requestUserInfo, directly or after a
     * successful login, and the later share attempt or a failure message does the answering.
     */
    public static void login(final Activity activity, final String picPath, final Callback callback) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        // An unexpired token skips the login UI; a null or expired token falls through to a fresh
        // login.
        if (accessToken != null && !accessToken.isExpired()) {
            Log.d(TAG, "AccessToken is Available. Auto Login");
            requestUserInfo(accessToken, activity, picPath, callback);

        } else {
            if (accessToken != null) {
                Log.d(TAG, "AccessToken has expired. First Login.");
            } else {
                Log.d(TAG, "AccessToken is null. First Login.");
            }
            // A new login callback is registered on each call. Cancel and error reach the caller's
            // Callback as failures.
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(final LoginResult loginResult) {
                            Log.d(TAG, "Login Successful.");
                            requestUserInfo(loginResult.getAccessToken(), activity, picPath, callback);
                        }

                        @Override
                        public void onCancel() {
                            Log.d(TAG, "Login Cancel.");
                            if (callback != null)
                                callback.onFailure("Login Cancel.");
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.d(TAG, "Login Failed. Error:" + error.toString());
                            if (callback != null)
                                callback.onFailure("Login Failed. Error:" + error.toString());
                        }
                    });
            // Only public_profile is requested, so the email field asked for later may be absent,
            // and optString then leaves it empty.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
        }
    }

    /**
     * Runs asynchronously, and the Graph response only gates the flow: the id, name and email read
     * here are logged and then dropped, and an error-free response always continues to sharePhoto.
     */
    private static void requestUserInfo(AccessToken accessToken, final Activity activity, final String picPath, final Callback callback) {
        Log.d(TAG, "Begin request user info with access token.");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        // A null object is a failed request.
                        if (object == null) {
                            Log.d(TAG, "onCompleted, object = null");
                            getAccountFailed(callback);
                            return;
                        }

                        Log.d(TAG, "onCompleted, object = " + object.toString());
                        if (response.getError() == null) {
                            String email = "";
                            String id = "";
                            String name = "";
                            // A missing id throws here and is only printed; the share still goes
                            // ahead.
                            try {
                                id = object.getString("id");
                                name = object.optString("name", "");
                                email = object.optString("email", "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.d(TAG, "Request Complete, id:" + id + ", name:" + name + ", email:" + email);
                            getAccountResult(activity, picPath, callback);
                        } else {
                            getAccountFailed(callback);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * level is a retry guard. Any value other than 1 lets a failed canShow start a login, while 1,
     * which the retry after login passes, reports "cannotshow" instead. For example, sharePhoto(a,
     * p, 0, cb) with no showable dialog goes to login, then requestUserInfo, then sharePhoto(a, p,
     * 1, cb); if the dialog still cannot show, cb gets onFailure("cannotshow"), so the login
     * detour runs at most once.
     */
    public static void sharePhoto(final Activity activity, final String picPath, final int level, final Callback callback) {
        // decodeFile yields null when the path cannot be decoded, and that bitmap is passed on
        // unchecked.
        Bitmap image = BitmapFactory.decodeFile(picPath);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        SharePhotoContent content;
        content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();
        ShareDialog shareDialog = new ShareDialog(activity);
        // Registered before show so that the result coming back through onActivityResult finds a
        // listener; each call adds another registration on the shared manager.
        shareDialog.registerCallback(mCallbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        error.printStackTrace();
                        if (callback != null)
                            callback.onFailure("Share Photo Error. Error:" + error.toString());
                    }

                    @Override
                    public void onCancel() {
                        if (callback != null)
                            callback.onFailure("Share Photo Cancel.");
                    }
                }, 10005);
        if (shareDialog.canShow(content)) {
            // AUTOMATIC lets the SDK choose how the dialog is presented.
            shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
        } else if (level != 1) {
            login(activity, picPath, callback);
        } else {
            if (callback != null) {
                callback.onFailure("cannotshow");
            }
        }
    }

    private static void getAccountResult(final Activity activity, final String picPath, final Callback callback) {
        Log.d(TAG, "getAccountResult");
        sharePhoto(activity, picPath, 1, callback);
    }

    private static void getAccountFailed(final Callback callback) {
        Log.d(TAG, "getAccountFailed");
        if (callback != null)
            callback.onFailure("getAccountFailed");
    }

    /**
     * Must be called from the host activity's onActivityResult; without it, login and share
     * dialogs finish without any callback reaching the caller.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * onSuccess comes only from a completed share; login cancel or error, a failed Graph request,
     * share cancel or error, and "cannotshow" all arrive as onFailure with a message.
     */
    public interface Callback {
        void onSuccess();
        void onFailure(String msg);
    }
}
