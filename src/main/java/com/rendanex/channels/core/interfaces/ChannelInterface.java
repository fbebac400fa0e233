/*
 * Declares the contract a distribution channel plugin fulfils for the game. It has three groups:
 * application and activity lifecycle hooks the host forwards; account, payment, role and exit
 * operations whose outcomes return through a ChannelCallback; and open-ended extension calls keyed
 * by a name string. The exist* queries report whether a feature is offered and pair with
 * showFloatingWindow, showUserCenter and showForum, so callers can check before showing.
 */
package com.rendanex.channels.core.interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;

public interface ChannelInterface {
    /**
     * Codes for the roleAction argument of updateRoleInfo: creating a role, entering the game with
     * it, and gaining a level.
     */
    int ROLE_CREATE = 0;
    int ROLE_ENTER_GAME = 1;
    int ROLE_LEVEL_UP = 2;

    /* Supported Functions */

    void onAppCreate(final Application application);

    void onAppConfigurationChanged(final Application application, final Configuration configuration);

    void onAppTrimMemory(final Application application, final int level);

    void onAppLowMemory(final Application application);

    void onAppTerminate(final Application application);

    void onSaveInstanceState(final Bundle bundle);

    void onRestoreInstanceState(final Bundle bundle);

    void onCreate(final Activity activity, final Bundle bundle);

    void onRestart(final Activity activity);

    void onStart(final Activity activity);

    void onResume(final Activity activity);

    void onPause(final Activity activity);

    void onStop(final Activity activity);

    void onDestroy(final Activity activity);

    boolean dispatchTouchEvent(final Activity activity, final MotionEvent motionEvent);

    void onConfigurationChanged(final Activity activity, final Configuration configuration);

    void onNewIntent(final Activity activity, final Intent intent);

    void onBackPressed(final Activity activity);

    void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data);

    void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults);

    void onAttachedToWindow(final Activity activity);

    /**
     * Implementations may send later results through the callback given here, not only the init
     * outcome; the HrgSdk channel does so for login, logout and payment.
     */
    void init(Activity activity, ChannelCallback callback);

    void login(Activity activity, ChannelCallback callback);

    void logout(Activity activity, ChannelCallback callback);

    void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback);

    void updateRoleInfo(Activity activity, int roleAction, RoleInfo roleInfo);

    void exit(Activity activity, ChannelCallback callback);

    /**
     * Runs a channel-specific action chosen by name, with any result coming back through the
     * callback; callExtendMethodReturnString instead hands back a string at once.
     */
    void callExtendMethod(Activity activity, String name, String parameter, ChannelCallback callback);

    String callExtendMethodReturnString(Activity activity, String name, String parameter, ChannelCallback callback);

    void finish(Activity activity);

    boolean existExit(Activity activity);

    boolean existLogout(Activity activity);

    boolean existFloatingWindow(Activity activity);

    boolean existUpdateRoleInfo(Activity activity);

    void showFloatingWindow(Activity activity, boolean shown);

    boolean existUserCenter(Activity activity);

    void showUserCenter(Activity activity);

    boolean existUpgrade(Activity activity);

    boolean existForum(Activity activity);

    void showForum(Activity activity);
}
