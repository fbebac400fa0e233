/*
 * Shows Android toasts from a literal message, a string resource name, or an ErrorCode, and each
 * Context overload has a twin that uses HRGGameApplication.getAppContext(). The Context overloads
 * return without showing anything when the context is null, and only showWithMsg logs that.
 * showInThread runs a short-lived Looper thread so a toast can be raised from a thread that has
 * none. ErrorCode toasts go through the resource names "hrg_toast_error_code_" plus the code's
 * digits.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.enums.ErrorCode;

public class ToastUtil {
	private static final String TAG = "ToastUtil";
	/** How long Android shows a Toast.LENGTH_LONG toast. */
	private static final int TOAST_LONG_DELAY_MS = 3500;
	
	public static void showWithMsg(Context ctx, String msg) {
		if (ctx == null) {
			Logger.error(TAG, "Show toast failed. Context is null.");
			return;
		}

		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showWithResName(Context ctx, String messageSrcId) {
		if (ctx == null) {
			return;
		}

		Toast.makeText(ctx, ResUtil.getString(ctx, messageSrcId), Toast.LENGTH_SHORT).show();
	}

    /**
     * Runs on a new thread with its own Looper so a toast can be shown off the main thread. The
     * Looper quits once the longest toast is over, which ends the thread.
     */
    public static void showInThread(final Context ctx, final String messageSrcId) {
        if (ctx == null) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                Looper.prepare();

                // Here messageSrcId is shown as literal text and is not looked up as a resource
                // name, unlike in showWithResName.
                Toast toast = Toast.makeText(ctx, messageSrcId, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Created after Looper.prepare, so the Handler is bound to this thread's Looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                }, TOAST_LONG_DELAY_MS);

                // Blocks until the delayed quit runs, about 3.5 seconds later, and then run
                // returns.
                Looper.loop();
            }
        }.start();
    }
    
    public static void show(Context ctx, ErrorCode code, String successMessageSrcId){
    	if(ctx == null){
    		return;
    	}
        
    	// Any code other than SUCCESS, a null one included, takes the error path.
    	if(code == ErrorCode.SUCCESS){
    		ToastUtil.showWithResName(ctx, successMessageSrcId);
    	} else {
            ToastUtil.showWithErrorCode(ctx, code);
    	}
    }
    
    public static void showWithErrorCode(Context ctx, ErrorCode code){
        int errorNum = -1;
        try {
            // A null code throws here and falls back to -1, so the toast uses
            // "hrg_toast_error_code_1".
            errorNum = code.getValue();
        } catch(Exception e){
            Logger.debug(TAG, "show error code exception: code not exist, use default code " + errorNum);
        }
        // Drops the number's first character to form the name, the same scheme as
        // SnackbarUtil.showErrorCode.
        ToastUtil.showWithResName(ctx, "hrg_toast_error_code_" + String.valueOf(errorNum).substring(1));
    }
    
    public static void showWithMsg(String msg) {
		showWithMsg(HRGGameApplication.getAppContext(), msg);
	}
	
	public static void showWithResName(String messageSrcId) {
		showWithResName(HRGGameApplication.getAppContext(), messageSrcId);
	}
	
	public static void showWithErrorCode(ErrorCode code){
	    showWithErrorCode(HRGGameApplication.getAppContext(), code);
	}
	
	public static void show(ErrorCode code, String successMessageSrcId){
		show(HRGGameApplication.getAppContext(), code, successMessageSrcId);
	}
	
    public static void showInThread(String messageSrcId) {
        showInThread(HRGGameApplication.getAppContext(), messageSrcId);
    }
	
	
}
