/*
 * Logs in through Facebook, Google, LINE and Twitter by clicking each provider's home-screen
 * control, answering the sign-in activity started for result, and waiting for onLoginResult 0. It
 * then logs out and re-enters from the account menu, which must start the same provider again.
 * Checks cover the current HRGUser's account type, the uid in the game's result log and the
 * /user/thirdAccount requests. Further tests cover two accounts sharing one label and cancelled
 * sign-ins that must send nothing.
 */
package com.rendanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.rendanex.SdkTest;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.ui.HRGAccountMenuActivity;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook, Google, LINE and Twitter login from the home screen, and re-entry with the saved
 * account from the account menu, through the sign-in stand-ins: the provider's screen is started
 * for result, and the test answers it as the player would.
 */
public class ThirdLoginTest extends SdkTest {

    /** Answers the sign-in screen the activity started last, as the provider would. */
    private static void signIn(Activity screen, String expectedAction, int resultCode, Intent data) {
        // The action must match so the wrong provider cannot pass. The result goes back to the
        // screen that started the request, which runs its onActivityResult.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(expectedAction, started.intent.getAction());
        shadowOf(screen).receiveResult(started.intent, resultCode, data);
    }

    private static Intent account(String id, String name) {
        // Every account has the same email, so the tests tell accounts apart only by id.
        return new Intent().putExtra("id", id).putExtra("name", name).putExtra("email", "eve@example.com");
    }

    /** Logs in from the home screen, then logs out and enters again from the account menu. */
    private void loginAndReenter(String area, String control, String action, String id, int type, String label) {
        initSdk();
        // The area is set after init and before the home screen opens, because the screen picks
        // its controls by area. LINE and Twitter use the gf_ controls under HRG_JP.
        SDKConfig.getInstance().setChannel_area(area);
        HRGHomeActivity home = openHome();
        click(home, control);
        signIn(home, action, Activity.RESULT_OK, account(id, "Eve"));
        awaitResult("onLoginResult 0");
        HRGUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(type, user.getAccountType());
        // The greedy (?s).* makes the regex take the digits after the last "onLoginResult 0 uid="
        // in the log. Those digits must equal the current user's uid.
        assertEquals(user.getUid(), game.getResults().replaceAll("(?s).*onLoginResult 0 uid=(\\d+).*", "$1"));
        // The provider's account id is sent to the server as third_id.
        assertEquals(id, server.requests("/user/thirdAccount").get(0).param("third_id"));

        press("Logout");
        awaitResult("onLogoutResult 0");
        press("Login");
        HRGAccountMenuActivity menu = next(game);
        // The menu label is built from the provider name: "Facebook ID:Eve" for Facebook and
        // "ID:Eve" for the other three.
        assertEquals(label, ((TextView) view(menu, "hrg_accountmenu_txt_account")).getText().toString());
        click(menu, "hrg_accountmenu_btn_enter");
        signIn(menu, action, Activity.RESULT_OK, account(id, "Eve"));
        // Two login results with the same uid show that re-entry restored the same account rather
        // than making a new one.
        await(() -> count("onLoginResult 0 uid=" + user.getUid()) == 2);
        // Re-entry signs in with the provider again, so a second thirdAccount request is expected.
        assertEquals(2, server.requests("/user/thirdAccount").size());
    }

    @Test
    public void facebookLoginAndReentryAndLogout() {
        // Facebook accounts have type 2; Google, LINE and Twitter use 3, 4 and 5.
        loginAndReenter("HRG_IN", "hrg_home_btn_login_faccbook", "com.facebook.standin.LOGIN", "fb-7", 2, "Facebook ID:Eve");
        press("Logout");
        // Logging out again must clear Facebook's current access token.
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void googleLoginAndReentry() {
        loginAndReenter("HRG_IN", "hrg_home_btn_login_google", "com.google.standin.SIGN_IN", "g-7", 3, "ID:Eve");
    }

    @Test
    public void lineLoginAndReentry() {
        loginAndReenter("HRG_JP", "gf_home_img_line", "com.linecorp.standin.LOGIN", "line-7", 4, "ID:Eve");
    }

    @Test
    public void twitterLoginAndReentry() {
        loginAndReenter("HRG_JP", "gf_home_img_tw", "com.twitter.standin.AUTHORIZE", "tw-7", 5, "ID:Eve");
    }

    @Test
    public void theMenuKeepsApartTwoAccountsWithTheSameLabel() {
        initSdk();
        HRGHomeActivity home = openHome();
        click(home, "hrg_home_btn_login_faccbook");
        signIn(home, "com.facebook.standin.LOGIN", Activity.RESULT_OK, account("fb-7", "Eve"));
        awaitResult("onLoginResult 0");
        String first = AccountUtil.getInstance().getCurrentUser().getUid();
        press("Logout");
        press("Login");
        HRGAccountMenuActivity menu = next(game);
        // The change button leads back to the home screen, where a second Facebook account with a
        // different id but the same name "Eve" signs in.
        click(menu, "hrg_accountmenu_btn_change");
        HRGHomeActivity again = next(menu);
        click(again, "hrg_home_btn_login_faccbook");
        signIn(again, "com.facebook.standin.LOGIN", Activity.RESULT_OK, account("fb-8", "Eve"));
        await(() -> count("onLoginResult 0") == 2);
        assertFalse(first.equals(AccountUtil.getInstance().getCurrentUser().getUid()));

        press("Logout");
        press("Login");
        HRGAccountMenuActivity picking = next(game);
        click(picking, "hrg_accountmenu_txt_account");
        // Position 1 of the list is expected to hold the earlier account. Binding must start a
        // screen carrying its uid, even though both entries share one label.
        picking.onItemClick(null, null, 1, 1);
        click(picking, "hrg_accountmenu_btn_bind");
        assertEquals(first, shadowOf(picking).getNextStartedActivity().getStringExtra("uid"));
    }

    @Test
    public void aCancelledSignInShowsLoginFailedAndSendsNothing() {
        initSdk();
        HRGHomeActivity home = openHome();
        String failed = ResUtil.getString(home, "hrg_toast_login_fail");

        click(home, "hrg_home_btn_login_faccbook");
        // A cancel with null data must show the login-failed text. That text must be gone after
        // settle.
        signIn(home, "com.facebook.standin.LOGIN", Activity.RESULT_CANCELED, null);
        await(() -> shows(home, failed));
        settle();
        assertFalse(shows(home, failed));

        click(home, "hrg_home_btn_login_google");
        // Google is cancelled with an empty intent rather than null, and must fail the same way.
        signIn(home, "com.google.standin.SIGN_IN", Activity.RESULT_CANCELED, new Intent());
        await(() -> shows(home, failed));
        // The quick start button stays visible after failures.
        assertEquals(android.view.View.VISIBLE, view(home, "hrg_home_btn_quick_start").getVisibility());

        // Cancelled sign-ins reach neither the server nor the game.
        assertTrue(server.requests("/user/thirdAccount").isEmpty());
        assertFalse(game.getResults().contains("onLoginResult"));
    }
}
