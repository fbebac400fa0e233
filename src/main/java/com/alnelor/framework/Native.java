/*
 * Copies game assets into a target directory on device storage, either from the app's bundled
 * assets or from an OBB expansion zip, and reports progress, errors and completion through static
 * fields that a Unity caller polls. Each Async wrapper clears isLastAsyncOpFinished, runs the
 * matching synchronous copy on a new thread, writes the marker file "extract" containing "1", and
 * sets the flag in a finally block. Callers then read progress, error code, error text and the
 * marker. Alert dialogs report button presses back to Unity through UnitySendMessage, and helper
 * methods report free storage in megabytes.
 */
package com.alnelor.framework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Native {

    private static final String TAG = "AlnelorNative";
    private static final String GAME_OBJECT_NAME = "CallbackObject";
    private static final String UNITY_CALLBACK_FUNC_NAME = "OnAlertDialogReturned";
    private static final int ERROR_COPY_ASSET_FROM_ASSETS_DIRECTORY = 1;
    private static final int ERROR_COPY_ASSET_FROM_OBB_DIRECTORY = 2;
    private static final int ERROR_COPY_ASSET_FOLDER_FROM_ASSETS_DIRECTORY = 3;
    private static final int ERROR_EXTERNAL_STORAGE_NOT_READABLE = 4;
    private static final String FILE_NAME = "extract";
    private static final String OPTION_FINISH = "1";
    private static final String OBB_PREFIX = "assets/";
    /**
     * Error and progress state is static, so every instance and every worker thread shares it.
     * lastErrorCode is 0 after resetData or one of the codes 1 to 4 after a failure.
     */
    private static int lastErrorCode;
    /**
     * Percentage from 0 to 100 for the current copy. It counts bytes for assets copies and zip
     * entries for the OBB folder copy.
     */
    private static int lastActionProgress;
    /**
     * Text of the form "source->target" for the step in progress. GetErrorMsg includes it so a
     * failure shows which file was being handled.
     */
    private static String currentOperation = "";
    private static boolean isLastAsyncOpFinished;
    /**
     * Exception from the last failure, rendered into GetErrorMsg. It is null after resetData.
     */
    private static Throwable throwable;
    /**
     * Byte totals used only by the folder copy. The total is measured before copying starts, and
     * copyFileFromAssets adds to the copied count.
     */
    private static long assetsTotalLength, assetsCopiedLength;

    /**
     * Called at the start of each synchronous copy. The OBB file copy passes true so the
     * entry-count progress set by CopyAssetFromObbFolder survives each per-file call. The argument
     * is unboxed, so it must not be null.
     */
    private void resetData(Boolean keepProgress) {
        lastErrorCode = 0;
        throwable = null;
        currentOperation = "";
        if (!keepProgress) lastActionProgress = 0;
    }

    /**
     * The flag is cleared before the thread starts, so a poller sees "unfinished" at once. The
     * marker is written even when the copy failed, so callers must also check GetErrorCode.
     */
    public void CopyAssetFromAssetsDirectoryAsync(final String relativeFilePath, final String targetDirectory) {
        Log.i(TAG, "CopyAssetFromAssetsDirectoryAsync");
        isLastAsyncOpFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyAssetFromAssetsDirectory(relativeFilePath, targetDirectory);
                try {
                    // copy finished
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Native.isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    /**
     * Synchronized on the instance, so two copies through the same Native object run one at a
     * time. The static fields are still shared with other instances.
     */
    public synchronized void CopyAssetFromAssetsDirectory(String relativeFilePath, String targetDirectory) {
        resetData(false);
        if (!Utils.isExternalStorageReadable()) {
            lastErrorCode = ERROR_EXTERNAL_STORAGE_NOT_READABLE;
            throwable = new Exception("CopyAssetFromAssetsDirectory, External storage is not readable");
            return;
        }
        try {
            String targetFilePath = targetDirectory + File.separator + relativeFilePath;
            currentOperation = relativeFilePath + "->" + targetFilePath;
            File targetFile = new File(targetFilePath);
            // An existing target is deleted and recreated. Missing parent folders are only created
            // when the target did not exist yet.
            if (targetFile.exists()) {
                targetFile.delete();
            } else {
                if (!targetFile.getParentFile().exists())
                    targetFile.getParentFile().mkdirs();
            }
            targetFile.createNewFile();
            InputStream is = UnityPlayer.currentActivity.getAssets().open(relativeFilePath);
            // available() is taken as the total size used for the percentage.
            int totalLength = is.available();
            Log.e(TAG, "Total length: " + totalLength);
            OutputStream os = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[2048];
            int progress = 0;
            int length = is.read(buffer, 0, buffer.length);
            // read returns -1 at end of stream, which ends the loop, and a 0 return ends it as
            // well.
            while (length > 0) {
                os.write(buffer, 0, length);
                progress += length;
                // Worked example: with totalLength 10000, after the first 2048-byte chunk progress
                // is 2048/10000*100 = 20.48, which truncates to 20.
                lastActionProgress = (int) (progress * 1.0 / totalLength * 100);
                length = is.read(buffer, 0, buffer.length);
            }

            is.close();
            os.close();
            Log.i(TAG, relativeFilePath + " -> " + targetDirectory);

            // copy finished
            WriteFile(FILE_NAME, OPTION_FINISH);
        } catch (Exception e) {
            // Any exception in the block lands here, including a failure of the marker write, and
            // is recorded for GetErrorMsg.
            lastErrorCode = ERROR_COPY_ASSET_FROM_ASSETS_DIRECTORY;
            throwable = e;
            Log.e(TAG, "CopyAssetFromAssetsDirectory failed");
            e.printStackTrace();
        }
    }

    /**
     * Runs the OBB folder extraction on a new thread. Completion is signalled the same way as the
     * other wrappers.
     */
    public void CopyAssetFromObbFolderAsync(final String obbFullPath, final String relativeFolderPath, final String targetDirectory) {
        Log.i(TAG, "CopyAssetFromObbFolserAsync");
        isLastAsyncOpFinished = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyAssetFromObbFolder(obbFullPath, relativeFolderPath, targetDirectory);
                try {
                    Log.i(TAG, "WriteFile");
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Native.isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    /**
     * Walks every zip entry and copies those under relativeFolderPath, opening the zip again for
     * each file via CopyAssetFromObbDirectory. Each per-file call starts with resetData(true), so
     * after the loop the error fields describe only the last copied entry. This method does not
     * write the marker itself.
     */
    public void CopyAssetFromObbFolder(final String obbFullPath, final String relativeFolderPath, final String targetDirectory) {
        try {
            ZipResourceFile zf = new ZipResourceFile(obbFullPath);
            ZipResourceFile.ZipEntryRO[] zipList = zf.getAllEntries();
            int index = 0;
            for (ZipResourceFile.ZipEntryRO zipEntryRO : zipList) {
                String fileFullPath = zipEntryRO.mFileName;
                index++;
                // Progress counts entries, not bytes. Example: at entry 3 of 12 it is 3/12*100 =
                // 25, whether or not that entry is copied.
                lastActionProgress = (int) (index * 1.0 / zipList.length * 100);
                if(fileFullPath.indexOf(OBB_PREFIX) > -1){
                    // The first seven characters ("assets/") are cut off. Example:
                    // "assets/data/a.bin" becomes "data/a.bin", which matches relativeFolderPath
                    // "data" and is written to targetDirectory/data/a.bin.
                    String fileName = fileFullPath.substring(OBB_PREFIX.length(), fileFullPath.length());
                    // The stripped name must begin with relativeFolderPath; entries elsewhere are
                    // only logged.
                    if(fileName.indexOf(relativeFolderPath) == 0){
                        CopyAssetFromObbDirectory(obbFullPath, fileName, targetDirectory);
                    }else{
                        Log.i(TAG, "file not found");
                    }
                }else{
                    Log.i(TAG, "wrong path");
                }
            }
        } catch (IOException e) {
            lastErrorCode = ERROR_COPY_ASSET_FROM_OBB_DIRECTORY;
            throwable = e;
            e.printStackTrace();
        }
    }

    /**
     * Same wrapper pattern for a single OBB entry. Here the marker comes only from the wrapper,
     * because the synchronous method does not write it.
     */
    public void CopyAssetFromObbDirectoryAsync(final String obbFullPath, final String relativeFilePath, final String targetDirectory) {
        isLastAsyncOpFinished = false;
        Log.i(TAG, "CopyAssetFromObbDirectoryAsync");
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyAssetFromObbDirectory(obbFullPath, relativeFilePath, targetDirectory);
                try {
                    // copy finished
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Native.isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    /**
     * Copies one entry of the zip at obbFullPath to targetDirectory/relativeFilePath. It leaves
     * lastActionProgress unchanged, so a single-file call reports whatever progress the previous
     * operation left.
     */
    public void CopyAssetFromObbDirectory(final String obbFullPath, String relativeFilePath, String targetDirectory) {
        Log.i(TAG, Thread.currentThread().getId() + "");
        resetData(true);
        if (!Utils.isExternalStorageReadable()) {
            lastErrorCode = ERROR_EXTERNAL_STORAGE_NOT_READABLE;
            throwable = new Exception("CopyAssetFromAssetsDirectory, External storage is not readable");
            return;
        }
        Log.i(TAG, "obb path: " + obbFullPath);
        try {
            String targetFilePath = targetDirectory + File.separator + relativeFilePath;
            currentOperation = obbFullPath + "," + relativeFilePath + "->" + targetFilePath;
            File targetFile = new File(targetFilePath);
            if (targetFile.exists()) {
                targetFile.delete();
            } else {
                if (!targetFile.getParentFile().exists())
                    targetFile.getParentFile().mkdirs();
            }
            targetFile.createNewFile();

            // 目前没办法获取obb的进度
            ZipResourceFile zf = new ZipResourceFile(obbFullPath);
            // Entries are looked up under the "assets/" prefix, so callers pass paths relative to
            // that folder.
            InputStream is = zf.getInputStream(OBB_PREFIX + relativeFilePath);
            is.available();
            OutputStream os = new FileOutputStream(targetFilePath);
            byte[] buffer = new byte[2048];
            int length = is.read(buffer, 0, buffer.length);
            while (length > 0) {
                os.write(buffer, 0, length);
                length = is.read(buffer, 0, buffer.length);
            }
            is.close();
            os.close();

            Log.i(TAG, "CopyAssetFromObbDirectory: " + relativeFilePath + " -> " + targetDirectory);
        } catch (Exception e) {
            lastErrorCode = ERROR_COPY_ASSET_FROM_OBB_DIRECTORY;
            throwable = e;
            Log.e(TAG, "CopyAssetFromObbDirectory failed");
            e.printStackTrace();
        }
    }

    /**
     * Starts the folder copy on a new thread and returns immediately, then writes the marker and
     * sets the finished flag when the thread ends.
     */
    public void CopyAssetFolderFromAssetsDirectorySync(final String relativeFolderPath, final String targetDirectory) {
        isLastAsyncOpFinished = false;
        Log.i(TAG, "CopyAssetFolderFromAssetsDirectoryAsync");
        new Thread(new Runnable() {
            @Override
            public void run() {
                CopyAssetFolderFromAssetsDirectory(relativeFolderPath, targetDirectory);
                try {
                    WriteFile(FILE_NAME, OPTION_FINISH);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Native.isLastAsyncOpFinished = true;
                }
            }
        }).start();
    }

    /**
     * Works in two passes: it first sums the byte size of every file under the folder, then copies
     * recursively. Progress is copied bytes over that total. Example: total 50000, after 12500
     * bytes the progress is 25.
     */
    public void CopyAssetFolderFromAssetsDirectory(String relativeFolderPath, String targetDirectory) {
        resetData(false);
        if (!Utils.isExternalStorageReadable()) {
            lastErrorCode = ERROR_EXTERNAL_STORAGE_NOT_READABLE;
            throwable = new Exception("CopyAssetFromAssetsDirectory, External storage is not readable");
            return;
        }
        try {
            String targetFolderPath = targetDirectory + File.separator + relativeFolderPath;
            currentOperation = relativeFolderPath + "->" + targetFolderPath;
            assetsTotalLength = getAssetsDirSize(relativeFolderPath);
            Log.d(TAG, "assetsTotalLength:" + assetsTotalLength);
            // The copied count is reset before copying so progress starts at 0 for this run.
            assetsCopiedLength = 0;
            copyDirFromAssets(relativeFolderPath, targetFolderPath);
            Log.i(TAG, "CopyAssetFolderFromAssetsDirectory: " + relativeFolderPath + " -> " + targetDirectory);
        } catch (Exception e) {
            lastErrorCode = ERROR_COPY_ASSET_FOLDER_FROM_ASSETS_DIRECTORY;
            throwable = e;
            Log.e(TAG, "CopyAssetFolderFromAssetsDirectory failed");
            e.printStackTrace();
        }
    }

    /**
     * Read by the caller while polling an async copy. The flag is false from the moment a wrapper
     * starts until its thread ends.
     */
    public boolean IsLastAsyncOpFinished() {
        return isLastAsyncOpFinished;
    }

    public int GetErrorCode() {
        return lastErrorCode;
    }

    /**
     * Builds a pipe-separated report: OS version, external permission, storage readable, storage
     * writable, current operation and the stack trace of the last failure. If building it throws,
     * a short message with the exception text is returned instead.
     */
    public String GetErrorMsg() {
        String lastErrorMsg = "";
        try {
            StringBuilder sb = new StringBuilder("");
            sb.append(Utils.getOSVersion()).append("|")
                    .append(Utils.hasExternalPermission(UnityPlayer.currentActivity))
                    .append("|").append(Utils.isExternalStorageReadable())
                    .append("|").append(Utils.isExternalStorageWritable())
                    .append("|").append(currentOperation)
                    .append("|").append(Utils.printStackTraceToString(throwable));
            lastErrorMsg = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            lastErrorMsg = "Call function GetLastErrorMsg exception:" + e.getMessage();
        }
        return lastErrorMsg;
    }

    public int GetLastActionProgress() {
        return lastActionProgress;
    }

    /**
     * Returns true only when the marker file holds exactly "1". A missing file reads as "", and a
     * read error is caught, so both give false.
     */
    public boolean IsAssetsCopiedFinished() {
        try {
            return ReadFile(FILE_NAME).equals(OPTION_FINISH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The file lives under the app's external files directory. It is deleted and recreated, so the
     * content replaces any earlier value. The bytes use the platform default charset.
     */
    public void WriteFile(String fileName, String content) throws Exception {
        String path = UnityPlayer.currentActivity.getExternalFilesDir(null) + File.separator + fileName;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        FileOutputStream os = new FileOutputStream(file);
        os.write(content.getBytes());
        os.close();
    }

    /**
     * Returns "" when the file is absent. Each 1024-byte chunk is decoded separately with the
     * default charset.
     */
    public String ReadFile(String fileName) throws Exception {
        String path = UnityPlayer.currentActivity.getExternalFilesDir(null) + File.separator + fileName;
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileInputStream fis = new FileInputStream(file);
        byte[] b = new byte[1024];
        int n;
        StringBuilder builder = new StringBuilder("");
        while ((n = fis.read(b)) > 0) {
            builder.append(new String(b, 0, n));
        }
        fis.close();
        return builder.toString();
    }

    /**
     * The dialog is built inside runOnUiThread because the caller may be on another thread. It is
     * not cancelable, so the only way out is the button, which sends "1" to Unity. The title is
     * skipped when null or empty.
     */
    public void ShowAlertDialogOk(final String title, final String msg, final String positiveBtn) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);
                if (null != title && !"".equals(title)) {
                    builder.setTitle(title);
                }

                builder.setMessage(msg);
                builder.setCancelable(false);

                builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showTipDialogPositive();
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }

        });
    }

    /**
     * Positive sends "1" and negative sends "0". Cancelable is left at the builder default, so
     * closing the dialog another way sends nothing to Unity.
     */
    public void ShowAlertDialogOkCancel(final String title, final String msg,
                                        final String positiveBtn, final String negativeBtn) {

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity);

                if (null != title && !"".equals(title)) {
                    builder.setTitle(title);
                }

                builder.setMessage(msg);

                builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showTipDialogPositive();
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showTipDialogNegative();
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    /**
     * Delivers the result to the OnAlertDialogReturned method of the Unity object named
     * CallbackObject.
     */
    private void showTipDialogPositive() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, UNITY_CALLBACK_FUNC_NAME, "1");
    }

    private void showTipDialogNegative() {
        UnityPlayer.UnitySendMessage(GAME_OBJECT_NAME, UNITY_CALLBACK_FUNC_NAME, "0");
    }

    /**
     * Free space on external storage in megabytes, or -1 when the directory is null or the stat
     * fails.
     */
    public int getSDFreeSize() {
        int freeSpace = -1;
        File sdcardPath = Environment.getExternalStorageDirectory();
        if (sdcardPath != null) {
            freeSpace = getFreeSize(sdcardPath.getPath());
            Log.i(TAG, String.format("sd path: %s, size: %d M", sdcardPath.getPath(), freeSpace));
        }
        return freeSpace;
    }

    /**
     * Same as getSDFreeSize, but for the data partition.
     */
    public int getInternalFreeSize() {
        int freeSpace = -1;
        File internalPath = Environment.getDataDirectory();
        if (internalPath != null) {
            freeSpace = getFreeSize(internalPath.getPath());
            Log.i(TAG, String.format("internal path: %s, size: %d M", internalPath.getPath(), freeSpace));
        }
        return freeSpace;
    }

    /**
     * Free space is available blocks times block size, divided by 1024 twice. Example: 262144
     * blocks of 4096 bytes is 1073741824 bytes, which gives 1024. API 18 and later use the long
     * getters. The older branch casts to long before multiplying so large products do not overflow
     * int. Any failure returns -1.
     */
    public int getFreeSize(String path) {
        try {
            long freeSpace;
            StatFs stat = new StatFs(path);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                freeSpace = stat.getBlockSizeLong() * stat.getAvailableBlocksLong() / 1024 / 1024;
            } else {
                freeSpace = (long) stat.getBlockSize() * stat.getAvailableBlocks() / 1024 / 1024;
            }
            return (int) freeSpace;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Recursively sums the available() size of every entry isFileByName treats as a file. Entries
     * without a dot are listed as folders; a real file without a dot lists as empty and adds 0.
     */
    private long getAssetsDirSize(String dir) throws Exception {
        long dirSize = 0;
        String[] files = UnityPlayer.currentActivity.getAssets().list(dir);
        for (String file : files) {
            String fileFullName = new StringBuilder(dir)
                    .append(File.separator)
                    .append(file).toString();
            if (isFileByName(file)) {
                InputStream is = UnityPlayer.currentActivity.getAssets().open(fileFullName);
                dirSize += is.available();
                is.close();
            } else {
                dirSize += getAssetsDirSize(fileFullName);
            }
        }
        return dirSize;
    }

    // Names containing a dot are treated as files, everything else as a folder
    private boolean isFileByName(String name) {
        if (name.contains(".")) {
            return true;
        }
        return false;
    }

    /**
     * Recreates targetDir, then copies each listed entry. Files are copied directly and folders
     * recurse. currentOperation is updated per entry, so on failure it names the last entry
     * attempted.
     */
    private void copyDirFromAssets(String assetsDir, String targetDir) throws Exception {
        File file = new File(targetDir);
        if (file.exists()) {
            // File.delete removes only files or empty folders, so an existing folder with content
            // is kept and files are overwritten one by one.
            file.delete();
        }
        file.mkdirs();
        String[] files = UnityPlayer.currentActivity.getAssets().list(assetsDir);
        for (String f : files) {
            String fileFullName = new StringBuilder(assetsDir).append(File.separator)
                    .append(f).toString();
            String targetFilePath = new StringBuilder(targetDir).append(File.separator)
                    .append(f).toString();
            currentOperation = fileFullName + "->" + targetFilePath;
            if (isFileByName(f)) {
                copyFileFromAssets(fileFullName, targetFilePath);
            } else {
                copyDirFromAssets(fileFullName, targetFilePath);
            }
        }
    }

    /**
     * If the asset cannot be opened, the method logs and returns without setting an error. The
     * target was already created, so an empty file is left behind.
     */
    private void copyFileFromAssets(String fileFullName, String targetFilePath) throws Exception {
        File targetFile = new File(targetFilePath);
        if (targetFile.exists()) {
            targetFile.delete();
        } else {
            if (!targetFile.getParentFile().exists())
                targetFile.getParentFile().mkdirs();
        }
        targetFile.createNewFile();
        InputStream is;
        try {
            is = UnityPlayer.currentActivity.getAssets().open(fileFullName);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "File not exist:" + fileFullName);
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        OutputStream os = new FileOutputStream(targetFile);
        byte[] buffer = new byte[1024];
        int length = is.read(buffer);
        while (length > 0) {
            os.write(buffer, 0, length);
            assetsCopiedLength += length;
            // Progress is measured against the total computed up front by getAssetsDirSize and
            // updated after every 1024-byte chunk.
            lastActionProgress = (int) (assetsCopiedLength * 1.0 / assetsTotalLength * 100);
            length = is.read(buffer);
        }
        is.close();
        os.close();
    }
}
