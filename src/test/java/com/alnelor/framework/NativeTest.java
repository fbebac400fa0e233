/*
 * Runs Native's copy and dialog calls inside a Robolectric GameActivity and checks them through
 * Native's status getters. Copies go to an "out" folder under the activity's external files
 * directory. Blocking calls are checked at once, while the background ones are polled with
 * awaitAsync until IsLastAsyncOpFinished holds. The tests expect error code 0 and progress 100 on
 * success, 1 for a missing asset and 2 for a missing OBB. The dialog test reads the messages
 * recorded in UnityPlayer.sentMessages.
 */
package com.alnelor.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;

import com.rendanex.example.GameActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    private GameActivity activity;
    private Native nativeUtil;
    private File target;

    @Before
    public void setUp() {
        // Marks external storage as mounted before the activity is built, since every copy writes
        // under its external files directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // setup() takes the activity through create, start and resume, so it is ready to act as
        // the context.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        nativeUtil = new Native();
        target = new File(activity.getExternalFilesDir(null), "out");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private void awaitAsync() throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, and the assert then fails the test if
        // the operation is still running.
        for (int i = 0; i < 100 && !nativeUtil.IsLastAsyncOpFinished(); i++) {
            Thread.sleep(50);
        }
        assertTrue(nativeUtil.IsLastAsyncOpFinished());
    }

    @Test
    public void copiesOneAssetFileAndMarksFinished() throws Exception {
        nativeUtil.CopyAssetFromAssetsDirectory("example/readme.txt", target.getPath());

        assertEquals(0, nativeUtil.GetErrorCode());
        assertEquals(100, nativeUtil.GetLastActionProgress());
        // The asset's relative path is kept under the target, so example/readme.txt lands at
        // out/example/readme.txt.
        assertTrue(read(new File(target, "example/readme.txt")).startsWith("Example game data"));
        // A single-file copy is expected to set the overall copied flag as well as the last-action
        // state.
        assertTrue(nativeUtil.IsAssetsCopiedFinished());
    }

    @Test
    public void copiesAWholeAssetFolderInTheBackground() throws Exception {
        // The test waits on this call with awaitAsync before reading either file.
        nativeUtil.CopyAssetFolderFromAssetsDirectorySync("example/levels", target.getPath());
        awaitAsync();

        assertEquals(0, nativeUtil.GetErrorCode());
        assertEquals(100, nativeUtil.GetLastActionProgress());
        assertEquals("level 1: grass\n", read(new File(target, "example/levels/level1.txt")));
        assertEquals("level 2: desert\n", read(new File(target, "example/levels/level2.txt")));
    }

    @Test
    public void copiesAFileAndAFolderOutOfAnObb() throws Exception {
        // The OBB is built here as a zip whose entries all start with assets/, while the calls
        // below name entries without that prefix.
        File obb = GameActivity.obbFile(activity);
        obb.getParentFile().mkdirs();
        // Closing the stream writes the zip's central directory, so the archive is complete before
        // Native opens it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            for (String[] entry : new String[][]{{"assets/intro.txt", "intro"},
                    {"assets/maps/a.txt", "map a"}, {"assets/maps/b.txt", "map b"}, {"assets/other/c.txt", "c"}}) {
                zip.putNextEntry(new ZipEntry(entry[0]));
                zip.write(entry[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }

        // intro.txt refers to assets/intro.txt and is expected at out/intro.txt, with no assets
        // folder in between.
        nativeUtil.CopyAssetFromObbDirectoryAsync(obb.getPath(), "intro.txt", target.getPath());
        awaitAsync();
        assertEquals(0, nativeUtil.GetErrorCode());
        assertEquals("intro", read(new File(target, "intro.txt")));

        // Only entries under assets/maps/ may be copied; c.txt under assets/other must not appear.
        nativeUtil.CopyAssetFromObbFolderAsync(obb.getPath(), "maps", target.getPath());
        awaitAsync();
        assertEquals(0, nativeUtil.GetErrorCode());
        assertEquals(100, nativeUtil.GetLastActionProgress());
        assertEquals("map a", read(new File(target, "maps/a.txt")));
        assertEquals("map b", read(new File(target, "maps/b.txt")));
        assertTrue(!new File(target, "other/c.txt").exists());
    }

    @Test
    public void aMissingAssetReportsItsErrorCodeAndMessage() {
        nativeUtil.CopyAssetFromAssetsDirectory("example/missing.txt", target.getPath());

        assertEquals(1, nativeUtil.GetErrorCode());
        // The message has six "|"-separated fields; the limit of 6 keeps any "|" inside the last
        // field, the exception text, in one piece.
        String[] fields = nativeUtil.GetErrorMsg().split("\\|", 6);
        assertEquals(6, fields.length);
        assertEquals("true", fields[2]);
        assertTrue(fields[4].startsWith("example/missing.txt->"));
        assertTrue(fields[5].contains("FileNotFoundException"));
    }

    @Test
    public void aMissingObbReportsTheObbErrorCode() {
        String missing = new File(target, "none.obb").getPath();
        nativeUtil.CopyAssetFromObbDirectory(missing, "intro.txt", target.getPath());
        assertEquals(2, nativeUtil.GetErrorCode());

        // A good copy runs in between, so the 2 below must come from the folder call and not
        // linger from the first one.
        nativeUtil.CopyAssetFromAssetsDirectory("example/readme.txt", target.getPath());
        nativeUtil.CopyAssetFromObbFolder(missing, "maps", target.getPath());
        assertEquals(2, nativeUtil.GetErrorCode());
    }

    @Test
    public void alertDialogButtonsReachUnity() {
        // sentMessages is static, so it is cleared and only this test's messages are compared.
        UnityPlayer.sentMessages.clear();
        nativeUtil.ShowAlertDialogOkCancel("Update", "Download now?", "Yes", "No");
        // Runs pending main-thread work so the dialog exists before getLatestDialog reads it, and
        // again after each click so its result is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        nativeUtil.ShowAlertDialogOkCancel("Update", "Download now?", "Yes", "No");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        nativeUtil.ShowAlertDialogOk("Notice", "Done", "OK");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Positive buttons send 1 and the negative button sends 0, compared in the order the three
        // dialogs were answered.
        assertEquals("[CallbackObject.OnAlertDialogReturned(1), CallbackObject.OnAlertDialogReturned(0), "
                + "CallbackObject.OnAlertDialogReturned(1)]", UnityPlayer.sentMessages.toString());
    }
}
