/*
 * Routes application lifecycle, activity lifecycle and account, payment and extension calls
 * through one process-wide `Platform` object to a `Channel` implementation. The implementation's
 * class name comes from AndroidManifest.xml meta-data, and the class is instantiated by
 * reflection. Each public method first calls `loadChannel`, which loads the channel lazily on
 * first use, and then delegates with the same arguments. When loading fails, the method logs an
 * error; callback-based methods also report code -3, and query methods return false or null. The
 * loaded channel is held in a static field, so every Application and Activity call reaches the
 * same instance, and any entry point can be the one that triggers loading.
 */
package com.rendanex.channels.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.channels.core.interfaces.ChannelInterface;
import com.rendanex.utils.tool.ManifestUtil;

public class Platform implements ChannelInterface {

    /**
     * Set lazily by getInstance; once created it is never replaced.
     */
    private static Platform instance;
    /**
     * Static and shared by every caller; stays null until a load succeeds, after which loadChannel
     * reuses it without reading the manifest again.
     */
    private static Channel channel;
    private static final String IDENTIFIER = "HRG";
    private static final String VERSION = "1.0.2";
    /**
     * Meta-data key looked up in the application manifest to find the Channel subclass to
     * instantiate.
     */
    private static final String CHANNEL_CLASS_NAME = "com.rendanex.channel.class.name";
    /**
     * Evaluates to "[HRG Platform 1.0.2]" and prefixes every log line from this class.
     */
    private static final String TAG = String.format("[%s Platform %s]", IDENTIFIER, VERSION);

    /**
     * Private so that getInstance is the only way to obtain the object.
     */
    private Platform() { }

