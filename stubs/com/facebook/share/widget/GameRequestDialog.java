/*
 * Stand-in for the Facebook Android SDK's GameRequestDialog. show starts the friend picker for
 * result (action "com.facebook.standin.GAME_REQUEST", request code 64213); the user finishes it
 * elsewhere and the host activity passes the result to the CallbackManager: RESULT_OK calls
 * onSuccess with the "recipients" String array extra as the recipients (empty when there is
 * none), anything else calls onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class GameRequestDialog {
    private static final String ACTION_GAME_REQUEST = "com.facebook.standin.GAME_REQUEST";
    private static final int REQUEST_CODE = 64213;

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        CallbackManagerImpl.register(callbackManager, REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                String[] recipients = data == null ? null : data.getStringArrayExtra("recipients");
                callback.onSuccess(new Result(recipients == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(recipients))));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(GameRequestContent content) {
        activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST), REQUEST_CODE);
    }
}
