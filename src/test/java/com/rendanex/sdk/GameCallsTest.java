/*
 * Drives the example game's buttons and Platform's extend-method calls after SDK init, then checks
 * what the local server received, what the AppsFlyer, Facebook and Firebase event lists recorded,
 * and which screens, dialogs and toasts appeared. Most tests start from loggedIn, which runs init
 * and quickStart and then empties the three event lists. Later assertions therefore count only
 * events the test itself caused. Server requests are read through server.requests(path) and
 * checked after await or settle, because they arrive asynchronously.
 */
package com.rendanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.rendanex.SdkTest;
import com.rendanex.channels.core.Platform;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.fbgift.activity.GiftActivity;
import com.rendanex.sdk.fbgift.activity.InviteGiftActivity;
import com.rendanex.sdk.fbgift.activity.LikeGiftActivity;
import com.rendanex.sdk.fbgift.activity.ShareGiftActivity;
import com.rendanex.sdk.third.fcm.FcmIdService;
import com.rendanex.sdk.utils.ResUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The game's calls beyond login and pay: role info, events, the push token, rewarded ads, share,
 * the Facebook gift screens and the exist* queries.
 */
public class GameCallsTest extends SdkTest {

    /**
     * Clears the event lists after login so that login events do not count. The chapter test
     * depends on this: it expects exactly two AppsFlyer events.
     */
    private void loggedIn() {
        initSdk();
        quickStart();
        AppsFlyerLib.loggedEvents.clear();
        AppEventsLogger.loggedEvents.clear();
        FirebaseAnalytics.loggedEvents.clear();
    }

