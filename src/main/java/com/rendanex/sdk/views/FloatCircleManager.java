package com.rendanex.sdk.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.utils.ResUtil;

/**
 * The floating account button shown over the game after login; a tap opens the account menu.
 */
public class FloatCircleManager {

    /**
     * Volatile so the double-checked locking below never hands out a half-built instance.
     */
    private static volatile FloatCircleManager instance;

    private ImageView circle;

    private FloatCircleManager() {
    }

    public static FloatCircleManager getInstance() {
        if (instance == null) {
            synchronized (FloatCircleManager.class) {
                if (instance == null) {
                    instance = new FloatCircleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Adds the button to the game activity once; later calls leave it where it is.
     */
    public void show() {
        final Activity activity = HRGGameSDK.getInstance().getGameActivity();
        // A button already on this activity is left alone. A new game activity, such as one
        // recreated, gets a new button, and the field then points at it.
        if (activity == null || (circle != null && circle.getContext() == activity)) {
            return;
        }
        circle = new ImageView(activity);
        circle.setImageDrawable(ResUtil.getDrawable(activity, "hrg_float_circle"));
        circle.setContentDescription("account");
        // The tap opens the account menu on the activity the button was added to.
        circle.setOnClickListener(v -> HRGGameSDK.getInstance().showSdkAccount(activity));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        ((FrameLayout) activity.getWindow().getDecorView()).addView(circle, lp);
    }
}
