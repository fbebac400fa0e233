/*
 * Checks how Platform behaves when the channel class named in the app's manifest meta-data cannot
 * be used. Each test rewrites that meta-data entry and clears Platform's static "channel" field,
 * then calls Platform's entry points with a recording callback. A class name that cannot be loaded
 * gets a -3 answer from every call. An empty entry makes init throw instead.
 */
package com.rendanex.channels.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;


import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.example.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Meta-data key whose string value Platform reads as the name of the channel class to load.
     */
    private static final String CHANNEL_CLASS_NAME = "com.rendanex.channel.class.name";
    private final List<String> results = new ArrayList<>();
    private OrderInfo paidOrder;
    private GameActivity activity;

    /**
     * Records each answer as "name code" in call order, so a single list comparison checks both
     * the codes and the order; onPayResult also keeps the order it was handed.
     */
    private final ChannelCallback callback = new ChannelCallback() {
        public void onInitResult(int code, String msg) { results.add("init " + code); }
        public void onLoginResult(int code, String uid, String token, String msg) { results.add("login " + code); }
        public void onLogoutResult(int code, String msg) { results.add("logout " + code); }
        public void onExitResult(int code, String msg) { results.add("exit " + code); }
        public void onPayResult(int code, OrderInfo order, String msg) { paidOrder = order; results.add("pay " + code); }
        public void onResult(String json) { results.add(json); }
    };

    @Before
    public void setUp() throws Exception {
        // Only created, not resumed: the test needs the activity's context and package name, not
        // its screen.
        activity = Robolectric.buildActivity(GameActivity.class).create().get();
    }

    /** Points the manifest entry at another class name and forgets the loaded channel. */
    private void useChannelClass(String className) throws Exception {
        // Edits the package info that Robolectric's package manager returns, so later reads of
        // this app's meta-data see the new class name.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString(CHANNEL_CLASS_NAME, className);
        // The loaded channel is kept in a static field that outlives a test, so it is nulled to
        // make the next Platform call read the manifest again.
        Field channel = Platform.class.getDeclaredField("channel");
        channel.setAccessible(true);
        channel.set(null, null);
    }

    @Test
    public void aChannelThatCannotBeLoadedAnswersMinusThree() throws Exception {
        useChannelClass("com.rendanex.channels.missing.NoSuchChannel");
        Platform platform = Platform.getInstance();
        OrderInfo order = new OrderInfo("order-1", "gem_60");

        platform.init(activity, callback);
        platform.login(activity, callback);
        platform.logout(activity, callback);
        platform.exit(activity, callback);
        platform.pay(activity, order, callback);

        // All five entry points answer -3, each through its own callback method and in the order
        // they were called.
        assertEquals("[init -3, login -3, logout -3, exit -3, pay -3]", results.toString());
        // pay passes the caller's own OrderInfo instance back, not a copy.
        assertSame(order, paidOrder);
        assertFalse(platform.existLogout(activity));
        assertFalse(platform.existExit(activity));
        assertNull(platform.callExtendMethodReturnString(activity, "PushToken", "", callback));
    }

    @Test
    public void aMissingChannelEntryThrows() throws Exception {
        // An empty class name is treated differently from an unloadable one: init throws rather
        // than answering -3.
        useChannelClass("");

        assertThrows(RuntimeException.class, () -> Platform.getInstance().init(activity, callback));
    }
}
