package com.rendanex.sdk.fbgift.bean;

/**
 * Result of a Facebook gift request.
 */
public interface FacebookGiftCallback {

    /**
     * data is the whole answer or only its data part, depending on the request.
     */
    void success(String data);

    /**
     * error is the transport error or the server's message.
     */
    void fail(String error);
}
