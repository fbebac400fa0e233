/*
 * Runs the example game screen: a results text view sits above a scrolling column of buttons, and
 * each button logs its label, then makes one call into Platform, a channel extension method, the
 * Native asset copier or one of the utility libraries. Answers come back through the shared
 * ChannelCallback, the photo callback and inline listeners, and all of them reach the screen
 * through show(), which hands the append to the UI thread. A self-reposting main-looper task shows
 * each new entry of UnityPlayer.sentMessages once, tracking its place in unityMessagesShown.
 * Lifecycle, intent, permission and activity-result events are passed on to Platform.
 */
package com.rendanex.example;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alnelor.framework.Native;
import com.rendanex.channels.core.Platform;
import com.rendanex.channels.core.bean.OrderInfo;
import com.rendanex.channels.core.bean.RoleInfo;
import com.rendanex.channels.core.interfaces.ChannelCallback;
import com.rendanex.channels.core.interfaces.ChannelInterface;
import com.rendanex.channels.hrgin.HrgSdk;
import com.rendanex.sdk.ui.HRGPayRecordActivity;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.third.iflymsc.UserAudio;
import com.rendanex.utils.hid.DeviceUtil;
import com.rendanex.utils.permission.PermissionUtil;
import com.rendanex.utils.photo.Callback;
import com.rendanex.utils.photo.PhotoUtil;
import com.rendanex.utils.privacy.PrivacyInfoGuideDialog;
import com.rendanex.utils.privacy.PrivacyManager;
import com.rendanex.utils.tool.ManifestUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * Does the Unity game's part: forwards its lifecycle to Platform, offers one button per job the
 * game calls and shows every result it gets.
 */
public class GameActivity extends Activity {

    /**
     * The example OBB: main.<versionCode>.<package>.obb in the app's OBB folder, or in its external
     * files folder where the host gives no OBB folder (Robolectric).
     */
    public static File obbFile(Activity activity) {
        // The same path is used when the launcher writes the OBB and when the copy buttons read
        // it, so both sides must get it from this method; the external "obb" files folder is used
        // only when getObbDir returns null.
        File dir = activity.getObbDir() != null ? activity.getObbDir() : activity.getExternalFilesDir("obb");
        // The version code in the name is fixed at 1, so for package com.rendanex.example the file
        // is main.1.com.rendanex.example.obb whatever the installed version is.
        return new File(dir, "main.1." + activity.getPackageName() + ".obb");
    }

    private final Platform platform = Platform.getInstance();
    /**
     * The copy buttons and the status queries in showNative and pollNative all go through this one
     * instance, so the status read is the status of this object after the latest copy started.
     */
    private final Native nativeUtil = new Native();
    /**
     * Main-looper handler that runs both the Unity message poll and the native copy poll, so their
     * show calls already run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView results;
    private LinearLayout buttons;
    /**
     * Index into UnityPlayer.sentMessages of the next entry to show; onCreate starts it at the
     * list size so messages sent before this activity existed are not shown.
     */
    private int unityMessagesShown;

    /**
     * One callback object is passed to every Platform call, so the results view lists answers in
     * the order they arrive, whichever button caused them.
     */
    private final ChannelCallback callback = new ChannelCallback() {
        @Override
        public void onInitResult(int code, String msg) {
            show("onInitResult " + code + " " + msg);
        }

        @Override
        public void onLoginResult(int code, String uid, String token, String msg) {
            show("onLoginResult " + code + " uid=" + uid + " token=" + token + " " + msg);
        }

        @Override
        public void onLogoutResult(int code, String msg) {
            show("onLogoutResult " + code + " " + msg);
        }

        @Override
        public void onExitResult(int code, String msg) {
            show("onExitResult " + code + " " + msg);
        }

        @Override
        public void onPayResult(int code, OrderInfo orderInfo, String msg) {
            show("onPayResult " + code + " " + orderInfo + " " + msg);
        }

        @Override
        public void onResult(String json) {
            show("onResult " + json);
        }
    };

