/*
 * Runs the SDK as one shared instance: init stores the game activity and the outer callback, fills
 * SDKConfig from the manifest and the device, starts the third-party SDKs and queues the SDK-info
 * and game-config requests, while login, pay and the tracking calls read the account and role
 * state kept in SDKConfig and AccountUtil. Screens and behaviours post Messages to a single
 * main-looper Handler, and handle() routes each by its what code, so every request and result is
 * processed on the main thread in posting order. Result handlers end the screen's progress, show a
 * toast or snackbar, update the stored accounts and open the next screen. Payments go through
 * HRGPay, whose callback from payInit turns every outcome into a pay or goods result on
 * EventDispatcher.
 */
package com.rendanex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.rendanex.sdk.bean.HRGOrder;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.NewAccountInfo;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.behavior.AccountLogin;
import com.rendanex.sdk.behavior.AccountLogout;
import com.rendanex.sdk.behavior.AccountRegister;
import com.rendanex.sdk.behavior.BindBehavior;
import com.rendanex.sdk.behavior.DataBehavior;
import com.rendanex.sdk.behavior.EventDispatcher;
import com.rendanex.sdk.behavior.PasswordBehavior;
import com.rendanex.sdk.callback.DeviceCallback;
import com.rendanex.sdk.callback.HRGGameSDKCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.HttpTaskManager;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.http.task.GetConfigTask;
import com.rendanex.sdk.http.task.GetSdkInfoTask;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.FireBaseStatic;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.fcm.FcmSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.third.line.LineSDK;
import com.rendanex.sdk.third.tw.TwSDK;
import com.rendanex.sdk.transaction.TransactionHelper;
import com.rendanex.sdk.transaction.TransactionScanner;
import com.rendanex.sdk.ui.HRGAccountMenuActivity;
import com.rendanex.sdk.ui.HRGBaseActivity;
import com.rendanex.sdk.ui.HRGForgotPasswordActivity;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.ui.HRGLoginActivity;
import com.rendanex.sdk.ui.HRGResetPasswordActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceInfo;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ShareUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.views.FloatCircleManager;
import com.rendanex.utils.Pay.Bean.OrderInfo;
import com.rendanex.utils.Pay.CallBack.HrgPayCallback;
import com.rendanex.utils.Pay.HRGPay;
import com.rendanex.utils.Pay.behavior.PurchaseBehavior;

/**
 * The SDK's centre. The game's calls arrive here through HrgSdk; the account screens and the
 * behaviours send their requests and results to getHandler() as messages whose obj is an
 * Object[]: odd codes are a screen's request, the even code after it the behaviour's result.
 */
public class HRGGameSDK {

    /** The pay channel id the pay server knows Google Play by. */
    private static final String PAY_CHANNEL_GOOGLE = "2";
    /** Share panel platforms: Facebook, LINE. */
    private static final boolean[] SHARE_PLATFORMS = {true, true};

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile HRGGameSDK instance;

    /**
     * Built in the constructor on the main looper; every message it gets must carry an Object[]
     * obj, which handle indexes according to the code.
     */
    private final Handler handler;
    /**
     * Set by init and used by payInit and onGameConfig, so both need init to have run first.
     */
    private Activity gameActivity;
    /**
     * Sent with each GetSdkInfoTask; empty until setEnv changes it.
     */
    private String env = "";
    /**
     * Becomes true at the end of the first init and stays true; it limits the transaction scanner
     * to one start and makes setEnv request the SDK info again.
     */
    private boolean inited;

