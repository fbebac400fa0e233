/*
 * Tests init, the guest and e-mail logins, the account menu, logout and account switching, driven
 * from the example game's buttons and the SDK screens they open. Each test checks what the game
 * was told through its result lines, what the SDK's singletons hold afterward, and which requests
 * reached the test game server. Tests that expect nothing to happen let pending work settle first,
 * and only then check that the server logged no request.
 */
package com.rendanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.rendanex.SdkTest;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.ui.HRGAccountMenuActivity;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.ui.HRGLoginActivity;
import com.rendanex.sdk.ui.HRGPolicyActivity;
import com.rendanex.sdk.ui.HRGRegisterActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.GameServer;

/**
 * Init, the guest and e-mail logins, the account menu, logout and account switching, from the
 * example's buttons through Platform and HrgSdk.
 */
public class AccountTest extends SdkTest {

    private String text(Activity activity, String name) {
        return ResUtil.getString(activity, name);
    }

    @Test
    public void initAnswersAfterTheInfoConfigAndDeviceId() {
        // The thread count is taken before init, so that the check afterward allows at most one
        // Volley queue's worth of new network threads across all of init's requests.
        int threads = networkThreads();
        initSdk();

        // Init sends each of its four requests exactly once.
        assertEquals(1, server.requests("/info/index").size());
        assertEquals(1, server.requests("/game/config").size());
        assertEquals(1, server.requests("/user/getAndroidDeviceId").size());
        assertEquals(1, server.requests("/game/install").size());
        // Init sets the channel area to "HRG_IN", the policy flag on and the k9 flag off.
        assertEquals("HRG_IN", SDKConfig.getInstance().getChannel_area());
        assertTrue(SDKConfig.getInstance().isCanShowPolicy());
        assertFalse(SDKConfig.getInstance().isSupport_k9());
        assertOneQueueSince(threads);
    }

    @Test
    public void initFailsWhenTheServerAnswersAFailure() {
        // Only the next config request fails, which is enough to turn the init answer into -1.
        server.failNext("/game/config");
        press("Init");

        awaitResult("onInitResult -1");
    }

    @Test
    public void quickStartLogsInAsAGuest() {
        initSdk();
        HRGHomeActivity home = openHome();
        click(home, "hrg_home_btn_quick_start");

        awaitResult("onLoginResult 0");
        HRGUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(0, user.getAccountType());
        // The result line carries the guest's uid and the token the server currently holds for
        // that uid.
        assertTrue(game.getResults().contains("uid=" + user.getUid() + " token=" + server.currentToken(user.getUid())));
        assertTrue(SDKConfig.getInstance().isLogined());
        assertTrue(home.isFinishing());
        // After login a floating view with the content description "account" is added to the
        // game's window, and only one of them.
        ArrayList<View> floatCircle = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(floatCircle, "account", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, floatCircle.size());
    }

