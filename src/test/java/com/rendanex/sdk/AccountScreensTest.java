/*
 * Drives the password and binding screens the way a player does, against the test game server, and
 * checks both the screens and the requests the server received. Forgot password leads to reset and
 * then to a login with the new password. Change password is opened from the account menu of an
 * e-mail account. Binding goes from a guest's account menu to an e-mail form or a third-party
 * sign-in. Local input checks are tested as well, and must fail before any request is sent.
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

import com.rendanex.SdkTest;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.ui.HRGAccountMenuActivity;
import com.rendanex.sdk.ui.HRGBindEmailActivity;
import com.rendanex.sdk.ui.HRGBindHomeActivity;
import com.rendanex.sdk.ui.HRGChangePasswordActivity;
import com.rendanex.sdk.ui.HRGForgotPasswordActivity;
import com.rendanex.sdk.ui.HRGLoginActivity;
import com.rendanex.sdk.ui.HRGResetPasswordActivity;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Forgot and reset password, change password, bind e-mail and bind a third-party account, started
 * from the login screen or the account menu.
 */
public class AccountScreensTest extends SdkTest {

    /**
     * Looks up a string resource by name, so assertions follow the app's own wording rather than
     * fixed text.
     */
    private static String text(Activity activity, String name) {
        return ResUtil.getString(activity, name);
    }

