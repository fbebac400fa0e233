package com.rendanex.utils.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data on each call, with no state, so it can run before
 * the SDK is initialised (unlike com.rendanex.sdk.utils.ManifestUtil).
 */
public class ManifestUtil {

    private static Bundle getMetaData(Context context) {
        // Any failure, such as an unknown package, is treated as having no meta-data.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns "" when the key is missing or not a string.
     */
    public static String getStringData(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // Bundle.getString gives null for a missing key or a value of another type.
        String data = metaData == null ? null : metaData.getString(name);
        return data == null ? "" : data;
    }

    /**
     * Returns -1 when the key is missing or not an integer.
     */
    public static int getIntData(Context context, String name) {
        Bundle metaData = getMetaData(context);
        // metaData is null when the manifest declares no meta-data.
        return metaData == null ? -1 : metaData.getInt(name, -1);
    }
}
