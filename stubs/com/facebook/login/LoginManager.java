/*
 * Stand-in for the Facebook Android SDK's LoginManager. logInWithReadPermissions starts the login
 * screen for result (action "com.facebook.standin.LOGIN", request code 64206, the permissions in
 * the String list extra "permissions"); the user finishes it elsewhere and the host activity
 * passes the result to the CallbackManager given to registerCallback:
 * RESULT_OK with String extras "id", "name", "email" makes a new current AccessToken for that
 * profile and calls onSuccess; RESULT_CANCELED calls onCancel; anything else calls onError.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    private static final String ACTION_LOGIN = "com.facebook.standin.LOGIN";
    private static final int REQUEST_CODE = 64206;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        CallbackManagerImpl.register(callbackManager, REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("id") != null) {
                AccessToken token = new AccessToken(data.getStringExtra("id"), data.getStringExtra("name"),
                        data.getStringExtra("email"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookException("Login screen returned no user id (result code " + resultCode + ")"));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
