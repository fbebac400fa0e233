/*
 * Presses the example game's utility buttons and plays the system's and other apps' parts with
 * Robolectric shadows: permission prompts, privacy dialogs, and camera and crop results. The hold
 * helper edits the app's requested-permission list to make a permission absent or present.
 * answerPrompt pairs that edit with the callback the permission screen receives, so the package
 * manager and the reported grant agree. Results are read from the end of game.getResults(), a
 * running log of presses and answers.
 */
package com.rendanex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.rendanex.SdkTest;
import com.rendanex.channels.hrgin.HrgSdk;
import com.rendanex.third.iflymsc.UserAudio;
import com.rendanex.utils.permission.PermissionActivity;
import com.rendanex.utils.photo.Callback;
import com.rendanex.utils.photo.PhotoUtil;
import com.rendanex.utils.photo.UserAvatar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The utilities the Unity game calls directly: permissions, the privacy dialogs, photos, device
 * ids and reports, the screenshot and launcher icons, speech recognition.
 */
public class UtilitiesTest extends SdkTest {

    /**
     * Sets whether the app holds a permission, as the system's settings would. Robolectric's
     * package manager grants the app every permission it requests, so a permission not held is
     * one taken out of the requested list.
     */
    private static void hold(Activity activity, String permission, boolean granted) {
        // The mutable package info is edited in place, so the change applies to later permission
        // checks.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        // Removing first and then re-adding keeps a granted permission from appearing twice.
        requested.remove(permission);
        if (granted) {
            requested.add(permission);
        }
        info.requestedPermissions = requested.toArray(new String[0]);
        // The flags array is resized to the new list's length, because the two arrays are read
        // side by side.
        info.requestedPermissionsFlags = new int[requested.size()];
    }