    /**
     * Takes alternating field-name suffix and value pairs; for example, prefix "hrg_resetpwd_edt_"
     * with ("new_pwd", "secret2") types into "hrg_resetpwd_edt_new_pwd". An odd count would fail
     * on the missing value.
     */
    private void fill(Activity screen, String prefix, String... fieldsAndValues) {
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            type(screen, prefix + fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSentCode() {
        initSdk();
        HRGLoginActivity login = register("ann@example.com", "secret1");
        click(login, "hrg_login_txt_forget_pwd");
        HRGForgotPasswordActivity forgot = next(login);

        type(forgot, "hrg_forgotpwd_edt_email", "ann@example.com");
        click(forgot, "hrg_forgotpwd_btn_send");
        // The code is read from the server once it has been sent, and the send button is disabled
        // while its countdown runs.
        await(() -> server.emailCode("ann@example.com") != null && !view(forgot, "hrg_forgotpwd_btn_send").isEnabled());
        settle();
        // After settling, the send button shows a countdown of digits followed by "S", such as
        // "59S".
        assertTrue(((TextView) view(forgot, "hrg_forgotpwd_btn_send")).getText().toString().matches("\\d+S"));

        String code = server.emailCode("ann@example.com");
        // Picks a code guaranteed to differ from the one sent: "100001" if the sent code is
        // "100000", otherwise "100000".
        type(forgot, "hrg_forgotpwd_edt_code", code.equals("100000") ? "100001" : "100000");
        click(forgot, "hrg_forgotpwd_btn_confirm");
        await(() -> shows(forgot, text(forgot, "hrg_toast_error_code_1")));
        // A wrong code shows the server's error and starts no reset screen.
        assertNull(shadowOf(forgot).getNextStartedActivity());

        type(forgot, "hrg_forgotpwd_edt_code", code);
        click(forgot, "hrg_forgotpwd_btn_confirm");
        await(forgot::isFinishing);
        // The correct code finishes the forgot screen and starts the reset screen.
        HRGResetPasswordActivity reset = next(forgot);
        fill(reset, "hrg_resetpwd_edt_", "new_pwd", "secret2", "confirm_pwd", "secret2");
        click(reset, "hrg_resetpwd_btn_reset");
        await(reset::isFinishing);
        assertEquals(text(reset, "hrg_toast_reset_pwd_success"), ShadowToast.getTextOfLatestToast());

        HRGLoginActivity again = next(reset);
        login(again, "ann@example.com", "secret2");
        // Logging in with the new password proves that the reset reached the server.
        awaitResult("onLoginResult 0 uid=" + server.uidOfEmail("ann@example.com"));
    }

    @Test
    public void forgotAndResetRefuseBadInputBeforeSending() {
        initSdk();
        HRGLoginActivity login = register("ann@example.com", "secret1");
        click(login, "hrg_login_txt_forget_pwd");
        HRGForgotPasswordActivity forgot = next(login);
        // The address has no "@", so the e-mail check fails before sending; the code "123" below
        // is too short and fails the same way.
        type(forgot, "hrg_forgotpwd_edt_email", "ann.example.com");
        click(forgot, "hrg_forgotpwd_btn_send");
        assertTrue(shows(forgot, text(forgot, "hrg_toast_email_invalid")));
        type(forgot, "hrg_forgotpwd_edt_code", "123");
        click(forgot, "hrg_forgotpwd_btn_confirm");
        assertTrue(shows(forgot, text(forgot, "hrg_toast_code_invalid")));

        // The reset screen is built directly from extras so that its own checks can be tried
        // without first getting a code from the server.
        Intent extras = new Intent(login, HRGResetPasswordActivity.class).putExtra("email", "ann@example.com").putExtra("code", 123456);
        HRGResetPasswordActivity reset = org.robolectric.Robolectric.buildActivity(HRGResetPasswordActivity.class, extras).setup().get();
        // "abc" is rejected as a password; the next fill passes that check but the confirmation
        // differs.
        fill(reset, "hrg_resetpwd_edt_", "new_pwd", "abc", "confirm_pwd", "abc");
        click(reset, "hrg_resetpwd_btn_reset");
        assertTrue(shows(reset, text(reset, "hrg_toast_pwd_invalid")));
        fill(reset, "hrg_resetpwd_edt_", "new_pwd", "secret2", "confirm_pwd", "secret3");
        click(reset, "hrg_resetpwd_btn_reset");
        assertTrue(shows(reset, text(reset, "hrg_toast_pwd_not_match")));

        // Gives any stray request time to arrive before the server's logs are checked for
        // emptiness.
        settle();
        assertTrue(server.requests("/user/sendEmailCode").isEmpty());
        assertTrue(server.requests("/user/validatorCode").isEmpty());
        assertTrue(server.requests("/user/forgetPassword").isEmpty());
    }

    @Test
    public void aChangedPasswordIsTheOneThatLogsInNextTime() {
        initSdk();
        login(register("bob@example.com", "secret1"), "bob@example.com", "secret1");
        awaitResult("onLoginResult 0");
        press("showSdkAccount");
        HRGAccountMenuActivity menu = next(game);
        // For a logged-in e-mail account, the menu's bind button carries the change-password label
        // and opens the change screen.
        assertEquals(text(menu, "hrg_changepwd_changebtn_text"), ((TextView) view(menu, "hrg_accountmenu_btn_bind")).getText().toString());
        click(menu, "hrg_accountmenu_btn_bind");
        HRGChangePasswordActivity change = next(menu);

        fill(change, "hrg_changepwd_edt_", "old_pwd", "wrong1", "new_pwd", "secret2", "confirm_pwd", "secret2");
        click(change, "hrg_changepwd_btn_change");
        // A wrong old password is refused by the server, whose error text appears on the screen.
        await(() -> shows(change, text(change, "hrg_toast_error_code_1")));
        fill(change, "hrg_changepwd_edt_", "old_pwd", "secret1", "new_pwd", "secret2", "confirm_pwd", "secret3");
        click(change, "hrg_changepwd_btn_change");
        // Mismatched new passwords are caught locally, so this assertion needs no await.
        assertTrue(shows(change, text(change, "hrg_toast_pwd_not_match")));

        fill(change, "hrg_changepwd_edt_", "old_pwd", "secret1", "new_pwd", "secret2", "confirm_pwd", "secret2");
        click(change, "hrg_changepwd_btn_change");
        await(change::isFinishing);
        assertEquals(text(change, "hrg_toast_change_pwd_success"), ShadowToast.getTextOfLatestToast());

        press("Logout");
        press("Login");
        // With a saved account, Login opens the account menu, and its enter button logs in again
        // with the stored credentials.
        click(next(game), "hrg_accountmenu_btn_enter");
        await(() -> count("onLoginResult 0") == 2);
        // The second login sends the MD5 of the new password, so the saved account was updated by
        // the change.
        assertEquals(MD5Util.encode("secret2"), server.requests("/user/login").get(1).param("password"));
    }

    @Test
    public void bindingAnEmailToAGuestShowsItAsBound() {
        initSdk();
        quickStart();
        press("showSdkAccount");
        HRGAccountMenuActivity menu = next(game);
        click(menu, "hrg_accountmenu_btn_bind");
        HRGBindEmailActivity first = next(menu);
        // For a guest, the bind button opens the e-mail form first; going back from it starts the
        // bind home screen with its other options.
        first.onBackPressed();
        HRGBindHomeActivity bindHome = next(first);
        click(bindHome, "hrg_bindhome_btn_bind_email");
        HRGBindEmailActivity bind = next(bindHome);

        fill(bind, "hrg_bindemail_edt_", "email", "cat@example.com", "pwd", "secret1", "confirm_pwd", "secret2");
        click(bind, "hrg_bindemail_btn_bind");
        assertTrue(shows(bind, text(bind, "hrg_toast_pwd_not_match")));
        // Only the confirmation field is retyped, because the e-mail and password typed earlier
        // remain in their fields.
        fill(bind, "hrg_bindemail_edt_", "confirm_pwd", "secret1");
        click(bind, "hrg_bindemail_btn_bind");
        await(bind::isFinishing);
        assertEquals(text(bind, "hrg_toast_bind_success"), ShadowToast.getTextOfLatestToast());

        HRGAccountMenuActivity bound = next(bind);
        // After binding, the menu that follows shows the has-bind tip and switches its button to
        // change password.
        assertEquals(text(bound, "hrg_accountmenu_tips_has_bind"), ((TextView) view(bound, "hrg_accountmenu_txt_tips")).getText().toString());
        assertEquals(text(bound, "hrg_changepwd_changebtn_text"), ((TextView) view(bound, "hrg_accountmenu_btn_bind")).getText().toString());
        assertEquals("cat@example.com", AccountUtil.getInstance().getCurrentUser().getEmail());
        // The e-mail is bound to the guest's existing uid, and the bind request carries that uid.
        assertEquals(AccountUtil.getInstance().getCurrentUser().getUid(), server.uidOfEmail("cat@example.com"));
        assertEquals(server.uidOfEmail("cat@example.com"), server.requests("/user/bindEmail").get(0).param("uid"));
    }

    @Test
    public void bindHomeBindsAFacebookAccountToTheGuest() {
        initSdk();
        quickStart();
        // With the area set to "HRG_KR", the account menu's bind button leads straight to the bind
        // home screen, while the guest test above, in the area set by init, gets the e-mail form
        // first.
        SDKConfig.getInstance().setChannel_area("HRG_KR");
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        press("showSdkAccount");
        HRGAccountMenuActivity menu = next(game);
        click(menu, "hrg_accountmenu_btn_bind");
        HRGBindHomeActivity bindHome = next(menu);

        click(bindHome, "hrg_bindhome_btn_bind_faccbook");
        // The Facebook button starts a sign-in for a result; the test answers it with an id, a
        // name and an e-mail, as the sign-in screen would.
        ShadowActivity.IntentForResult signIn = shadowOf(bindHome).getNextStartedActivityForResult();
        assertEquals("com.facebook.standin.LOGIN", signIn.intent.getAction());
        shadowOf(bindHome).receiveResult(signIn.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "fb-42").putExtra("name", "Dan").putExtra("email", "dan@example.com"));
        await(bindHome::isFinishing);

        assertEquals(text(bindHome, "hrg_toast_bind_success"), ShadowToast.getTextOfLatestToast());
        HRGUser user = AccountUtil.getInstance().getCurrentUser();
        assertEquals(uid, user.getUid());
        // Account type 2 follows a third-party bind, compared with 0 for a guest and 1 for an
        // e-mail account in the login tests, while the uid stays the same.
        assertEquals(2, user.getAccountType());
        assertEquals("fb-42", server.requests("/user/bindThirdAccount").get(0).param("third_id"));
        // Binding must not report a failed login to the game.
        assertFalse(game.getResults().contains("onLoginResult -1"));
    }
}