    /**
     * 获取平台实例
     */
    public static Platform getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }

        return instance;
    }


    //获取配置文件中子类的名称
    public String getChannelClassName(Context context) {
        // Reads the meta-data entry keyed "com.rendanex.channel.class.name" from AndroidManifest.xml;
        // its value must be the fully qualified name of a Channel subclass.
        String className = ManifestUtil.getStringData(context, CHANNEL_CLASS_NAME);
        Log.i(TAG, "Class:" + className);
        // TextUtils.isEmpty treats both a null result (entry absent) and an empty string as
        // missing, so either case throws here instead of returning.
        if (TextUtils.isEmpty(className)) {
            throw new RuntimeException(String.format("Not found %s meta-data in AndroidManifest.xml", CHANNEL_CLASS_NAME));
        }
        return className;
    }

    //加载子类
    private boolean loadChannel(Context context) {
        // Once channel is set this returns true at once. The manifest read at 62 sits outside the
        // try, so a missing meta-data entry escapes loadChannel as a RuntimeException rather than
        // producing false.
        if (channel == null) {
            String className = getChannelClassName(context);
            try {
                // Needs a class that has a public no-argument constructor and is assignable to
                // Channel. A missing class, a failed instantiation or a failed cast is caught,
                // which leaves channel null, so every later call retries the whole load.
                channel = (Channel) Class.forName(className).newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (channel == null) {
                Log.e(TAG, "Channel load failed, please check your configuration.");
                return false;
            }
        }
        return true;
    }

    /**
     * 公共接口
     */

    public void onAppCreate(Application application) {
        Log.i(TAG, "OnAppCreate.");
        // Same pattern in every forwarding method below: load or reuse the channel, delegate with
        // the unchanged arguments, otherwise only log.
        if (loadChannel(application)) {
            channel.onAppCreate(application);
        } else {
            Log.e(TAG, "OnAppCreate exception.");
        }
    }

    public void onAppTerminate(Application application) {
        Log.i(TAG, "OnAppTerminate");
        if (loadChannel(application)) {
            channel.onAppTerminate(application);
        } else {
            Log.e(TAG, "OnAppTerminate exception.");
        }
    }
    public void onAppConfigurationChanged(Application application, Configuration configuration) {
        Log.i(TAG, "OnAppConfigurationChanged");
        if (loadChannel(application)) {
            channel.onAppConfigurationChanged(application, configuration);
        } else {
            Log.e(TAG, "OnAppConfigurationChanged exception.");
        }
    }
    public void onAppLowMemory(Application application) {
        Log.i(TAG, "OnAppLowMemory");
        if (loadChannel(application)) {
            channel.onAppLowMemory(application);
        } else {
            Log.e(TAG, "OnAppLowMemory exception.");
        }
    }
    /**
     * The trim level is passed through unchanged; only the method name is logged, not the level.
     */
    public void onAppTrimMemory(Application application, int level) {
        Log.i(TAG, "OnAppTrimMemory");
        if (loadChannel(application)) {
            channel.onAppTrimMemory(application, level);
        } else {
            Log.e(TAG, "OnAppTrimMemory exception.");
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate.");
        // Activity callbacks pass the Activity as the Context for loading, so whichever Activity
        // or Application call comes first performs the load.
        if (loadChannel(activity)) {
            channel.onCreate(activity, savedInstanceState);
        } else {
            Log.e(TAG, "OnCreate exception.");
        }
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "OnPause.");
        if (loadChannel(activity)) {
            channel.onPause(activity);
        } else {
            Log.e(TAG, "onPause exception.");
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {}

    public void onResume(Activity activity) {
        Log.i(TAG, "OnResume.");
        if (loadChannel(activity)) {
            channel.onResume(activity);
        } else {
            Log.e(TAG, "OnResume exception.");
        }
    }

    public void onSaveInstanceState(Bundle outState) {}

    public void onStop(Activity activity) {
        Log.i(TAG, "OnStop.");
        if (loadChannel(activity)) {
            channel.onStop(activity);
        } else {
            Log.e(TAG, "OnStop exception.");
        }
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "OnDestroy.");
        if (loadChannel(activity)) {
            channel.onDestroy(activity);
        } else {
            Log.e(TAG, "OnDestroy exception.");
        }
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "OnStart.");
        if (loadChannel(activity)) {
            channel.onStart(activity);
        } else {
            Log.e(TAG, "OnStart exception.");
        }
    }
    public void onRestart(Activity activity) {
        Log.i(TAG, "OnRestart.");
        if (loadChannel(activity)) {
            channel.onRestart(activity);
        } else {
            Log.e(TAG, "OnRestart exception.");
        }
    }
    public void onNewIntent(Activity activity, Intent intent) {
        Log.i(TAG, "OnNewIntent.");
        if (loadChannel(activity)) {
            channel.onNewIntent(activity, intent);
        } else {
            Log.e(TAG, "OnNewIntent exception.");
        }
    }
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Both codes are logged before loading, so they appear in the log even when the channel
        // cannot be loaded.
        Log.i(TAG, String.format("OnActivityResult, requestCode:%d, resultCode:%d", requestCode, resultCode));
        if (loadChannel(activity)) {
            channel.onActivityResult(activity, requestCode, resultCode, data);
        } else {
            Log.e(TAG, "OnActivityResult exception.");
        }
    }
    public void onBackPressed(Activity activity) {
        Log.i(TAG, "OnBackPressed.");
        if (loadChannel(activity)) {
            channel.onBackPressed(activity);
        } else {
            Log.e(TAG, "OnBackPressed exception.");
        }
    }
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        Log.i(TAG, "OnConfigurationChanged.");
        if (loadChannel(activity)) {
            channel.onConfigurationChanged(activity, newConfig);
        } else {
            Log.e(TAG, "OnConfigurationChanged exception.");
        }
    }
    public void onAttachedToWindow(Activity activity) {
        Log.i(TAG, "OnAttachedToWindow.");
        if (loadChannel(activity)) {
            channel.onAttachedToWindow(activity);
        } else {
            Log.e(TAG, "OnAttachedToWindow exception.");
        }
    }
    public void finish(Activity activity) {
        Log.i(TAG, "Finish.");
        if (loadChannel(activity)) {
            channel.finish(activity);
        } else {
            Log.e(TAG, "Finish exception.");
        }
    }
    public boolean dispatchTouchEvent(Activity activity, MotionEvent ev) {
        Log.i(TAG, "DispatchTouchEvent");
        // The channel's boolean is returned unchanged. On load failure this returns false and,
        // unlike the other methods, logs no error.
        if (loadChannel(activity)) {
            return channel.dispatchTouchEvent(activity, ev);
        }
        return false;
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        if (loadChannel(activity)) {
            channel.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        } else {
            Log.e(TAG, "onRequestPermissionsResult exception");
        }

    }

    /**
     * 基础接口
     */

    public void init(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Init.");
        // On load failure the caller still gets an answer through onInitResult with code -3; with
        // a null callback the failure is silent.
        if (loadChannel(activity)) {
            channel.init(activity, callback);
        } else if (callback != null) {
            callback.onInitResult(-3, "Init exception.");
        }
    }

    public void login(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Login.");
        if (loadChannel(activity)) {
            channel.login(activity, callback);
        } else if (callback != null) {
            // Login failure reports -3 with empty strings for the two middle values and a message
            // in the last.
            callback.onLoginResult(-3, "", "", "Login exception.");
        }
    }

    /**
     * 扩展接口
     */

    public boolean existUserCenter(Activity activity) {
        Log.i(TAG, "ExistUserCenter.");
        // The exist* queries all return false when the channel cannot be loaded, so a caller sees
        // the feature as absent rather than getting an error.
        if (loadChannel(activity)) {
            return channel.existUserCenter(activity);
        }
        Log.e(TAG, "Get exist user center exception.");
        return false;
    }

    public void showUserCenter(Activity activity) {
        Log.i(TAG, "ShowUserCenter.");
        if (loadChannel(activity)) {
            channel.showUserCenter(activity);
        } else {
            Log.e(TAG, "Show user center exception.");
        }
    }

    public boolean existForum(Activity activity) {
        Log.i(TAG, "ExistForum.");
        if (loadChannel(activity)) {
            return channel.existForum(activity);
        }
        Log.e(TAG, "Get exist forum exception.");
        return false;
    }

    public void showForum(Activity activity) {
        Log.i(TAG, "ShowForum.");
        if (loadChannel(activity)) {
            channel.showForum(activity);
        } else {
            Log.e(TAG, "Show forum exception.");
        }
    }

    public boolean existFloatingWindow(Activity activity) {
        Log.i(TAG, "ExistFloatingWindow.");
        if (loadChannel(activity)) {
            return channel.existFloatingWindow(activity);
        }
        Log.e(TAG, "Get exist floating window exception.");
        return false;
    }

    public void showFloatingWindow(Activity activity, boolean show) {
        // For show=true this logs "ShowFloatingWindow." and, on failure, "Show floating window
        // exception."; for show=false it logs "Hide" in both places.
        String info = show ? "Show" : "Hide";
        Log.i(TAG, info + "FloatingWindow.");
        if (loadChannel(activity)) {
            channel.showFloatingWindow(activity, show);
        } else {
            Log.e(TAG, info + " floating window exception.");
        }
    }

    public boolean existLogout(Activity activity) {
        Log.i(TAG, "ExistLogout.");
        if (loadChannel(activity)) {
            return channel.existLogout(activity);
        }
        Log.e(TAG, "Get exist logout exception.");
        return false;
    }

    public void logout(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Logout.");
        // Unlike init and login, this logs the failure and then also notifies the callback with
        // -3.
        if (loadChannel(activity)) {
            channel.logout(activity, callback);
        } else {
            Log.e(TAG, "Logout exception.");
            if (callback != null) {
                callback.onLogoutResult(-3, "Logout exception.");
            }
        }
    }

    public boolean existExit(Activity activity) {
        Log.i(TAG, "ExistExit.");
        if (loadChannel(activity)) {
            return channel.existExit(activity);
        }
        Log.e(TAG, "Get exist exit exception.");
        return false;
    }

    public void exit(Activity activity, ChannelCallback callback) {
        Log.i(TAG, "Exit.");
        if (loadChannel(activity)) {
            channel.exit(activity, callback);
        } else {
            Log.e(TAG, "Exit exception.");
            if (callback != null) {
                callback.onExitResult(-3, "Exit exception.");
            }
        }
    }

    public void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback) {
        Log.i(TAG, "Pay.");
        // orderInfo.toString() runs before the channel is loaded, so orderInfo must be non-null or
        // this throws before any callback is reached.
        Log.i(TAG, orderInfo.toString());
        if (loadChannel(activity)) {
            channel.pay(activity, orderInfo, callback);
        } else {
            Log.e(TAG, "Pay exception.");
            if (callback != null) {
                // The failure result echoes back the same OrderInfo object the caller passed in,
                // so the caller can match it to its request.
                callback.onPayResult(-3, orderInfo, "Pay exception.");
            }
        }
    }

    public boolean existUpgrade(Activity activity) {
        Log.i(TAG, "ExistUpgrade");
        if (loadChannel(activity)) {
            return channel.existUpgrade(activity);
        }
        Log.e(TAG, "Get exist upgrade exception.");
        return false;
    }

    public boolean existUpdateRoleInfo(Activity activity) {
        Log.i(TAG, "ExistUpdateRoleInfo");
        if (loadChannel(activity)) {
            return channel.existUpdateRoleInfo(activity);
        }
        Log.e(TAG, "Get exist update role info exception.");
        return false;
    }

    public void updateRoleInfo(Activity activity, int gameEvent, RoleInfo roleInfo) {
        Log.i(TAG, "UpdateRoleInfo, gameEvent:" + gameEvent);
        // roleInfo must be non-null because it is logged before loading; gameEvent is forwarded
        // without any check.
        Log.i(TAG, roleInfo.toString());
        if (loadChannel(activity)) {
            channel.updateRoleInfo(activity, gameEvent, roleInfo);
        } else {
            Log.e(TAG, "Update role info exception");
        }
    }

    public void callExtendMethod(Activity activity, String methodName, String data, ChannelCallback callback) {
        // methodName and data are logged and passed through as given; this class does not
        // interpret them.
        Log.i(TAG, String.format("CallExtendMethod, methodName:%s, data:%s", methodName, data));
        if (loadChannel(activity)) {
            channel.callExtendMethod(activity, methodName, data, callback);
        } else {
            Log.e(TAG, "Call extend method exception.");
        }
    }

    public String  callExtendMethodReturnString(Activity activity, String methodName, String data, ChannelCallback callback) {
        Log.i(TAG, String.format("callExtendMethodReturnString, methodName:%s, data:%s", methodName, data));
        if (loadChannel(activity)) {
            // The channel's return value, including null, is handed back unchanged.
            return channel.callExtendMethodReturnString(activity, methodName, data, callback);
        } else {
            Log.e(TAG, "Call extend method exception.");
        }
        // Reached only when loading failed, so a null result can come from either a load failure
        // or the channel itself.
        return null;
    }
}
