/*
 * Receives an HTTP request's result text or its error message.
 */
package com.rendanex.utils.Pay.CallBack;

public interface HttpCallback {
    void onSuccess(String result);

    void onFailure(String errorMsg);
}
