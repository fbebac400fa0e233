/*
 * Rewarded-ad result hooks with empty defaults, so callers override only what they need.
 */
package com.rendanex.channels.hrgin;

public abstract class HrgAdCallback {
    public void onSuccess(String param) {}
    public void onFailed(String errmsg) {}
    public void onFinish(int code, String errmsg) {}
}
