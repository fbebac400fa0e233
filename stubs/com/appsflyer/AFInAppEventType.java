/*
 * Stand-in for the AppsFlyer SDK's AFInAppEventType: the event names the app uses.
 */
package com.appsflyer;

public interface AFInAppEventType {
    String LOGIN = "af_login";
    String PURCHASE = "af_purchase";
}