    /**
     * An event matches when it equals the name or is the name followed by a space and more text.
     * "level10 {...}" matches "level10", but "level100" does not, and neither does the shorter
     * "level1".
     */
    private static boolean logged(java.util.List<String> events, String name) {
        for (String event : events) {
            if (event.equals(name) || event.startsWith(name + " ")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void roleInfoIsKeptReportedAndTracked() throws Exception {
        // The three role buttons are pressed in order: create, enter game, then level up.
        loggedIn();
        press("Role create");
        press("Role enter game");
        press("Role level up");

        // The test waits only for the af report and then reads enterGame at once. It therefore
        // relies on enterGame having reached the server by the time afReportInfo did.
        await(() -> server.requests("/user/afReportInfo").size() == 1);
        assertEquals("101", server.requests("/game/enterGame").get(0).param("server_id"));
        assertEquals("30001", server.requests("/game/enterGame").get(0).param("pid"));
        assertEquals("30001", server.requests("/user/afReportInfo").get(0).param("role_id"));
        // The ad report carries the logged-in uid and the id AdvertisingIdClient returns for the
        // game.
        await(() -> server.requests("/user/reportAdInfo").size() == 1);
        assertEquals(SDKConfig.getInstance().getUid(), server.requests("/user/reportAdInfo").get(0).param("uid"));
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(game).getId(), server.requests("/user/reportAdInfo").get(0).param("device_info"));
        assertEquals("30001", SDKConfig.getInstance().getRoleId());
        assertTrue(logged(AppsFlyerLib.loggedEvents, "create_character"));
        // Levelling up is expected to log two AppsFlyer events and one Facebook event, "LV10".
        assertTrue(logged(AppsFlyerLib.loggedEvents, "level10"));
        assertTrue(logged(AppsFlyerLib.loggedEvents, "af_lv10"));
        assertTrue(logged(AppEventsLogger.loggedEvents, "LV10"));
    }

    @Test
    public void eventsAndChaptersAreTrackedAndBadChaptersSkipped() {
        loggedIn();
        press("trackEvent");
        press("ReachChapter");
        // "-1" and "two" are invalid chapters and must log nothing. The size check below proves
        // this, since only tutorial_done and Chapter3 may appear.
        Platform.getInstance().callExtendMethod(game, "ReachChapter", "-1", null);
        Platform.getInstance().callExtendMethod(game, "ReachChapter", "two", null);

        assertTrue(logged(AppsFlyerLib.loggedEvents, "tutorial_done"));
        assertTrue(logged(FirebaseAnalytics.loggedEvents, "tutorial_done"));
        assertTrue(logged(AppsFlyerLib.loggedEvents, "Chapter3"));
        // Two events: one from trackEvent and one from the valid ReachChapter.
        assertEquals(2, AppsFlyerLib.loggedEvents.size());
    }

    @Test
    public void setEnvAsksForTheSdkInfoOfThatEnvironment() {
        // Only init runs here, with no login, so the two info/index requests come from init and
        // SetEnv alone.
        initSdk();
        press("SetEnv");

        // The first request comes from init with an empty env; the second comes from SetEnv with
        // "test".
        await(() -> server.requests("/info/index").size() == 2);
        assertEquals("", server.requests("/info/index").get(0).param("env"));
        assertEquals("test", server.requests("/info/index").get(1).param("env"));
    }

    @Test
    public void thePushTokenIsTheOneFirebaseIssued() {
        initSdk();
        // Settling first lets the token task finish, so getResult below has a value.
        settle();
        String issued = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(issued, Platform.getInstance().callExtendMethodReturnString(game, "PushToken", "", null));
        // Init is also expected to subscribe the device to the "1001" topic.
        assertTrue(FirebaseMessaging.topics.contains("1001"));

        // Calling onNewToken on a freshly built service imitates a token refresh. PushToken must
        // then return the new token rather than one kept from init.
        Robolectric.buildService(FcmIdService.class).create().get().onNewToken("renewed-token");
        assertEquals("renewed-token", Platform.getInstance().callExtendMethodReturnString(game, "PushToken", "", null));
    }

    @Test
    public void aShownRewardedAdRewardsItsScene() {
        initSdk();
        press("HrgAdInit");
        // Settling between init and show gives the ad time to load before HrgAdShow asks for it.
        settle();
        press("HrgAdShow");

        // The reward result is JSON that names the method and the scene as its result.
        awaitResult("onResult {\"method\":\"HrgAdShow\",\"result\":\"scene_1\"}");
    }

    @Test
    public void lotteryShareSharesThePictureOnFacebookAndLine() {
        loggedIn();
        press("LotteryShare");
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the share panel is the Facebook option, which starts the share activity for
        // result.
        shadowOf(panel).clickOnItem(0);
        ShadowActivity.IntentForResult share = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.standin.SHARE", share.intent.getAction());
        // An OK result with an empty intent is enough for the success toast.
        shadowOf(game).receiveResult(share.intent, Activity.RESULT_OK, new Intent());
        await(() -> ResUtil.getString(game, "hrg_share_success").equals(ShadowToast.getTextOfLatestToast()));

        // Registers an activity for an ACTION_SEND intent aimed at LINE's chat picker, so the
        // package manager can resolve it when item 1 is chosen.
        ComponentName line = new ComponentName("jp.naver.line.android",
                "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
        ResolveInfo lineApp = new ResolveInfo();
        lineApp.activityInfo = new ActivityInfo();
        lineApp.activityInfo.packageName = line.getPackageName();
        lineApp.activityInfo.name = line.getClassName();
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setComponent(line), lineApp);
        press("LotteryShare");
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent send = shadowOf(game).getNextStartedActivity();
        assertEquals(line, send.getComponent());
        // The picture is passed as a content URI under the SDK's provider authority, with a path
        // ending in share.png.
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", picture.getScheme());
        assertEquals("com.rendanex.sdk.hrgcommonprovider", picture.getAuthority());
        assertTrue(picture.getPath().endsWith("/share.png"));
    }

    @Test
    public void facebookGiftsInviteShareAndLike() {
        loggedIn();
        press("Facebook");
        GiftActivity gifts = next(game);
        // The test waits until the buttons are enabled, because clicking a disabled view does
        // nothing.
        await(() -> view(gifts, "hrg_gift_btn_like").isEnabled() && view(gifts, "hrg_gift_btn_invite").isEnabled());

        click(gifts, "hrg_gift_btn_invite");
        InviteGiftActivity invite = next(gifts);
        ListView rewards = (ListView) view(invite, "invite_listview");
        // The invite screen fills its list asynchronously, so the test waits for all three reward
        // rows.
        await(() -> rewards.getChildCount() == 3);
        rewards.getChildAt(0).findViewById(ResUtil.getId(invite, "hrg_invite_item_btn_invite")).performClick();
        ShadowActivity.IntentForResult request = shadowOf(invite).getNextStartedActivityForResult();
        assertEquals("com.facebook.standin.GAME_REQUEST", request.intent.getAction());
        // The request screen answers with three recipients, which should move the progress bar to
        // 3.
        shadowOf(invite).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("recipients", new String[]{"f1", "f2", "f3"}));
        ProgressBar progress = (ProgressBar) view(invite, "invite_progressbar");
        await(() -> progress.getProgress() == 3);
        // After three invites, the second row's claim button must become enabled. The third row's
        // claim button is checked below and must stay disabled.
        await(() -> rewards.getChildCount() == 3 && rewards.getChildAt(1)
                .findViewById(ResUtil.getId(invite, "hrg_invite_item_btn_claim")).isEnabled());
        rewards.getChildAt(1).findViewById(ResUtil.getId(invite, "hrg_invite_item_btn_claim")).performClick();
        await(() -> ResUtil.getString(invite, "fbevent_gift_sent_suc").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rewards.getChildAt(2).findViewById(ResUtil.getId(invite, "hrg_invite_item_btn_claim")).isEnabled());

        click(gifts, "hrg_gift_btn_share");
        ShareGiftActivity share = next(gifts);
        click(share, "img_gift_has_sended");
        // The first post answer carries no post_id, yet it still yields one activityReport.
        ShadowActivity.IntentForResult post = shadowOf(share).getNextStartedActivityForResult();
        shadowOf(share).receiveResult(post.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(1, server.requests("/game/activityReport").size());
        click(share, "img_gift_has_sended");
        post = shadowOf(share).getNextStartedActivityForResult();
        // The second answer carries a post_id, and the report it causes has type "2".
        shadowOf(share).receiveResult(post.intent, Activity.RESULT_OK, new Intent().putExtra("post_id", "post-1"));
        await(() -> server.requests("/game/activityReport").size() == 2);
        assertEquals("2", server.requests("/game/activityReport").get(1).param("type"));

        click(gifts, "hrg_gift_btn_like");
        LikeGiftActivity like = next(gifts);
        click(like, "like_fans");
        // Liking opens the fans page as an ACTION_VIEW of the server's base URL with a trailing
        // slash.
        Intent page = shadowOf(like).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(server.baseUrl() + "/", page.getDataString());
    }

    @Test
    public void giftScreensUseTheirOwnAreasLayout() {
        loggedIn();
        press("Facebook");
        GiftActivity gifts = next(game);
        await(() -> view(gifts, "hrg_gift_btn_like").isEnabled() && view(gifts, "hrg_gift_btn_share").isEnabled()
                && view(gifts, "hrg_gift_btn_invite").isEnabled());
        // The entries line up with areas by index: KR and IN use the hrg placeholder, and JP uses
        // the gf one.
        int[] expected = {ResUtil.getDrawableId(gifts, "hrg_placeholder_gift_info"),
                ResUtil.getDrawableId(gifts, "hrg_placeholder_gift_info"), ResUtil.getDrawableId(gifts, "gf_placeholder_gift_info")};
        String[] areas = {"HRG_KR", "HRG_IN", "HRG_JP"};
        // The thread count is taken before the nine screen openings, so assertOneQueueSince can
        // compare against it afterwards.
        int threads = networkThreads();
        for (int i = 0; i < areas.length; i++) {
            SDKConfig.getInstance().setChannel_area(areas[i]);
            for (String screen : new String[]{"hrg_gift_btn_like", "hrg_gift_btn_share", "hrg_gift_btn_invite"}) {
                click(gifts, screen);
                ImageView direction = (ImageView) view(next(gifts), "img_activite_direction");
                // The failure message names the area and screen, so a failing pair out of the nine
                // can be identified.
                assertEquals(areas[i] + " " + screen, expected[i], shadowOf(direction.getDrawable()).getCreatedFromResId());
            }
        }
        assertOneQueueSince(threads);
    }

    @Test
    public void existQueriesAndExitAnswerAsTheChannelDefinesThem() {
        initSdk();
        press("Exist queries");
        press("Exit");

        // The channel answers false to exit, floating window, user centre, upgrade and forum, and
        // true only to logout and updateRoleInfo.
        assertTrue(game.getResults().contains("existExit=false existLogout=true existUpdateRoleInfo=true "
                + "existFloatingWindow=false existUserCenter=false existUpgrade=false existForum=false"));
        // Settling first ensures a late onExitResult would be seen. None may arrive, since
        // existExit is false.
        settle();
        assertFalse(game.getResults().contains("onExitResult"));
    }
}
