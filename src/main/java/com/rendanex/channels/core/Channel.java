/*
 * Gives every ChannelInterface method a default, so a channel subclass overrides only the hooks
 * and calls its SDK supports and inherits silent behaviour for the rest. The lifecycle hooks take
 * the Application or the Activity that Platform forwards, while the game calls take the game's
 * ChannelCallback; because none of these defaults uses the callback, any call a subclass leaves
 * alone produces no answer at all, neither success nor failure, and the game must not wait on one.
 */
package com.rendanex.channels.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.channels.core.interfaces.ChannelInterface;

/**
 * Base of every channel. Platform creates the subclass named in the manifest by reflection, so a
 * subclass needs a public no-argument constructor. Each hook does nothing here and each exist*
 * query answers false; a channel overrides what it supports.
 */
public abstract class Channel implements ChannelInterface {

    /**
     * Platform's reflective creation calls this constructor, so a subclass that adds other
     * constructors must still keep a public one with no arguments.
     */
    public Channel() { }

    @Override
    public void onAppCreate(final Application application) { }

    @Override
    public void onAppConfigurationChanged(final Application application, final Configuration configuration) { }

    @Override
    public void onAppTrimMemory(final Application application, final int level) { }

    @Override
    public void onAppLowMemory(final Application application) { }

    @Override
    public void onAppTerminate(final Application application) { }

    @Override
    public void onSaveInstanceState(final Bundle bundle) { }

    @Override
    public void onRestoreInstanceState(final Bundle bundle) { }

    @Override
    public void onCreate(final Activity activity, final Bundle bundle) { }

    @Override
    public void onRestart(final Activity activity) { }

    @Override
    public void onStart(final Activity activity) { }

    @Override
    public void onResume(final Activity activity) { }

    @Override
    public void onPause(final Activity activity) { }

    @Override
    public void onStop(final Activity activity) { }

    @Override
    public void onDestroy(final Activity activity) { }

    @Override
    public boolean dispatchTouchEvent(final Activity activity, final MotionEvent motionEvent) {
        // False reports the touch event as not handled by the channel.
        return false;
    }

    @Override
    public void onConfigurationChanged(final Activity activity, final Configuration configuration) { }

    @Override
    public void onNewIntent(final Activity activity, final Intent intent) { }

    @Override
    public void onBackPressed(final Activity activity) { }

    @Override
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) { }

    @Override
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) { }

    @Override
    public void onAttachedToWindow(final Activity activity) { }

    @Override
    public void init(Activity activity, ChannelCallback callback) { }

    @Override
    public void login(Activity activity, ChannelCallback callback) { }

    @Override
    public void logout(Activity activity, ChannelCallback callback) { }

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, ChannelCallback callback) { }

    @Override
    public void updateRoleInfo(Activity activity, int roleAction, RoleInfo roleInfo) { }

    @Override
    public void exit(Activity activity, ChannelCallback callback) { }

    @Override
    public void callExtendMethod(Activity activity, String name, String parameter, ChannelCallback callback) { }

    @Override
    public String callExtendMethodReturnString(Activity activity, String name, String parameter, ChannelCallback callback) {
        // Null, not an empty string; a caller that concatenates it shows "null".
        return null;
    }

    @Override
    public void finish(Activity activity) { }

    @Override
    public boolean existExit(Activity activity) {
        // The exist queries all answer false, which GameActivity's Exist queries button shows for
        // a channel that leaves them alone.
        return false;
    }

    @Override
    public boolean existLogout(Activity activity) {
        return false;
    }

    @Override
    public boolean existFloatingWindow(Activity activity) {
        return false;
    }

    @Override
    public boolean existUpdateRoleInfo(Activity activity) {
        return false;
    }

    @Override
    public void showFloatingWindow(Activity activity, boolean shown) { }

    @Override
    public boolean existUserCenter(Activity activity) {
        return false;
    }

    @Override
    public void showUserCenter(Activity activity) { }

    @Override
    public boolean existUpgrade(Activity activity) {
        return false;
    }

    @Override
    public boolean existForum(Activity activity) {
        return false;
    }

    @Override
    public void showForum(Activity activity) { }
}
