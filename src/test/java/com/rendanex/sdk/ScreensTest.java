/*
 * Opens each of eleven account screens directly through Robolectric, under six channel-area
 * values, with uid, email and code extras, and checks that none finishes on opening. For the
 * account menu it also opens the account list and counts the views showing the saved email. A
 * saved but logged-out account is set up first, so screens that read the current user find one.
 */
package com.rendanex.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.rendanex.SdkTest;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.ui.HRGAccountMenuActivity;
import com.rendanex.sdk.ui.HRGBindEmailActivity;
import com.rendanex.sdk.ui.HRGBindHomeActivity;
import com.rendanex.sdk.ui.HRGChangePasswordActivity;
import com.rendanex.sdk.ui.HRGForgotPasswordActivity;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.ui.HRGLoginActivity;
import com.rendanex.sdk.ui.HRGPayRecordActivity;
import com.rendanex.sdk.ui.HRGPolicyActivity;
import com.rendanex.sdk.ui.HRGRegisterActivity;
import com.rendanex.sdk.ui.HRGResetPasswordActivity;
import com.rendanex.sdk.utils.AccountUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

/**
 * Each account screen switches its layout and view classes on the channel area: every screen
 * opens, with a saved account (and the menu its account list), in every area the code names and
 * in one it does not.
 */
public class ScreensTest extends SdkTest {

    @Test
    public void everyScreenOpensInEveryArea() {
        initSdk();
        // QuickStart then Logout leaves a saved account with no active login. The uid is read
        // before logging out.
        quickStart();
        String uid = AccountUtil.getInstance().getCurrentUser().getUid();
        press("Logout");
        Class<?>[] screens = {HRGHomeActivity.class, HRGLoginActivity.class, HRGRegisterActivity.class,
                HRGForgotPasswordActivity.class, HRGResetPasswordActivity.class, HRGChangePasswordActivity.class,
                HRGAccountMenuActivity.class, HRGBindHomeActivity.class, HRGBindEmailActivity.class,
                HRGPolicyActivity.class, HRGPayRecordActivity.class};
        for (String area : new String[]{"HRG_IN", "HRG_KR", "HRG_IDN", "HRG_JP", "HRG_HMT", "HRG_OTHER"}) {
            SDKConfig.getInstance().setChannel_area(area);
            for (Class<?> screen : screens) {
                // The code extra is an int, 123456, while uid and email are strings.
                Intent intent = new Intent(game, screen).putExtra("uid", uid).putExtra("email", "a@example.com").putExtra("code", 123456);
                @SuppressWarnings("unchecked")
                Activity opened = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
                // A screen that rejects its extras or cannot build its area's layout would be
                // finishing; the message names the area and screen.
                assertFalse(area + " " + screen.getSimpleName(), opened.isFinishing());
                if (opened instanceof HRGAccountMenuActivity) {
                    // Clicking the account label opens the list. Settling lets it render before
                    // the views are searched.
                    click(opened, "hrg_accountmenu_txt_account");
                    settle();
                    ArrayList<View> labels = new ArrayList<>();
                    opened.getWindow().getDecorView().findViewsWithText(labels,
                            AccountUtil.getInstance().getCurrentUser().getEmail(), View.FIND_VIEWS_WITH_TEXT);
                    // Exactly two views in the window must show the current user's email in every
                    // area.
                    assertEquals(area, 2, labels.size());
                }
            }
        }
    }
}
