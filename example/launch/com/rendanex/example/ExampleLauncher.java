package com.rendanex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.billingclient.api.BillingClient;
import com.rendanex.sdk.ui.HRGHomeActivity;
import com.rendanex.sdk.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Starts the example game under Robolectric (the Android host here), logs in as a guest from the
 * SDK's home screen, presses a few more buttons, prints what the game shows and writes pictures of
 * the game (target/example-screen.png) and of the SDK's home screen (target/example-login.png).
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleLauncher {

    /**
     * Runs the test as a plain program. It prints each failure's trace and exits with 0 on success
     * or 1 otherwise.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(ExampleLauncher.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The game's server and store, as stand-ins (stubs/).
        GameServer.start().putGoods("gem_60", 0.99);
        BillingClient.putProduct("gem_60", "60 Gems", "$0.99");
        BillingClient.putProduct("gem_300", "300 Gems", "$4.99");
        // Mounted external storage lets Utils' readable and writable checks pass.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so Platform has had
        // onCreate before any button is pressed.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Written after the activity exists because obbFile needs it. It must also be written
        // before the OBB copy button is pressed.
        writeExampleObb(activity);

        press(activity, "Init");
        press(activity, "Login");
        // The SDK's home screen that Login opened: agree to the policy, then quick start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(HRGHomeActivity.class, started).setup().get();
        home.findViewById(ResUtil.getId(home, "hrg_home_txt_option")).performClick();
        // The picture is taken after the policy option is clicked and before quick start closes
        // the home screen.
        File loginPng = writePng(home, "target/example-login.png");
        home.findViewById(ResUtil.getId(home, "hrg_home_btn_quick_start")).performClick();
        for (String label : new String[]{"Exist queries", "Native: copy asset file", "Native: copy folder from OBB"}) {
            press(activity, label);
        }

        File png = writePng(activity, "target/example-screen.png");
        System.out.println(activity.getResults());
        System.out.println("Screens written to " + png.getAbsolutePath() + " and " + loginPng.getAbsolutePath());
    }

    private static File writePng(Activity activity, String path) throws Exception {
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File(path);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Clicks the example button with this label, then lets the answers arrive. */
    static void press(GameActivity activity, String label) throws InterruptedException {
        // The label must match a button's text exactly. With no match, findButton returns null and
        // the click throws.
        findButton(activity.getWindow().getDecorView(), label).performClick();
        // Twenty rounds give 4 s of main-looper time and about 1 s of real time. That covers the
        // 500 ms and 100 ms polls and results coming back from other threads.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
    }

    private static Button findButton(View view, String label) {
        // contentEquals is used because getText returns a CharSequence, not a String.
        if (view instanceof Button && label.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The game ships an OBB; here it holds the example assets under assets/. */
    private static void writeExampleObb(GameActivity activity) throws Exception {
        File obb = GameActivity.obbFile(activity);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String name : new String[]{"example/readme.txt", "example/levels/level1.txt", "example/levels/level2.txt"}) {
                // Each asset is stored behind "assets/", for example assets/example/readme.txt.
                zip.putNextEntry(new ZipEntry("assets/" + name));
                try (InputStream in = activity.getAssets().open(name)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }
}
