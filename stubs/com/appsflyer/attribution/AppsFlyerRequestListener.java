/*
 * Stand-in for the AppsFlyer SDK's AppsFlyerRequestListener: whether a logged event was sent.
 */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String description);
}
