/*
 * Shows short, centred toasts in three ways: from a literal message, from a string resource name,
 * or from a billing error code mapped to a string resource. showInThread does the same from a
 * thread that has no Looper. A null context is ignored, and ShowGoogleError and showWithMsg also
 * log it.
 */
package com.rendanex.utils.Pay.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    private static final String TAG = "ToastUtil";
    /** How long Android shows a Toast.LENGTH_LONG toast. */
    private static final int TOAST_LONG_DELAY_MS = 3500;

    public static void ShowGoogleError(final Context context, int errCode){
        if (context == null){
            Log.e(TAG, "Show toast failed. Context is null.");
            return;
        }

        // The code is turned into a resource name: errCode 5 gives "GooglePay_Error_Code_15" and
        // -2 gives "GooglePay_Error_Code_02".
        String code = "GooglePay_Error_Code_";

        switch (errCode){
            case -3:
                code += "03";
                break;
            case -2:
                code += "02";
                break;
            case -1:
                code += "01";
                break;
            case 1:
                code += "11";
                break;
            case 2:
                code += "12";
                break;
            case 3:
                code += "13";
                break;
            case 4:
                code += "14";
                break;
            case 5:
                code += "15";
                break;
            case 6:
                code += "16";
                break;
            case 7:
                code += "17";
                break;
            case 8:
                code += "18";
                break;
            // Any unlisted code, such as 0 or 9, uses the same resource as 7.
            default:
                code += "17";
                break;
        }

        // ResUtil.getString throws if the named string resource does not exist, so every resource
        // name built above must be defined in the app.
        Toast toast = Toast.makeText(context,"Google Pay Error:" + ResUtil.getString(context, code), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void showWithMsg(final Context context, String msg){
        if (context == null){
            Log.e(TAG, "Show toast failed. Context is null.");
            return;
        }

        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    public static void showWithResName(final Context context, String name){
        if (context == null){
            return;
        }

        Toast toast = Toast.makeText(context, ResUtil.getString(context, name), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER,0,0);
        toast.show();
    }

    /**
     * Shows a toast from a new thread with its own Looper, so it can be called off the main
     * thread. The Looper quits once the longest toast is over, which ends the thread.
     */
    public static void showInThread(final Context context, final String msg){
        if (context == null){
            return;
        }

        Thread thread = new Thread(){
            @Override
            public void run() {
                // Looper.prepare must come before the Toast and the Handler are created, since
                // both need a Looper on the current thread.
                Looper.prepare();

                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                // The Handler binds to this thread's Looper, so the quit runs on this thread after
                // the delay and lets loop() below return.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                }, TOAST_LONG_DELAY_MS);

                // Blocks here, dispatching the toast's messages, until the posted quit runs.
                Looper.loop();
            }
        };

        thread.start();
    }
}