    /**
     * Reposts itself every 500 ms for the activity's whole life; onDestroy removes it.
     */
    private final Runnable unityMessages = new Runnable() {
        @Override
        public void run() {
            // Shows every entry added since the last run, e.g. with 5 entries and
            // unityMessagesShown at 3 it shows entries 3 and 4 and leaves the index at 5.
            while (unityMessagesShown < UnityPlayer.sentMessages.size()) {
                show("UnitySendMessage " + UnityPlayer.sentMessages.get(unityMessagesShown++));
            }
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the screen and Platform are created, so UnityPlayer.currentActivity already
        // points at this activity during platform.onCreate and every button action.
        UnityPlayer.currentActivity = this;
        // The screen comes before platform.onCreate because results must exist if a callback calls
        // show during it: on the UI thread runOnUiThread appends at once.
        buildScreen();
        platform.onCreate(this, savedInstanceState);
        unityMessagesShown = UnityPlayer.sentMessages.size();
        handler.post(unityMessages);
    }

    private void buildScreen() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        results = new TextView(this);
        results.setText("Results:");
        root.addView(results);
        buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(buttons);
        // A height of 0 with weight 1 gives the button scroll view all the height left under the
        // results text.
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // One fixed role, in RoleInfo's constructor order (role id, level "10", server id, server
        // name), reused by all three role buttons.
        final RoleInfo role = new RoleInfo("30001", "10", "101", "Server 101");
        addButton("Init", () -> platform.init(this, callback));
        addButton("Login", () -> platform.login(this, callback));
        addButton("Logout", () -> platform.logout(this, callback));
        addButton("Role create", () -> platform.updateRoleInfo(this, ChannelInterface.ROLE_CREATE, role));
        addButton("Role enter game", () -> platform.updateRoleInfo(this, ChannelInterface.ROLE_ENTER_GAME, role));
        addButton("Role level up", () -> platform.updateRoleInfo(this, ChannelInterface.ROLE_LEVEL_UP, role));
        // The current time in milliseconds makes each press a new game order id, e.g.
        // game-order-123456789.
        addButton("Pay", () -> platform.pay(this, new OrderInfo("game-order-" + System.currentTimeMillis(), "gem_60"), callback));
        addButton("Pay records", () -> startActivity(new Intent(this, HRGPayRecordActivity.class)));
        addButton("Exit", () -> platform.exit(this, callback));
        addButton("Exist queries", () -> show("existExit=" + platform.existExit(this)
                + " existLogout=" + platform.existLogout(this)
                + " existUpdateRoleInfo=" + platform.existUpdateRoleInfo(this)
                + " existFloatingWindow=" + platform.existFloatingWindow(this)
                + " existUserCenter=" + platform.existUserCenter(this)
                + " existUpgrade=" + platform.existUpgrade(this)
                + " existForum=" + platform.existForum(this)));
        // Each addExtend button calls callExtendMethod with its name and this fixed parameter;
        // answers arrive through callback.onResult.
        addExtend("getGoodsInfo", "{\"goods_list\":[\"gem_60\",\"gem_300\"]}");
        addExtend("showSdkAccount", "");
        addExtend("trackEvent", "tutorial_done");
        addExtend("ReachChapter", "3");
        addExtend("SetEnv", "test");
        addExtend("Facebook", "");
        addExtend("HrgAdInit", "");
        addExtend("HrgAdEntry", "scene_1");
        addExtend("HrgAdShow", "scene_1");
        // savePicture runs when the button is pressed, so the shared picture is the screen at that
        // moment, and its path is the parameter.
        addButton("LotteryShare", () -> platform.callExtendMethod(this, "LotteryShare", savePicture(), callback));
        // The returned string is shown directly; a null answer, as the base Channel gives, shows
        // as "null".
        addButton("PushToken", () -> show("PushToken " + platform.callExtendMethodReturnString(this, "PushToken", "", callback)));

        // Read once when the screen is built; the asset copies write into this folder and the OBB
        // copies into its obb subfolder.
        final String target = getExternalFilesDir(null).getAbsolutePath();
        addButton("Native: copy asset file", () -> {
            nativeUtil.CopyAssetFromAssetsDirectory("example/readme.txt", target);
            // Shown straight after the call with no polling, unlike the other three copy buttons.
            showNative();
        });
        addButton("Native: copy asset folder", () -> {
            nativeUtil.CopyAssetFolderFromAssetsDirectorySync("example/levels", target);
            // pollNative waits until IsLastAsyncOpFinished reports true before showing the status.
            pollNative();
        });
        addButton("Native: copy file from OBB", () -> {
            // The OBB holds the example files under assets/, as ExampleLauncher writes it, while
            // the asset path is given without that prefix.
            nativeUtil.CopyAssetFromObbDirectoryAsync(obbFile(this).getAbsolutePath(), "example/readme.txt", target + "/obb");
            pollNative();
        });
        addButton("Native: copy folder from OBB", () -> {
            nativeUtil.CopyAssetFromObbFolderAsync(obbFile(this).getAbsolutePath(), "example/levels", target + "/obb");
            pollNative();
        });
        addButton("Native: alert OK", () -> nativeUtil.ShowAlertDialogOk("Notice", "Download finished", "OK"));
        addButton("Native: alert OK/Cancel", () -> nativeUtil.ShowAlertDialogOkCancel("Update", "Download the update now?", "Yes", "No"));
        addButton("Native: free space", () -> show("free MB sd=" + nativeUtil.getSDFreeSize()
                + " internal=" + nativeUtil.getInternalFreeSize()));

        // Builds a camera permission request with a usage text; the callback shows whether it was
        // granted.
        addButton("Permission: camera", () -> PermissionUtil.Builder(this).add(Manifest.permission.CAMERA)
                .setUsage("The game takes your profile picture with the camera.")
                .setCallback(granted -> show("permission granted=" + granted)).build().request());
        addButton("Privacy dialog", () -> PrivacyManager.getManager().showPrivacyDialogWithPermission(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PrivacyInfoGuideDialog.PrivacyListener() {
                    public void cancel() { show("privacy cancel"); }
                    public void confirm() { show("privacy confirm"); }
                    public void permissionFinish() { show("privacy permissionFinish"); }
                }));
        addButton("Take photo", () -> new PhotoUtil(this, photoCallback).takePhoto());
        addButton("Select photo", () -> new PhotoUtil(this, photoCallback).selectPhoto());
        // Manifest value read once at build time; the launch and role reports append /hid/launch
        // and /hid/role to it.
        final String reports = ManifestUtil.getStringData(this, "com.alnelor.host");
        addButton("Device info", () -> {
            DeviceUtil device = new DeviceUtil(this);
            show("device " + device.getDeviceInfo() + " localid=" + device.getLocalID() + " ticket=" + device.getTicket());
        });
        addButton("Launch report", () -> new DeviceUtil(this).launchReport(this, "android", reports + "/hid/launch"));
        addButton("Role report", () -> {
            HashMap<String, String> report = new HashMap<>();
            report.put("role_id", "30001");
            report.put("server_id", "101");
            new DeviceUtil(this).roleReport(this, report, reports + "/hid/role");
        });
        addButton("Screenshot", () -> show("screenshot " + new HrgSdk().screenshot(this)));
        addButton("Switch icon 2", () -> switchIcon(2));
        addButton("Switch icon 1", () -> switchIcon(1));
        addButton("Speech", () -> new UserAudio().recognize(this, 3200, "16000", new byte[3200], new UserAudio.RecognizeCallback() {
            public void onFinish() { show("speech finish"); }
            public void onResult(String result) { show("speech " + result); }
            public void onError(String errorString) { show("speech error " + errorString); }
        }));
    }

