/*
 * Tells whether external storage is mounted for reading or writing and whether the caller holds
 * both storage permissions, gives the OS release string, and turns a throwable into its stack
 * trace text for Native's reports.
 */
package com.alnelor.framework;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Storage and error helpers for Native's status and error reports.
 */
public class Utils {

    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        // Reading is allowed when storage is mounted read-write or read-only; writing only when
        // fully mounted.
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean hasExternalPermission(Context context) {
        // False for a null context, and unless both READ and WRITE storage permissions are
        // granted.
        return context != null
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns "" for null, so a report without an error still reads cleanly.
     */
    public static String printStackTraceToString(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        // The trace is printed into a StringWriter so the whole text, including causes, comes back
        // as one string.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
