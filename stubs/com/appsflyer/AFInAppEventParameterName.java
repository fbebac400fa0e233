/*
 * Stand-in for the AppsFlyer SDK's AFInAppEventParameterName: the event parameter names the app
 * uses.
 */
package com.appsflyer;

public interface AFInAppEventParameterName {
    String CUSTOMER_USER_ID = "af_customer_user_id";
    String CONTENT_ID = "af_content_id";
    String CONTENT_TYPE = "af_content_type";
    String CURRENCY = "af_currency";
    String REVENUE = "af_revenue";
}
