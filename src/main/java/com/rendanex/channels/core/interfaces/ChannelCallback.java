package com.rendanex.channels.core.interfaces;

import com.rendanex.channels.core.bean.OrderInfo;

/**
 * Results the channel sends back to the game. Codes: 0 success, -1 failure, -3 the channel could
 * not be loaded.
 */
public interface ChannelCallback {

    void onInitResult(int code, String msg);

    void onLoginResult(int code, String uid, String token, String msg);

    void onLogoutResult(int code, String msg);

    void onExitResult(int code, String msg);

    void onPayResult(int code, OrderInfo orderInfo, String msg);

    /**
     * Results of the extension methods, as JSON {"method":..., "result":...}.
     */
    void onResult(String json);
}
