package com.rendanex;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.billingclient.api.BillingClient;
import com.android.volley.NetworkDispatcher;
import com.facebook.login.LoginManager;
import com.rendanex.example.GameActivity;
import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.HttpTaskManager;
import com.rendanex.sdk.transaction.DBManager;
import com.rendanex.sdk.transaction.TransactionHelper;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.ui.HRGLoginActivity;
import com.rendanex.sdk.ui.HRGRegisterActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.utils.Pay.GooglePay.GooglePay;
import com.rendanex.utils.Pay.HRGPay;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.GameServer;

/**
 * Runs the example game under Robolectric against the stand-in game server, the way a player
 * drives it: the example's buttons, then the SDK's screens. The SDK (and FileProvider) keep state
 * in statics, which live on between tests in one sandbox, so each test starts them anew.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
    protected GameServer server;
    protected GameActivity game;

    @Before
    public void startGame() throws Exception {
        // Checks such as requests(...).size() count from here, so the server is reset before every
        // test.
        server = GameServer.start();
        server.reset();
        // Billing and Facebook login state also outlive a test, so both are cleared before the
        // game starts.
        BillingClient.resetStore();
        LoginManager.getInstance().logOut();
        // Only fields typed as their own class are cleared. These hold each singleton, and the SDK
        // should start from a new instance rather than one left by an earlier test.
        for (Class<?> singleton : new Class<?>[]{HRGGameSDK.class, SDKConfig.class, AccountUtil.class,
                HttpTaskManager.class, TransactionHelper.class, DBManager.class, GooglePay.class, HRGPay.class}) {
            for (Field field : singleton.getDeclaredFields()) {
                if (field.getType() == singleton) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // FileProvider keeps its parsed paths in a static cache keyed by authority. Clearing it
        // makes it read them again for this test's context.
        Field fileProviderPaths = FileProvider.class.getDeclaredField("sCache");
        fileProviderPaths.setAccessible(true);
        ((Map<?, ?>) fileProviderPaths.get(null)).clear();
        // Request addresses are static as well; emptying them keeps an earlier test's values from
        // carrying over.
        BaseHttpHelper.URL = "";
        BaseHttpHelper.NEW_PAY = "";
        // Set in every test so storage checks always see mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Built last so it sees the cleared statics. setup() takes the activity through create,
        // start and resume.
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs the main looper and lets other threads answer until the condition holds. */
    public static void await(BooleanSupplier condition) {
        // Up to 300 rounds. Each round advances the looper clock by 50 ms and sleeps 10 ms of real
        // time, so the loop gives up after 15 s of looper time and about 3 s of real time. The
        // sleep matters because idleFor only moves the fake clock while Volley answers on real
        // threads.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so the last state decides, even when the loop stopped
        // early because the condition held.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets pending work and answers arrive for a while, for checks that nothing happened. */
    public static void settle() {
        // There is no condition, so this always runs all 40 rounds: 2 s of looper time and about
        // 0.4 s of real time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many Volley network threads live: a request helper's one queue keeps four. */
    public static int networkThreads() {
        int threads = 0;
        // Counts every dispatcher in the JVM, including queues left by earlier tests, so callers
        // compare against a count taken before.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof NetworkDispatcher) {
                threads++;
            }
        }
        return threads;
    }

    /** Checks that the requests sent since then started no more than one queue's threads. */
    public static void assertOneQueueSince(int networkThreadsBefore) {
        int started = networkThreads() - networkThreadsBefore;
        // Volley starts four NetworkDispatcher threads per queue by default, so more than four
        // means a second queue was created.
        assertTrue(started + " new network threads", started <= 4);
    }

    /** Presses the example button with this label; what it posts runs in the next await. */
    protected void press(String label) {
        // The first Button found depth-first whose text contains the label wins, so a label that
        // is part of another label can pick the wrong button.
        Button button = findText(game.getWindow().getDecorView(), label, Button.class);
        assertNotNull("no button " + label, button);
        button.performClick();
    }

    /** Waits until the example shows a result line containing this text. */
    protected void awaitResult(String text) {
        // Results accumulate over the test, so an earlier matching line also satisfies this; use
        // count() to wait for a repeat.
        await(() -> game.getResults().contains(text));
    }

    protected void initSdk() {
        press("Init");
        awaitResult("onInitResult 0");
    }

    /** Login with no saved account, then agreeing to the policy on the home screen. */
    protected HRGHomeActivity openHome() {
        press("Login");
        HRGHomeActivity home = next(game);
        // Without this, quick start only shows the policy tip and sends nothing.
        click(home, "hrg_home_txt_option");
        return home;
    }

    /** Quick start from the home screen: a guest login. */
    protected void quickStart() {
        click(openHome(), "hrg_home_btn_quick_start");
        awaitResult("onLoginResult 0");
    }

    /** The e-mail login screen, from the home screen. */
    protected HRGLoginActivity openLogin() {
        HRGHomeActivity home = openHome();
        click(home, "hrg_home_btn_login_signup");
        return next(home);
    }

    /** Registers an e-mail account on the screens and returns the login screen that follows. */
    protected HRGLoginActivity register(String email, String password) {
        HRGLoginActivity login = openLogin();
        click(login, "hrg_login_txt_signup");
        HRGRegisterActivity register = next(login);
        type(register, "hrg_signup_edt_email", email);
        type(register, "hrg_signup_edt_pwd", password);
        type(register, "hrg_signup_edt_confirm_pwd", password);
        click(register, "hrg_signup_btn_signup");
        // Registering finishes this screen and starts the login screen that next() picks up.
        await(register::isFinishing);
        return next(register);
    }

    protected void login(HRGLoginActivity login, String email, String password) {
        type(login, "hrg_login_edt_email", email);
        type(login, "hrg_login_edt_pwd", password);
        click(login, "hrg_login_btn_login");
    }

    /** How many times the example showed this text. */
    protected int count(String text) {
        // Pattern.quote matches the text literally. The -1 limit keeps trailing empty pieces, so a
        // match at the very end still counts. For example, "a b a" split on "a" gives 3 pieces,
        // which means 2 matches.
        return game.getResults().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** The activity that this one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // Each call consumes the intent, so a second next() on the same activity returns the
        // activity started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The activity is built with the started intent so its extras reach the new screen.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View view(Activity activity, String id) {
        View view = activity.findViewById(ResUtil.getId(activity, id));
        assertNotNull("no view " + id, view);
        return view;
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        // Runs posted main-thread work at once, so toasts and labels set by the click can be
        // checked without await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, String id, String text) {
        ((EditText) view(activity, id)).setText(text);
    }

    /** Whether the activity shows a text containing this one (Snackbars, labels). */
    public static boolean shows(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text, TextView.class) != null;
    }

    private static <T extends TextView> T findText(View view, String text, Class<T> type) {
        // Matches on contains, not equality, and returns the first hit in depth-first order.
        if (type.isInstance(view) && ((TextView) view).getText().toString().contains(text)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findText(group.getChildAt(i), text, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
