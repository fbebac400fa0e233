/*
 * A lazily created singleton that forwards SDK results for init, login, logout, purchase, share,
 * goods queries and account switches to the single HRGGameSDKCallback set by the host. Each result
 * method passes its arguments straight to the matching callback method with no null check, so
 * setOuterCallback must be called before any result is dispatched.
 */
package com.rendanex.sdk.behavior;

import com.rendanex.sdk.callback.HRGGameSDKCallback;
import com.rendanex.sdk.enums.ErrorCode;

public class EventDispatcher {

    /**
     * volatile, so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile EventDispatcher _instance;

    /**
     * Only one callback is held; a later setOuterCallback replaces the earlier one.
     */
    private HRGGameSDKCallback outerCallback;

    private EventDispatcher() {
    }

    // 单例
    public static EventDispatcher getInstance() {
        // The first null check skips the lock once the instance exists; the second one, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (_instance == null) {
            synchronized (EventDispatcher.class) {
                if (_instance == null) {
                    _instance = new EventDispatcher();
                }
            }
        }
        return _instance;
    }

    public void setOuterCallback(HRGGameSDKCallback outerCallback) {
        this.outerCallback = outerCallback;
    }

    /**
     * 初始化回调
     *
     * @param errorCode 错误码
     */
    public void initResult(ErrorCode errorCode) {
        outerCallback.onInitResult(errorCode);
    }

    /**
     * 登陆回调
     *
     * @param errorCode 错误码
     */
    public void loginResult(ErrorCode errorCode, String uid, String sessionId) {
        outerCallback.onLoginResult(errorCode, uid, sessionId);
    }

    /**
     * 登出
     *
     * @param errorCode 错误码
     */
    public void logoutResult(ErrorCode errorCode) {
        outerCallback.onLogoutResult(errorCode);
    }

    /**
     * 支付回调
     *
     * @param errorCode 错误码
     */
    public void payResult(ErrorCode errorCode) {
        outerCallback.onPurchaseResult(errorCode);
    }

    /**
     * 分享回调
     *
     * @param errorCode 错误码
     */
    public void shareResult(ErrorCode errorCode) {
        outerCallback.onShareResult(errorCode);
    }


    /**
     * 查询商品信息回调
     */
    public void getGoodsInfo(ErrorCode errorCode, String productions) {
        // productions is passed through as the raw string received, with no parsing here.
        outerCallback.onGetGoodsInfo(errorCode, productions);
    }

    /**
     * 切换用户
     */
    public void switchAccountResult(ErrorCode errorCode, String uid, String sessionId) {
        // Takes the same arguments as loginResult but routes them to the separate switch-account
        // callback method.
        outerCallback.onSwitchAccountResult(errorCode, uid, sessionId);
    }

}
