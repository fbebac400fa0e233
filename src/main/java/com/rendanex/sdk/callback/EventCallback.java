package com.rendanex.sdk.callback;

import com.rendanex.sdk.enums.ErrorCode;

/**
 * Results from the third-party sign-in wrappers and the invite reward list; a listener overrides
 * the one it needs.
 */
public abstract class EventCallback {

    /**
     * The wrappers pass (code, third-party id, token, platform name, nickname, email).
     */
    public void onThirdLoginCallback(ErrorCode code, String uid, String token, String platform,
                                     String nickname, String email) {
    }

    /**
     * A reward at this position of the invite list was claimed.
     */
    public void onRefreshHelper(int position) {
    }
}
