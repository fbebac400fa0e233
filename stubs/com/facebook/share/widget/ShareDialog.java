/*
 * Stand-in for the Facebook Android SDK's ShareDialog. show starts the share screen for result
 * (action "com.facebook.standin.SHARE", String extra "mode" with the Mode name) with the request
 * code given to registerCallback, or 64207 by default; the user finishes it elsewhere and the host
 * activity passes the result to the CallbackManager: RESULT_OK calls onSuccess with the
 * "post_id" String extra as the post id ("" when there is none), anything else calls onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public final class ShareDialog {
    private static final String ACTION_SHARE = "com.facebook.standin.SHARE";
    private static final int DEFAULT_REQUEST_CODE = 64207;

    public enum Mode {
        AUTOMATIC,
        FEED
    }

    private final Activity activity;
    private int requestCode = DEFAULT_REQUEST_CODE;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return contentType != null;
    }

    public boolean canShow(ShareContent content) {
        return content != null;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        registerCallback(callbackManager, callback, DEFAULT_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback,
                                 int requestCode) {
        this.requestCode = requestCode;
        CallbackManagerImpl.register(callbackManager, requestCode, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                String postId = data == null ? null : data.getStringExtra("post_id");
                callback.onSuccess(new Sharer.Result(postId == null ? "" : postId));
            } else {
                callback.onCancel();
            }
        });
    }

    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent(ACTION_SHARE);
        intent.putExtra("mode", mode == null ? Mode.AUTOMATIC.name() : mode.name());
        activity.startActivityForResult(intent, requestCode);
    }
}