    /** Answers the system's permission prompt that the permission screen raised. */
    private static void answerPrompt(PermissionActivity screen, String permission, boolean grant) {
        // The last request's code is passed back so the screen matches the callback to its
        // request. Hold is updated before the callback, so checks made inside it see the new
        // state.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        hold(screen, permission, grant);
        screen.onRequestPermissionsResult(request.requestCode, new String[]{permission},
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
    }

    private static String description(PermissionActivity screen) {
        return ((TextView) view(screen, "hrg_permission_tv_description")).getText().toString();
    }

    @Test
    public void thePermissionScreenReportsAGrantOrACancel() {
        hold(game, Manifest.permission.CAMERA, false);
        press("Permission: camera");
        PermissionActivity screen = next(game);
        // The camera request explains its use before asking. Continue then raises the system
        // prompt.
        assertTrue(description(screen).startsWith("The game takes your profile picture with the camera."));
        click(screen, "hrg_permission_tv_continue");
        answerPrompt(screen, Manifest.permission.CAMERA, true);
        // After the grant, continue again makes the screen report the result to the game.
        click(screen, "hrg_permission_tv_continue");
        assertTrue(game.getResults().endsWith("permission granted=true"));

        // With the camera now held, each press reports granted=true directly. The log shows the
        // two answers back to back.
        press("Permission: camera");
        press("Permission: camera");
        assertTrue(game.getResults().endsWith("permission granted=true\n> Permission: camera\npermission granted=true"));

        hold(game, Manifest.permission.CAMERA, false);
        press("Permission: camera");
        // Cancel on the screen reports a refusal.
        click(next(game), "hrg_permission_tv_cancel");
        assertTrue(game.getResults().endsWith("permission granted=false"));
    }

    @Test
    public void aForcedRequestThatIsDeniedAsksAgain() {
        hold(game, Manifest.permission.READ_EXTERNAL_STORAGE, false);
        // RequestPermission is called directly on HrgSdk, which makes the request a forced one.
        new HrgSdk().RequestPermission(game, Manifest.permission.READ_EXTERNAL_STORAGE);
        PermissionActivity screen = next(game);
        String ask = screen.getString(com.rendanex.utils.permission.R.string.hrg_permission_tips_ask);
        click(screen, "hrg_permission_tv_continue");
        // With the rationale flag set, a denial shows the ask tip. Cancelling then switches to the
        // forced tip and keeps the screen open instead of finishing.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        answerPrompt(screen, Manifest.permission.READ_EXTERNAL_STORAGE, false);
        assertTrue(description(screen).endsWith(ask));
        click(screen, "hrg_permission_tv_cancel");
        assertTrue(description(screen).endsWith(screen.getString(com.rendanex.utils.permission.R.string.hrg_permission_tips_forced)));
        assertFalse(screen.isFinishing());

        click(screen, "hrg_permission_tv_continue");
        answerPrompt(screen, Manifest.permission.READ_EXTERNAL_STORAGE, true);
        click(screen, "hrg_permission_tv_continue");
        assertTrue(screen.isFinishing());
        // Drains every started activity; none may be a second permission screen. The null check
        // skips implicit intents, which have no component.
        for (Intent started; (started = shadowOf(game).getNextStartedActivity()) != null; ) {
            assertFalse(PermissionActivity.class.getName().equals(started.getComponent() == null ? null
                    : started.getComponent().getClassName()));
        }
    }

    @Test
    public void agreeingToThePrivacyDialogRequestsThePermissionsThenFinishes() {
        hold(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        press("Privacy dialog");
        Dialog guide = ShadowDialog.getLatestDialog();
        // Agreeing logs "privacy confirm" and starts the permission screen for the missing storage
        // permission.
        guide.findViewById(com.rendanex.sdk.utils.ResUtil.getId(game, "btn_agree")).performClick();
        assertTrue(game.getResults().endsWith("privacy confirm"));
        PermissionActivity screen = next(game);
        click(screen, "hrg_permission_tv_continue");
        answerPrompt(screen, Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(screen, "hrg_permission_tv_continue");
        // Once the permission is granted, the dialog flow reports permissionFinish.
        assertTrue(game.getResults().endsWith("privacy permissionFinish"));
    }

    @Test
    public void decliningThePrivacyDialogShowsTheQuitTipWhichReturnsToIt() {
        hold(game, Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        press("Privacy dialog");
        // Declining logs "privacy cancel" and shows a quit tip dialog.
        ShadowDialog.getLatestDialog().findViewById(com.rendanex.sdk.utils.ResUtil.getId(game, "btn_notagree")).performClick();

        assertTrue(game.getResults().endsWith("privacy cancel"));
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());

        // Confirming the quit tip brings back the privacy dialog, where agreeing behaves as in the
        // test above.
        quit.findViewById(com.rendanex.sdk.utils.ResUtil.getId(game, "btn_confirm")).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.rendanex.sdk.utils.ResUtil.getId(game, "btn_agree")).performClick();
        assertTrue(game.getResults().endsWith("privacy confirm"));
        assertEquals(PermissionActivity.class, next(game).getClass());
    }

    /** Plays the camera or crop app: writes a picture where it was asked to and answers OK. */
    private static void answerWithPicture(UserAvatar avatar, String expectedAction, String file) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(avatar).getNextStartedActivityForResult();
        assertEquals(expectedAction, started.intent.getAction());
        // The output location must be a content URI.
        Uri output = started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF3366CC);
        // Writes a 300 by 300 PNG under the given name in the app's external files directory,
        // where the test expects the avatar screen to read that step's picture.
        try (FileOutputStream out = new FileOutputStream(new File(avatar.getExternalFilesDir(null), file))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(avatar).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void takingAPhotoHandsTheCroppedImageToTheCallback() throws Exception {
        hold(game, Manifest.permission.CAMERA, true);
        press("Take photo");
        UserAvatar avatar = next(game);
        // The capture is answered first and the crop second. Each step writes its own file.
        answerWithPicture(avatar, MediaStore.ACTION_IMAGE_CAPTURE, "take.png");
        answerWithPicture(avatar, "com.android.camera.action.CROP", "zoom.png");

        File image = new File(game.getExternalFilesDir(null), "image.png");
        assertTrue(game.getResults().endsWith("photo " + image.getPath()));
        // The final image.png keeps the 300-pixel width of the cropped picture.
        assertEquals(300, BitmapFactory.decodeFile(image.getPath()).getWidth());
        assertTrue(avatar.isFinishing());
    }

    @Test
    public void aMissingCameraShowsItsMessage() {
        hold(game, Manifest.permission.CAMERA, true);
        // checkActivities(true) makes starting an activity that no app handles fail, so the camera
        // intent finds no app.
        shadowOf(game.getApplication()).checkActivities(true);
        press("Take photo");
        UserAvatar avatar = next(game);

        assertEquals(avatar.getString(com.rendanex.utils.photo.R.string.hrg_photo_camera_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(game.getResults().contains("photo failed"));
        assertTrue(avatar.isFinishing());

        List<String> failures = new ArrayList<>();
        // With the same setting, selectPhoto must call onFailure exactly once.
        new PhotoUtil(game.getApplicationContext(), new Callback() {
            public void onSuccess(String imagePath) { }
            public void onFailure(String msg) { failures.add(msg); }
        }).selectPhoto();
        assertEquals(1, failures.size());
    }

    @Test
    public void deviceIdsStayAndReportsReachTheGivenUrl() {
        press("Device info");
        String shown = game.getResults();
        // The regex captures the word characters after "localid=" up to a space. The id must be 32
        // lowercase hex digits, and DeviceUtil must return the same value.
        String localId = shown.replaceAll("(?s).*localid=(\\w+) .*", "$1");
        assertTrue(localId.matches("[0-9a-f]{32}"));
        assertEquals(localId, new com.rendanex.utils.hid.DeviceUtil(game).getLocalID());
        assertTrue(shown.contains("\"model\""));

        // Both reports must share one network queue, checked against the thread count taken here.
        int threads = networkThreads();
        press("Launch report");
        press("Role report");
        await(() -> server.requests("/hid/launch").size() == 1 && server.requests("/hid/role").size() == 1);
        assertOneQueueSince(threads);
        assertEquals(0, server.requests("/hid/launch").get(0).code);
        // The launch report carries the same local id and gets code 0 from the server.
        assertEquals(localId, server.requests("/hid/launch").get(0).param("localid"));
        assertEquals("30001", server.requests("/hid/role").get(0).param("role_id"));
    }

    @Test
    public void aScreenshotIsSavedAndTheLauncherIconSwitches() {
        press("Screenshot");
        // The URI is the last token after "screenshot " in the log. Its file must be named
        // screenshot<digits>.png and decode as a bitmap.
        String uri = game.getResults().replaceAll("(?s).*screenshot (\\S+)$", "$1");
        File png = new File(Uri.parse(uri).getPath());
        assertTrue(png.getName().matches("screenshot\\d+\\.png"));
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));

        press("Switch icon 2");
        // Switching the icon disables one launcher entry and enables the other. Switching back
        // restores both states.
        assertTrue(game.getResults().endsWith("icons Bridge=" + PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                + " Second=" + PackageManager.COMPONENT_ENABLED_STATE_ENABLED));
        press("Switch icon 1");
        assertTrue(game.getResults().endsWith("icons Bridge=" + PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                + " Second=" + PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
    }

    @Test
    public void speechIsRecognisedAndAnEmptyRecordingFails() {
        press("Speech");
        // The Speech button logs the recorded audio's size and rate, then its finish.
        assertTrue(game.getResults().endsWith("speech audio 3200 bytes at 16000 Hz\nspeech finish"));

        List<String> errors = new ArrayList<>();
        // An empty recording must reach onError exactly once.
        new UserAudio().recognize(game, 0, "16000", new byte[0], new UserAudio.RecognizeCallback() {
            public void onFinish() { }
            public void onResult(String result) { }
            public void onError(String errorString) { errors.add(errorString); }
        });
        assertEquals(1, errors.size());
    }
}
