/*
 * Static helpers for the identifier store: blank-string checks, reading and writing keys in
 * Settings.System, and writing and reading a one-line file, plus checks for permissions and
 * external storage. I/O errors are printed and swallowed, and reads fall back to "-1", so callers
 * get a value instead of an exception.
 */
package com.rendanex.utils.hid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

public class Utils {
    public static boolean isAllowPermission(Context context, String permission) {
        // A null context counts as not granted.
        if (context == null) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        return (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean isEmpty(String str) {
        // Whitespace-only strings count as empty.
        return (str == null || str.equals("") || str.trim().equals(""));
    }

    public static void writeToSystem(Context context, String key, String value) {
        Settings.System.putString(context.getContentResolver(), key, value);
    }

    public static String readFromSystem(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public static boolean canWriteSystem(Context context) {
        // Below M (API 23) no runtime grant applies, so true is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return Settings.System.canWrite(context);
        }
    }

    public static void writeToStorage(String path, String value) {
        File file = new File(path);
        // Missing parent folders are created first; the file is then overwritten, and any error is
        // only printed.
        File parent = new File(file.getParent());
        if (!parent.exists()) {
            parent.mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(value.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String readFromStorage(String path) {
        String value = "-1";

        File file = new File(path);
        try {
            FileReader fr = new FileReader(file);
            BufferedReader br = new BufferedReader(fr);
            // Only the first line is read, and it is trimmed. An empty file gives "-1".
            String line = br.readLine();
            br.close();
            value = (line != null) ? line.trim() : null;
        } catch (IOException e) {
            e.printStackTrace();
            value = "-1";
        }

        return (value != null) ? value : "-1";
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // True when storage is mounted, or when the primary storage is built in and not removable,
        // even if its state is not mounted.
        return  (state.equals(Environment.MEDIA_MOUNTED)) || !Environment.isExternalStorageRemovable();
    }
}
