/*
 * Decides whether the privacy notice needs showing by reading the "isshowdialog" flag (default
 * true) from the "infoguide" preferences. PrivacyInfoGuideDialog sets that flag to false on
 * agreement. Depending on the flag, the notice is shown or skipped in favour of the next step. A
 * single shared instance is created on first use.
 */
package com.rendanex.utils.privacy;

import android.content.Context;
import android.content.SharedPreferences;

public class PrivacyManager {
    private static PrivacyManager mInstance;
    private static final String KeyName = "isshowdialog";
    private static final String TableName = "infoguide";



    public static PrivacyManager getManager() {
        if (mInstance == null) {
            mInstance = new PrivacyManager();
        }
        return mInstance;
    }

    /**
     * 显示提示弹窗 不带监听（没有处理真实的业务）
     */
    public void showPrivacyDialog(Context context) {
        if (getIsShowDialog(context)) {
            PrivacyInfoGuideDialog infoDialog = new PrivacyInfoGuideDialog(context);
            infoDialog.show();
        }
    }

    /**
     * 显示提示弹窗 带监听
     */
    public void showPrivacyDialogWithListener(Context context, PrivacyInfoGuideDialog.PrivacyListener listener) {
        // Once the user has agreed, confirm is called straight away, so the caller continues the
        // same way in both cases; listener must be non-null here.
        if (getIsShowDialog(context)) {
            PrivacyInfoGuideDialog infoDialog = new PrivacyInfoGuideDialog(context,listener);
            infoDialog.show();
        }else {
            listener.confirm();
        }
    }

    public void showPrivacyDialogWithPermission(Context context, String[] permissions, PrivacyInfoGuideDialog.PrivacyListener listener) {
        // The dialog object is built in both cases because its requestPermission is also the path
        // taken when the notice was already accepted.
        PrivacyInfoGuideDialog infoDialog = new PrivacyInfoGuideDialog(context,permissions,listener);
        if (getIsShowDialog(context)) {
            infoDialog.show();
        }else{
            infoDialog.requestPermission();
        }
    }

    protected void showPrivacyContentDialog(Context context, int contentType) {
        PrivacyContentDialog ad = new PrivacyContentDialog(context,contentType);
        ad.show();
    }

    private boolean getIsShowDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TableName, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyName, true);
    }
}
