/*
 * Builds the share dialog in three steps. initViewWithList turns the flag array into indexes of
 * enabled platforms, setPic stores the picture path, and show lists those platforms' names in an
 * AlertDialog. The chosen row maps back to an index, share sends the picture to Facebook or LINE,
 * and Result shows a toast with the outcome. The activity must pass its onActivityResult to the
 * static method so FBShare receives its results.
 */
package com.rendanex.utils.sharelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.rendanex.third.fb.share.FBShare;
import com.rendanex.third.line.share.LineShare;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel that shares a picture on the platforms the flags enable: index 0 Facebook, 1 LINE.
 */
public class ShareList {
    private static final String TAG = "ShareList";
    /**
     * The position here is the index that the flags, the platforms list and share all use.
     */
    private static final String[] PLATFORMS = {"Facebook", "LINE"};

    private final Context context;
    private final Activity activity;
    /**
     * Indexes into PLATFORMS in flag order; flags {false, true} give [1], so row 0 of the dialog
     * is LINE.
     */
    private final List<Integer> platforms = new ArrayList<>();
    private String pic;

    public ShareList(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void initViewWithList(boolean[] platformFlag) {
        platforms.clear();
        // Stops at the shorter array, so platforms beyond a short flag array stay off and extra
        // flags are ignored.
        for (int i = 0; i < PLATFORMS.length && i < platformFlag.length; i++) {
            if (platformFlag[i]) {
                platforms.add(i);
            }
        }
    }

    public void setPic(String absPath) {
        pic = absPath;
    }

    public void show() {
        String[] names = new String[platforms.size()];
        for (int i = 0; i < names.length; i++) {
            // Row i shows platform platforms.get(i), and the click listener maps it back the same
            // way.
            names[i] = PLATFORMS[platforms.get(i)];
        }
        new AlertDialog.Builder(activity)
                .setTitle(string("hrg_share_title"))
                .setItems(names, (dialog, which) -> share(platforms.get(which)))
                .show();
    }

    private void share(int platform) {
        // Every index other than 0 goes to LINE.
        if (platform == 0) {
            FBShare.sharePhoto(activity, pic, 0, new Result());
        } else {
            new LineShare(context, new Result()).sharePicture(pic);
        }
    }

    /**
     * Shows how a share ended, for either platform.
     */
    private class Result implements FBShare.Callback, LineShare.Callback {
        @Override
        public void onSuccess() {
            Log.d(TAG, "share done");
            Toast.makeText(context, string("hrg_share_success"), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(String msg) {
            Log.d(TAG, "share failed: " + msg);
            Toast.makeText(context, string("hrg_share_fail"), Toast.LENGTH_SHORT).show();
        }
    }

    private String string(String name) {
        // Finds the string by name in the host app's resources at run time; a missing name gives
        // id 0, and getString then throws.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * Hands the share screens' results to the platform that waits for them.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only FBShare receives these results.
        FBShare.onActivityResult(requestCode, resultCode, intent);
    }
}
