/*
 * Logs the user out by signing out of the third-party platform that matches the current account
 * type, then clearing the logged-in flag and reporting success to EventDispatcher.
 * logoutThirdPlatform must run first because it only acts while isLogined is still true.
 */
package com.rendanex.sdk.behavior;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.utils.AccountUtil;

public class AccountLogout {

    public static void logout() {
        logoutThirdPlatform();

        //logout success
        SDKConfig.getInstance().setLogined(false);
        EventDispatcher.getInstance().logoutResult(ErrorCode.SUCCESS);

    }

    private static void logoutThirdPlatform() {
        if(SDKConfig.getInstance().isLogined()) {
            // Type 2 signs out of Facebook and 3 out of Google; other account types skip this
            // step. A current user must exist whenever isLogined is true.
            if(AccountUtil.getInstance().getCurrentUser().getAccountType() == 2) {
                //logout facebook
                FacebookSDK.logout();
            }else if(AccountUtil.getInstance().getCurrentUser().getAccountType() == 3) {
                //logout google
                GoogleSDK.logout();
            }
        }
    }
}
