/*
 * Starts one activity from another with the SDK's left-enter and right-exit animation, optionally
 * copying extras and finishing the source. Every public overload animates; the plain ones finish
 * the source while the NotFinish ones leave it on the back stack.
 */
package com.rendanex.sdk.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * @description: jump Activities
 */
public class ActivityManager {

    public static void startActivity(Activity from, Class<?> to) {
        startActivity(from, to, null, true, true);
    }

    public static void startActivity(Activity from, Class<?> to, Intent extras) {
        startActivity(from, to, extras, true, true);
    }

    public static void startActivityNotFinish(Activity from, Class<?> to) {
        startActivity(from, to, null, true, false);
    }

    public static void startActivityNotFinish(Activity from, Class<?> to, Intent extras) {
        startActivity(from, to, extras, true, false);
    }

    private static void startActivity(Activity from, Class<?> to, Intent extras, boolean anim, boolean finish) {
        Intent intent = new Intent(from, to);
        if (extras != null) {
            // Copies all extras of the given Intent into the new one.
            intent.putExtras(extras);
        }
        from.startActivity(intent);

        if (anim) {
            // overridePendingTransition has to follow startActivity directly to apply to this
            // transition.
            from.overridePendingTransition(
                    ResUtil.getAnimId(from, "hrg_anim_left_enter"),
                    ResUtil.getAnimId(from, "hrg_anim_right_exit"));
        }
        if (finish) {
            from.finish();
        }
    }
}
