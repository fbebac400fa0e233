package com.rendanex.sdk.callback;

import com.rendanex.sdk.enums.ErrorCode;

/**
 * Result of a device id request.
 */
public interface DeviceCallback {

    /**
     * This gets the device id when the request succeeds; onFailure gets the code otherwise.
     */
    void onSuccess(String deviceId);

    void onFailure(ErrorCode code);
}