    /** Saves the game screen as the picture to share, as the game would, and returns its path. */
    private String savePicture() {
        View screen = getWindow().getDecorView();
        // createBitmap rejects a zero width or height, which a decor view reports before layout,
        // so each side is at least 1: a 0 x 0 view gives a 1 x 1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File(getExternalFilesDir(null), "share.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // After a write failure the error is shown and the path is still returned below.
            show("could not save the picture: " + e);
        }
        return picture.getAbsolutePath();
    }

    private final Callback photoCallback = new Callback() {
        public void onSuccess(String imagePath) { show("photo " + imagePath); }
        public void onFailure(String msg) { show("photo failed " + msg); }
    };

    private void switchIcon(int entry) {
        Tools.switchAppIcon(this, entry);
        PackageManager pm = getPackageManager();
        // PackageManager reports 0 for the default state, 1 for enabled and 2 for disabled, so the
        // line shows which of the two launcher aliases switchAppIcon left on.
        show("icons Bridge=" + pm.getComponentEnabledSetting(new ComponentName(this, "com.rendanex.channels.bridge.Bridge"))
                + " Second=" + pm.getComponentEnabledSetting(new ComponentName(this, "com.rendanex.channels.bridge.Second")));
    }

    private void addExtend(final String name, final String parameter) {
        addButton(name, () -> platform.callExtendMethod(this, name, parameter, callback));
    }

    private void addButton(String label, final Runnable action) {
        Button button = new Button(this);
        button.setText(label);
        // The label is logged before the action runs, so every result line follows the press that
        // caused it.
        button.setOnClickListener(v -> {
            show("> " + label);
            action.run();
        });
        buttons.addView(button);
    }

    private void pollNative() {
        // Checks every 100 ms and reposts itself until the copy finishes; there is no retry limit.
        handler.postDelayed(() -> {
            if (nativeUtil.IsLastAsyncOpFinished()) {
                showNative();
            } else {
                pollNative();
            }
        }, 100);
    }

    private void showNative() {
        // The error message is fetched only for a non-zero code; error 0 gives a line ending at
        // finished=....
        show("Native error=" + nativeUtil.GetErrorCode() + " progress=" + nativeUtil.GetLastActionProgress()
                + " finished=" + nativeUtil.IsAssetsCopiedFinished()
                + (nativeUtil.GetErrorCode() == 0 ? "" : " msg=" + nativeUtil.GetErrorMsg()));
    }

    /** Appends a line to the results view, from any thread. */
    public void show(final String line) {
        // Off the UI thread the append is posted; on it runOnUiThread appends at once.
        runOnUiThread(() -> results.append("\n" + line));
    }

    /**
     * Lets the launcher print everything the screen has shown.
     */
    public String getResults() {
        return results.getText().toString();
    }

    @Override
    protected void onStart() {
        super.onStart();
        platform.onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        platform.onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        platform.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        platform.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        platform.onStop(this);
    }

    @Override
    protected void onDestroy() {
        // The Unity poll is removed first so it stops reposting before Platform and the activity
        // are torn down.
        handler.removeCallbacks(unityMessages);
        platform.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        platform.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        platform.onNewIntent(this, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        platform.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Platform sees the back press before super, which by default finishes the activity.
        platform.onBackPressed(this);
        super.onBackPressed();
    }
}
