/*
 * The SDK calls these methods to report the outcome of each request. Only onShareResult has a
 * default, so an implementer must supply the other six.
 */
package com.rendanex.sdk.callback;

import com.rendanex.sdk.enums.ErrorCode;

/**
 * The game's listener for SDK results, registered by HRGGameSDK.init.
 */
public interface HRGGameSDKCallback {

    void onInitResult(ErrorCode code);

    void onLoginResult(ErrorCode code, String uid, String token);

    void onLogoutResult(ErrorCode code);

    void onPurchaseResult(ErrorCode code);

    void onGetGoodsInfo(ErrorCode code, String data);

    void onSwitchAccountResult(ErrorCode code, String uid, String token);

    /**
     * The empty default lets a game that never shares leave this unimplemented.
     */
    default void onShareResult(ErrorCode code) {
    }
}
