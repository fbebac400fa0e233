/*
 * Names the SDK's server endpoints and sends each by appending its path to the inherited URL and
 * posting the caller's form fields through BaseHttpHelper.post. URL is read on every call, so the
 * address depends on what init or other code has set by then. If URL is still empty, the request
 * goes to the bare path, such as /user/login. Each response or error reaches the given callback as
 * raw text, with no parsing here.
 */
package com.rendanex.sdk.http;

import java.util.Map;

public class SDKHttpHelper extends BaseHttpHelper {

    /******************* user相关 *********************/

    private static final String USER_REGISTER = "/user/register";

    private static final String USER_GUEST_LOGIN = "/user/guest";

    private static final String USER_LOGIN = "/user/login";
    
    /**
     * register.
     */
    public static void register(Map<String, String> params, HttpCallback callback) {
        // Register, guest login and login post to three separate paths under the same base.
        post(URL + USER_REGISTER, params, callback);
    }

    /**
     * guest login.
     */
    public static void guestLogin(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_GUEST_LOGIN, params, callback);
    }

    /**
     * login.
     */
    public static void login(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_LOGIN, params, callback);
    }

    private static final String USER_THIRD_LOGIN = "/user/thirdAccount";

    /**
     * third login.
     */
    public static void thirdLogin(Map<String, String> params, HttpCallback callback) {
        // Third-party login and binding a third-party account use separate paths,
        // /user/thirdAccount and /user/bindThirdAccount.
        post(URL + USER_THIRD_LOGIN, params, callback);
    }

    private static final String USER_BINDTHIRD = "/user/bindThirdAccount";

    /**
     * bind third account.
     */
    public static void bindThird(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_BINDTHIRD, params, callback);
    }

    /**
     * bind email.
     */
    public static void bindEmail(Map<String, String> params, HttpCallback callback) {
        // The path comes from USER_BIND_EMAIL, which init sets per area to /user/bindEmail or
        // /user/bindEmail2; before init it is empty and the post goes to URL alone.
        post(URL + USER_BIND_EMAIL, params, callback);
    }

    private static final String USER_VALIDATE_CODE = "/user/validatorCode";

    /**
     * validate code.
     */
    public static void validateCode(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_VALIDATE_CODE, params, callback);
    }

    private static final String USER_PAY_RECORDS = "/user/orderList";

    public static void getOrderList(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_PAY_RECORDS, params, callback);
    }

    private static final String USER_GUESTINFO = "/user/guestInfo";

    /**
     * get guest info.
     */
    public static void getLoginConfig(Map<String, String> params, HttpCallback callback) {
        // Posts to the /user/guestInfo path.
        post(URL + USER_GUESTINFO, params, callback);
    }

    private static final String USER_SEND_EMAIL_CODE = "/user/sendEmailCode";

    /**
     * send email code.
     */
    public static void sendEmailCode(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_SEND_EMAIL_CODE, params, callback);
    }

    private static final String USER_FORGET_PASSWORD = "/user/forgetPassword";

    /**
     * forget password.
     */
    public static void forgetPassword(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_FORGET_PASSWORD, params, callback);
    }

    /**
     * USER_DEVICE_ID, GAME_GAME_CONFIG, AF_INFO_REPORT and GAME_INSTALL_REPORT are public, so code
     * outside this class can read them; getDeviceID below uses this one.
     */
    public static final String USER_DEVICE_ID = "/user/getAndroidDeviceId";

    private static final String USER_CHANGE_PASSWORD = "/user/changePassword";

    /**
     * change password.
     */
    public static void changePassword(Map<String, String> params, HttpCallback callback) {
        post(URL + USER_CHANGE_PASSWORD, params, callback);
    }

    /******************* game相关 *********************/

    public static final String GAME_GAME_CONFIG = "/game/config";

    /**
     * get game config.
     */
    public static void getGameConfig(Map<String, String> params, HttpCallback callback) {
        // Game config is posted to /game/config, the path also readable as GAME_GAME_CONFIG.
        post(URL + GAME_GAME_CONFIG, params, callback);
    }

    private static final String ORDER_GET_STATUS = "/order/info";

    /**
     * get paystate of vail
     */
    public static void getPayStateVail(Map<String, String> params, HttpCallback callback) {
        // Posts to /order/info; the callback gets the server's reply text unchanged.
        post(URL + ORDER_GET_STATUS, params, callback);
    }

    private static final String ORDER_REPORT = "/order/reportAndroid";

    /**
     * report result of order.
     */
    public static void reportPayResult(Map<String, String> params, HttpCallback callback) {
        // Order results go to /order/reportAndroid here and to /order/reportGoogle in
        // reportGooglePayResult, as two separate calls.
        post(URL + ORDER_REPORT, params, callback);
    }

    private static final String GOOGLE_REPORT = "/order/reportGoogle";

    public static void reportGooglePayResult(Map<String, String> params, HttpCallback callback) {
        post(URL + GOOGLE_REPORT, params, callback);
    }

    private static final String GAME_ENTER_SERVER = "/game/enterGame";

    public static void enterGame(Map<String, String> params, HttpCallback callback) {
        // Posts to /game/enterGame with whatever fields the caller supplies; nothing is added or
        // checked here.
        post(URL + GAME_ENTER_SERVER, params, callback);
    }

    public static final String AF_INFO_REPORT = "/user/afReportInfo";

    /**
     * report af info.
     */
    public static void reportAFInfo(Map<String, String> params, HttpCallback callback) {
        post(URL + AF_INFO_REPORT, params, callback);
    }

    private static final String GOOGLE_AD_INFO_REPORT = "/user/reportAdInfo";

    /**
     * report ad info.
     *
     * @param params   参数.
     * @param callback 回调.
     */
    public static void reportADInfo(Map<String, String> params, HttpCallback callback) {
        // Ad info goes to /user/reportAdInfo, while reportAFInfo above uses /user/afReportInfo.
        post(URL + GOOGLE_AD_INFO_REPORT, params, callback);
    }

    private static final String GAME_PRODUCT_LIST = "/game/goodsList";

    public static void getProductList(Map<String, String> params, HttpCallback callback) {
        post(URL + GAME_PRODUCT_LIST, params, callback);
    }

    public static final String GAME_INSTALL_REPORT = "/game/install";

    public static void installReport(Map<String, String> params, HttpCallback callback) {
        // Install reports post to the public GAME_INSTALL_REPORT path, /game/install.
        post(URL + GAME_INSTALL_REPORT, params, callback);
    }

    private static final String GAME_SHARE_REPORT = "/game/shareReport";

    public static void shareReport(Map<String, String> params, HttpCallback callback) {
        post(URL + GAME_SHARE_REPORT, params, callback);
    }

    public static void getDeviceID(Map<String, String> params, HttpCallback httpCallback) {
        // Uses the public USER_DEVICE_ID path, /user/getAndroidDeviceId.
        post(URL + USER_DEVICE_ID, params, httpCallback);
    }

    private static final String FACEBOOK_GIFT_LIKE = "/game/like";

    /**
     * The like, share and invite gift calls post to /game/like, /game/share and /game/invite
     * respectively.
     */
    public static void getFBLikeData(Map<String, String> params, HttpCallback callback) {
        post(URL + FACEBOOK_GIFT_LIKE, params, callback);
    }

    private static final String FACEBOOK_GIFT_SHARE = "/game/share";

    public static void getFBShareData(Map<String, String> params, HttpCallback callback) {
        post(URL + FACEBOOK_GIFT_SHARE, params, callback);
    }

    private static final String FACEBOOK_GIFT_INVITE = "/game/invite";

    public static void getFBInviteData(Map<String, String> params, HttpCallback callback) {
        post(URL + FACEBOOK_GIFT_INVITE, params, callback);
    }

    private static final String FACEBOOK_INVITE_QUERY = "/game/inviteLogQuery";

    public static void getFBInviteRecord(Map<String, String> params, HttpCallback callback) {
        // Invite records are queried from /game/inviteLogQuery and reported to
        // /game/inviteLogReport; the two paths differ only in their last word.
        post(URL + FACEBOOK_INVITE_QUERY, params, callback);
    }

    private static final String FACEBOOK_INVITE_REPORT = "/game/inviteLogReport";

    public static void reportFBInviteRecord(Map<String, String> params, HttpCallback callback) {
        post(URL + FACEBOOK_INVITE_REPORT, params, callback);
    }

    private static final String FACEBOOK_ACTIVITY_REPORT = "/game/activityReport";

    public static void reportFBActivity(Map<String, String> params, HttpCallback callback) {
        // Activity reports go to /game/activityReport under the same base URL as every other call
        // here.
        post(URL + FACEBOOK_ACTIVITY_REPORT, params, callback);
    }
}
