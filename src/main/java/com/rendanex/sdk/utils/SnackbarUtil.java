/*
 * Shows a short Snackbar on the activity's content root view, with text given directly, looked up
 * by string resource name, or derived from an ErrorCode.
 */
package com.rendanex.sdk.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.rendanex.sdk.enums.ErrorCode;

public class SnackbarUtil {
	private static final String TAG = "SnackbarUtil";
	public static void showMsg(Activity act, String message){
	    Snackbar.make(act.findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
	}
	public static void show(Activity act, String resName){
		Snackbar.make(act.findViewById(android.R.id.content), ResUtil.getString(act, resName), Snackbar.LENGTH_SHORT).show();
	}
	
	public static void show(Activity act, String resName, View.OnClickListener func){
		// LENGTH_INDEFINITE keeps the bar on screen until the OK action is tapped or it is
		// dismissed.
		Snackbar.make(act.findViewById(android.R.id.content), ResUtil.getString(act, resName), Snackbar.LENGTH_INDEFINITE)
				.setAction("OK", func)
				.show();
	}
	
	public static void showErrorCode(Activity act, ErrorCode errorCode){
		int errorNum = -1;
		try {
		    // A null errorCode throws here and is caught, which leaves -1 as the number.
		    errorNum = errorCode.getValue();
		} catch(Exception e){
			Logger.error(TAG, "Show error code exception: code not exist, use default code " + errorNum);
		}
		// The first character of the number is dropped to form the resource name, e.g. 1001 gives
		// "hrg_toast_error_code_001" and the default -1 gives "hrg_toast_error_code_1"; a name
		// with no matching string throws from ResUtil.getString.
		SnackbarUtil.show(act, "hrg_toast_error_code_" + String.valueOf(errorNum).substring(1));
	}
	
}