    @Test
    public void quickStartNeedsThePolicyAgreed() {
        initSdk();
        press("Login");
        HRGHomeActivity home = next(game);
        click(home, "hrg_home_btn_quick_start");

        // Without the policy agreed, quick start shows a toast and sends no guest request.
        assertEquals(text(home, "hrg_home_policy_tips"), ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(server.requests("/user/guest").isEmpty());
    }

    @Test
    public void registerChecksItsFieldsThenTheNewAccountLogsIn() {
        initSdk();
        HRGLoginActivity login = openLogin();
        click(login, "hrg_login_txt_signup");
        HRGRegisterActivity register = next(login);

        String[][] wrong = {{"not-an-email", "secret1", "secret1", "hrg_toast_email_invalid"},
                {"ann@example.com", "abc", "abc", "hrg_toast_pwd_invalid"},
                {"ann@example.com", "secret1", "secret2", "hrg_toast_pwd_not_match"}};
        for (String[] fields : wrong) {
            type(register, "hrg_signup_edt_email", fields[0]);
            type(register, "hrg_signup_edt_pwd", fields[1]);
            type(register, "hrg_signup_edt_confirm_pwd", fields[2]);
            click(register, "hrg_signup_btn_signup");
            assertTrue(fields[3], shows(register, text(register, fields[3])));
        }
        settle();
        assertTrue(server.requests("/user/register").isEmpty());

        type(register, "hrg_signup_edt_pwd", "secret1");
        type(register, "hrg_signup_edt_confirm_pwd", "secret1");
        click(register, "hrg_signup_btn_signup");
        await(() -> register.isFinishing());
        assertEquals(text(register, "hrg_toast_register_success"), ShadowToast.getTextOfLatestToast());

        HRGLoginActivity again = next(register);
        type(again, "hrg_login_edt_email", "ann@example.com");
        type(again, "hrg_login_edt_pwd", "secret1");
        click(again, "hrg_login_btn_login");
        awaitResult("onLoginResult 0 uid=" + server.uidOfEmail("ann@example.com"));
        // An e-mail login has account type 1, and the saved password is the MD5 hash of the typed
        // one, not the plain text.
        assertEquals(1, AccountUtil.getInstance().getCurrentUser().getAccountType());
        assertEquals(MD5Util.encode("secret1"), AccountUtil.getInstance().getCurrentUser().getPassword());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndNoLogin() {
        initSdk();
        HRGLoginActivity login = openLogin();
        type(login, "hrg_login_edt_email", "nobody@example.com");
        type(login, "hrg_login_edt_pwd", "secret1");
        click(login, "hrg_login_btn_login");

        // An unknown address gets the server's error on the screen plus a login-failed toast; no
        // login result reaches the game and the screen stays open.
        await(() -> shows(login, text(login, "hrg_toast_error_code_1")));
        assertEquals(text(login, "hrg_toast_login_fail"), ShadowToast.getTextOfLatestToast());
        assertFalse(game.getResults().contains("onLoginResult"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void savedAccountsOpenTheMenuWhoseChangeButtonLogsOut() {
        initSdk();
        quickStart();
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        press("Logout");
        awaitResult("onLogoutResult 0");

        press("Login");
        HRGAccountMenuActivity menu = next(game);
        // With a saved account, Login opens the account menu instead of the home screen; entering
        // logs in again with the same uid and the current token.
        click(menu, "hrg_accountmenu_btn_enter");
        await(() -> count("onLoginResult 0") == 2);
        assertTrue(game.getResults().endsWith("uid=" + uid + " token=" + server.currentToken(uid) + " login success"));

        press("showSdkAccount");
        HRGAccountMenuActivity loggedIn = next(game);
        // In the logged-in menu the arrow is hidden, and the change button logs out and closes the
        // menu.
        assertEquals(View.GONE, view(loggedIn, "hrg_accountmenu_img_arrow").getVisibility());
        click(loggedIn, "hrg_accountmenu_btn_change");
        await(() -> count("onLogoutResult 0") == 2);
        assertFalse(SDKConfig.getInstance().isLogined());
        assertTrue(loggedIn.isFinishing());
    }

    @Test
    public void loginWhileLoggedInSwitchesTheAccount() {
        initSdk();
        quickStart();

        press("Login");
        HRGAccountMenuActivity menu = next(game);
        click(menu, "hrg_accountmenu_btn_enter");

        // Logging in while already logged in reports an account switch through the JSON result
        // rather than another login result.
        awaitResult("\"method\":\"onSwitchAccountResult\"");
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        // The uid sits in a JSON string nested inside the result, so its quotes appear escaped.
        assertTrue(game.getResults().contains("\\\"uid\\\":\\\"" + uid + "\\\""));
    }

    @Test
    public void thePolicyShowsTheConfigsAddressAndHelpMailsSupport() {
        initSdk();
        HRGHomeActivity home = openHome();
        click(home, "hrg_home_txt_policy");
        HRGPolicyActivity policy = next(home);
        WebView page = (WebView) view(policy, "gf_policy_web_content");
        // The policy page loads the privacy address from the server's config.
        assertEquals(server.baseUrl() + "/privacy", shadowOf(page).getLastLoadedUrl());

        // Registers a mail app for mailto intents to the support address, so the help link's
        // SENDTO intent has an app to resolve to.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "com.example.mail";
        mailApp.activityInfo.name = "Compose";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + GameServer.SUPPORT_EMAIL)), mailApp);
        click(home, "hrg_home_txt_help");
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + GameServer.SUPPORT_EMAIL, mail.getDataString());
    }
}