    private HRGGameSDK() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A message whose obj is not an Object[] fails at this cast.
                handle(msg.what, (Object[]) msg.obj);
            }
        };
    }

    public static HRGGameSDK getInstance() {
        // The unlocked check skips synchronisation once the instance exists; the second check
        // inside the lock keeps two racing threads from each building one.
        if (instance == null) {
            synchronized (HRGGameSDK.class) {
                if (instance == null) {
                    instance = new HRGGameSDK();
                }
            }
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Reads the manifest settings and saved accounts, starts the third-party SDKs, then asks the
     * server for the SDK info (which sets the endpoints) and the game config. The init result
     * follows the config and device id answers (what 2).
     */
    public void init(Activity activity, HRGGameSDKCallback callback) {
        gameActivity = activity;
        // The outer callback goes to EventDispatcher, which every later init, login and pay result
        // is sent through.
        EventDispatcher.getInstance().setOuterCallback(callback);
        SDKConfig config = SDKConfig.getInstance();
        config.setChannel_area(ManifestUtil.CHANNEL_AREA);
        config.setCanShowPolicy(ManifestUtil.ENABLE_SHOWPOLICY);
        config.setSupport_k9(ManifestUtil.ENABLE_SUPPORTK9);
        // Saved accounts are loaded before anything that asks AccountUtil, such as login choosing
        // its screen.
        AccountUtil.getInstance().init();

        FacebookSDK.init(activity);
        FireBaseStatic.init(activity);
        LineSDK.init(activity);
        TwSDK.init(activity);
        ShareUtil.init(activity, activity, SHARE_PLATFORMS);

        config.setAf_appid(DeviceUtil.getPackageName(activity));
        config.setAfid(AppsFlyerSDK.getAppsFlyerDeviceID());
        // The advertising id client blocks, so it is read off the main thread.
        new Thread(() -> {
            // DeviceInfo is built and read on its own thread; SDKConfig gets the advertising id
            // and tracking limit only when that thread finishes, so code running right after init
            // can still see them unset.
            DeviceInfo deviceInfo = new DeviceInfo(activity);
            config.setAdvertising_id(deviceInfo.getAdvertisingId());
            config.setIslimitadtracking(deviceInfo.getIsLimitadTracking());
        }).start();

        // Only the first init starts the transaction scanner thread, so calling init again does
        // not start a second one.
        if (!inited) {
            new Thread(new TransactionScanner(TransactionHelper.getInstance(activity))).start();
        }

        // The HTTP helper is set up before both requests are queued; this method sends no init
        // result itself, that comes later through code 2 in onGameConfig.
        SDKHttpHelper.init();
        HttpTaskManager.getInstance().add(new GetSdkInfoTask(env));
        HttpTaskManager.getInstance().add(new GetConfigTask());
        // From here on setEnv queues a new SDK-info request whenever the environment changes.
        inited = true;
    }

    /**
     * Opens the account menu when accounts are saved, else the home screen.
     */
    public void login(Activity activity) {
        // A device with any saved account opens the account menu; a first-time device opens the
        // home screen.
        Class<?> screen = AccountUtil.getInstance().existAccount() ? HRGAccountMenuActivity.class : HRGHomeActivity.class;
        ActivityManager.startActivityNotFinish(activity, screen);
    }

    public void logout() {
        AccountLogout.logout();
    }

    public void showSdkAccount(Activity activity) {
        ActivityManager.startActivityNotFinish(activity, HRGAccountMenuActivity.class);
    }

    /**
     * Called once the SDK info has given the pay server's address.
     */
    public void payInit() {
        // Uses the game activity from init and the pay server address that SDKHttpHelper holds
        // once the SDK info has arrived.
        HRGPay.getInstance().init(gameActivity, SDKHttpHelper.NEW_PAY, new HrgPayCallback() {
            @Override
            public void onPurchaseResult(int code, OrderInfo orderInfo) {
                // Code 0 maps to SUCCESS and every other code to FAIL; the OrderInfo is not passed
                // on to the game.
                EventDispatcher.getInstance().payResult(code == 0 ? ErrorCode.SUCCESS : ErrorCode.FAIL);
            }

            @Override
            public void getGoodsInfo(int code, String goodinfo) {
                EventDispatcher.getInstance().getGoodsInfo(code == 0 ? ErrorCode.SUCCESS : ErrorCode.FAIL, goodinfo);
            }

            @Override
            public void showAndSetErrorState(int state, int hrgstate, String msg) {
                // State 6 is a goods info failure; every other state ends a payment.
                if (state == 6) {
                    EventDispatcher.getInstance().getGoodsInfo(ErrorCode.FAIL, "");
                } else {
                    // An owned purchase re-reported before login has no account to report it for.
                    if (SDKConfig.getInstance().isLogined()) {
                        // The current account's uid and token go into the pay report along with
                        // the HRG state.
                        NewAccountInfo account = AccountUtil.getInstance().getCurrentUser().getNew_account_info();
                        PurchaseBehavior.payreport(gameActivity, String.valueOf(hrgstate),
                                String.valueOf(account.getUid()), account.getToken());
                    }
                    EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
                }
            }

            @Override
            public void OrderTokenErrorRefresh(int state, int tokenzt, OrderInfo orderInfo) {
                // A token error ends the payment as FAIL; no token refresh is tried here.
                EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
            }
        });
    }

    /**
     * Pays for the order as the logged-in account, with its role on its server.
     */
    public void pay(Activity activity, HRGOrder order) {
        // Without a login the payment fails at once with FAIL and HRGPay is never called.
        if (!SDKConfig.getInstance().isLogined()) {
            EventDispatcher.getInstance().payResult(ErrorCode.FAIL);
            return;
        }
        HRGUser user = AccountUtil.getInstance().getCurrentUser();
        OrderInfo info = new OrderInfo();
        info.setOrderid(order.getOrderId());
        info.setGoods_id(order.getProductId());
        // Server and role ids must be decimal text: "101" becomes 101L, while a non-numeric id
        // throws NumberFormatException here before any payment starts.
        info.setServerId(Long.valueOf(order.getServerId()));
        info.setPlayerId(Long.valueOf(order.getRoleId()));
        info.setUid(user.getNew_account_info().getUid());
        info.setLogin_Token(user.getNew_account_info().getToken());
        info.setPay_Channel_Id(PAY_CHANNEL_GOOGLE);
        // The game's order id travels twice, as the order id and again in ext.
        info.setExt(order.getOrderId());
        HRGPay.getInstance().Pay(activity, info);
    }

    /**
     * @param json {"goods_list":["product id", ...]}
     */
    public void getGoodsInfo(String json) {
        HRGPay.getInstance().getGoodsInfo(json);
    }

    /**
     * Keeps the game role and reports it: action 0 role created, 1 entered the game, 2 level up.
     */
    public void setGameInfo(String roleId, String serverId, int roleLevel, int action) {
        // Role and server are stored for every action, so an action other than 0, 1 or 2 only
        // stores them and reports nothing.
        SDKConfig.getInstance().setRoleId(roleId);
        SDKConfig.getInstance().setServerId(serverId);
        String uid = SDKConfig.getInstance().getUid();
        if (action == 0) {
            AppsFlyerSDK.trackCreateRole(uid);
        } else if (action == 1) {
            DataBehavior.enterGame(serverId, roleId);
            DataBehavior.afInfoReport();
            DataBehavior.adInfoReport();
        } else if (action == 2) {
            // The level reaches here as an int, e.g. the role's "10" parsed to 10.
            AppsFlyerSDK.trackUserLevel(uid, roleLevel);
            AppsFlyerSDK.trackLoyalUser(uid, roleLevel);
            FacebookEvent.logLevel(roleLevel);
        }
    }

    public void trackEvent(String name) {
        String uid = SDKConfig.getInstance().getUid();
        // The same event name and uid go to both AppsFlyer and Firebase.
        AppsFlyerSDK.trackEvent(uid, name);
        FireBaseStatic.trackEvent(uid, name);
    }

    public void trackChapter(int chapter) {
        AppsFlyerSDK.trackChapter(SDKConfig.getInstance().getUid(), chapter);
    }

    /**
     * The environment the SDK info request sends; after init the info is asked for again.
     */
    public void setEnv(String env) {
        this.env = env;
        // Before init only the field changes; init's own SDK-info request then carries it.
        if (inited) {
            HttpTaskManager.getInstance().add(new GetSdkInfoTask(env));
        }
    }

    public void showWithPicPath(String path) {
        ShareUtil.showWithPicPath(path);
    }

    public void startFBActivity(Activity activity) {
        FacebookSDK.startFBActivity(activity);
    }

    public String getPushToken() {
        return FcmSDK.getFcm_token();
    }

    public void onStart() {
        GoogleSDK.onStart();
    }

    public void onStop() {
    }

    public void onDestroy() {
        GoogleSDK.onDestroy();
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both receivers get every activity result and decide for themselves which request codes
        // they handle.
        FacebookSDK.onActivityResult(requestCode, resultCode, data);
        ShareUtil.onActivityResult(requestCode, resultCode, data);
    }

    private void handle(int what, Object[] obj) {
        // Odd request codes show the screen's progress and start a behaviour, even codes after
        // them handle its result, 2 and 17 are results of init requests; any other code is
        // ignored. For example code 5 carries {name, password, screen} and its result comes back
        // as code 6.
        switch (what) {
            case 2:
                onGameConfig((ErrorCode) obj[0], (String) obj[1]);
                break;
            case 3:
                onLoginRequest(obj);
                break;
            case 4:
                onLoginResult((ErrorCode) obj[0], (String) obj[1], (Integer) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 5:
                ((HRGBaseActivity) obj[2]).showProgress();
                AccountRegister.register((String) obj[0], (String) obj[1], (HRGBaseActivity) obj[2]);
                break;
            case 6:
                onRegisterResult((ErrorCode) obj[0], (HRGBaseActivity) obj[2]);
                break;
            case 7:
                ((HRGBaseActivity) obj[3]).showProgress();
                BindBehavior.bindEmail((String) obj[0], (String) obj[1], (String) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 8:
                onBindEmailResult((ErrorCode) obj[0], (String) obj[1], (HRGBaseActivity) obj[2], (String) obj[3]);
                break;
            case 9:
                ((HRGBaseActivity) obj[3]).showProgress();
                PasswordBehavior.changePassword((String) obj[0], (String) obj[1], (String) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 10:
                onChangePasswordResult((ErrorCode) obj[0], (String) obj[1], (String) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 11:
                ((HRGBaseActivity) obj[2]).showProgress(0);
                PasswordBehavior.sendEmailCode((String) obj[0], (String) obj[1], (HRGBaseActivity) obj[2]);
                break;
            case 12:
                onSendEmailCodeResult((ErrorCode) obj[0], (HRGForgotPasswordActivity) obj[1]);
                break;
            case 13:
                ((HRGBaseActivity) obj[3]).showProgress(1);
                PasswordBehavior.validateCode((String) obj[0], (Integer) obj[1], (String) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 14:
                onValidateCodeResult((ErrorCode) obj[0], (String) obj[1], (Integer) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 15:
                ((HRGBaseActivity) obj[3]).showProgress();
                PasswordBehavior.resetPassword((String) obj[0], (Integer) obj[1], (String) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 16:
                onResetPasswordResult((ErrorCode) obj[0], (String) obj[1], (String) obj[2], (HRGBaseActivity) obj[3]);
                break;
            case 17:
                // The login config is replaced only on success; a failure keeps whatever was
                // stored before.
                if (obj[0] == ErrorCode.SUCCESS) {
                    SDKConfig.getInstance().setLoginConfig(new Gson().fromJson((String) obj[1], SDKConfig.LoginConfig.class));
                }
                break;
            case 18:
                onBindThirdRequest(obj);
                break;
            case 19:
                onBindThirdResult((ErrorCode) obj[0], (String) obj[1], (Integer) obj[2], (HRGBaseActivity) obj[3]);
                break;
            default:
                break;
        }
    }

    /**
     * The game config is the last of the init requests: once it is kept, the device id is asked
     * for (and the install reported on the first launch), and then init is done.
     */
    private void onGameConfig(ErrorCode code, String json) {
        // A failed config request ends init with FAIL and no device id is asked for.
        if (code != ErrorCode.SUCCESS) {
            EventDispatcher.getInstance().initResult(ErrorCode.FAIL);
            return;
        }
        SDKConfig.getInstance().setConfig(new Gson().fromJson(json, SDKConfig.GameConfig.class));
        // Its answer comes back later as code 17.
        DataBehavior.getLoginConfig();
        DeviceUtil.getDeviceIDFromServer(gameActivity, new DeviceCallback() {
            @Override
            public void onSuccess(String deviceId) {
                // The install is reported only while isLaunched is false, and the init result
                // waits for the device id either way.
                if (!DeviceUtil.isLaunched(gameActivity)) {
                    DataBehavior.installReport(deviceId);
                }
                EventDispatcher.getInstance().initResult(ErrorCode.SUCCESS);
            }

            @Override
            public void onFailure(ErrorCode code) {
                // The device id failure code goes to the game unchanged instead of being mapped to
                // FAIL.
                EventDispatcher.getInstance().initResult(code);
            }
        });
    }

    /**
     * obj: {screen, id or e-mail, name or password, account type, platform name, e-mail}; types
     * 0 guest, 1 e-mail, 2 Facebook, 3 Google, 4 LINE, 5 Twitter.
     */
    private void onLoginRequest(Object[] obj) {
        HRGBaseActivity activity = (HRGBaseActivity) obj[0];
        activity.showProgress();
        // 0 is a guest login, 1 an e-mail login with e-mail and password, and every other type a
        // third-party login that also uses the platform name and e-mail.
        int type = (Integer) obj[3];
        if (type == 0) {
            AccountLogin.guestLogin(activity);
        } else if (type == 1) {
            AccountLogin.login((String) obj[1], (String) obj[2], activity);
        } else {
            AccountLogin.thirdLogin((String) obj[1], (String) obj[4], (String) obj[2], (String) obj[5], activity);
        }
    }

    private void onLoginResult(ErrorCode code, String response, int accountType, HRGBaseActivity activity) {
        activity.dismissProgress();
        HRGUser user = JsonHelper.getUserBean(response);
        // A success code whose response does not parse into a user is treated like a failure; the
        // screen stays open so the user can try again.
        if (code != ErrorCode.SUCCESS || user == null) {
            ToastUtil.showWithResName("hrg_toast_login_fail");
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        user.setAccountType(accountType);
        String uid = user.getUid();
        String token = user.getToken();
        // The account is switched and the uid stored before the logged-in check, so both branches
        // below work with the new account.
        AccountUtil.getInstance().switchAccount(user);
        SDKConfig.getInstance().setUid(uid);
        // Checked before setLogined, so the first login takes the else branch and every later
        // login reports an account switch instead.
        if (SDKConfig.getInstance().isLogined()) {
            // A login while logged in switches the account.
            EventDispatcher.getInstance().switchAccountResult(code, uid, token);
        } else {
            SDKConfig.getInstance().setLogined(true);
            FloatCircleManager.getInstance().show();
            AppsFlyerSDK.trackLogin(uid);
            FireBaseStatic.trackEvent(uid, "login");
            FacebookEvent.logEvent("SDKLogin");
            EventDispatcher.getInstance().loginResult(code, uid, token);
            if (accountType == 0) {
                // Only a guest login marks the login config as guest.
                SDKConfig.getInstance().getLoginConfig().getData().setGuest(1);
            }
            ToastUtil.showWithResName("hrg_toast_login_success");
        }
        // Reached on both success paths, so the login screen closes only after a login.
        activity.finish();
    }

    private void onRegisterResult(ErrorCode code, HRGBaseActivity activity) {
        activity.dismissProgress();
        if (code != ErrorCode.SUCCESS) {
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        ToastUtil.showWithResName("hrg_toast_register_success");
        ActivityManager.startActivity(activity, HRGLoginActivity.class);
    }

    private void onBindEmailResult(ErrorCode code, String uid, HRGBaseActivity activity, String email) {
        activity.dismissProgress();
        if (code != ErrorCode.SUCCESS) {
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        // The stored account for this uid gets the e-mail and a bind flag of 1, then is saved
        // back.
        HRGUser user = AccountUtil.getInstance().getUserBean(uid);
        user.setEmail(email);
        user.setBindEmail(1);
        AccountUtil.getInstance().updateAccount(user);
        ToastUtil.showWithResName("hrg_toast_bind_success");
        ActivityManager.startActivity(activity, HRGAccountMenuActivity.class);
    }

    private void onChangePasswordResult(ErrorCode code, String uid, String password, HRGBaseActivity activity) {
        activity.dismissProgress();
        if (code != ErrorCode.SUCCESS) {
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        AccountUtil.getInstance().updateAccount(withPassword(AccountUtil.getInstance().getUserBean(uid), password));
        ToastUtil.showWithResName("hrg_toast_change_pwd_success");
        ActivityManager.startActivity(activity, HRGAccountMenuActivity.class);
    }

    private void onSendEmailCodeResult(ErrorCode code, HRGForgotPasswordActivity activity) {
        activity.dismissProgress(0);
        if (code != ErrorCode.SUCCESS) {
            SnackbarUtil.showErrorCode(activity, code);
            // The send state goes to 0 on failure and 1 on success.
            activity.changeSendState(0);
            return;
        }
        ToastUtil.showWithResName("hrg_toast_send_code_success");
        activity.changeSendState(1);
    }

    private void onValidateCodeResult(ErrorCode code, String email, int emailCode, HRGBaseActivity activity) {
        activity.dismissProgress(1);
        if (code != ErrorCode.SUCCESS) {
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        // The Intent only carries the e-mail and the numeric code to the reset screen.
        Intent extras = new Intent();
        extras.putExtra("email", email);
        extras.putExtra("code", emailCode);
        ActivityManager.startActivity(activity, HRGResetPasswordActivity.class, extras);
    }

    private void onResetPasswordResult(ErrorCode code, String email, String password, HRGBaseActivity activity) {
        activity.dismissProgress();
        if (code != ErrorCode.SUCCESS) {
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        // Every stored account with this e-mail gets the new password; when none matches nothing
        // is saved, yet the success toast still shows.
        for (HRGUser user : AccountUtil.getInstance().getUserList()) {
            if (email.equals(user.getEmail())) {
                AccountUtil.getInstance().updateAccount(withPassword(user, password));
            }
        }
        ToastUtil.showWithResName("hrg_toast_reset_pwd_success");
        ActivityManager.startActivity(activity, HRGLoginActivity.class);
    }

    /**
     * obj as in onLoginRequest; binds the third-party account to the current account.
     */
    private void onBindThirdRequest(Object[] obj) {
        HRGBaseActivity activity = (HRGBaseActivity) obj[0];
        activity.showProgress();
        // Only a Facebook bind sends a real token; every other platform sends "unknown".
        String thirdToken = "Facebook".equals(obj[4]) ? FacebookSDK.getFb_token() : "unknown";
        AccountLogin.thirdBind((String) obj[1], thirdToken, (String) obj[4], (String) obj[2], (String) obj[5], activity);
    }

    private void onBindThirdResult(ErrorCode code, String response, int accountType, HRGBaseActivity activity) {
        activity.dismissProgress();
        HRGUser user = JsonHelper.getUserBean(response);
        if (code != ErrorCode.SUCCESS || user == null) {
            SnackbarUtil.showErrorCode(activity, code);
            return;
        }
        user.setAccountType(accountType);
        // The bound user replaces the stored account of the same uid with its new account type.
        AccountUtil.getInstance().updateAccount(user);
        ToastUtil.showWithResName("hrg_toast_bind_success");
        ActivityManager.startActivity(activity, HRGAccountMenuActivity.class);
    }

    /**
     * The stored account with a new password; HRGUser keeps its password final.
     */
    private static HRGUser withPassword(HRGUser user, String password) {
        // Copies each field but swaps in the new password; the account info is not a constructor
        // argument, so it is copied over afterwards.
        HRGUser changed = new HRGUser(user.getUid(), user.getEmail(), password, user.getThirdUserName(),
                user.getEnabled(), user.getBindEmail(), user.getAccountType());
        changed.setNew_account_info(user.getNew_account_info());
        return changed;
    }
}
