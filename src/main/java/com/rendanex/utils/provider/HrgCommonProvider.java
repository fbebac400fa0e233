package com.rendanex.utils.provider;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Shares the app's own files (photos to crop, pictures to share) with other apps as content URIs.
 * Its authority is "<package>.hrgcommonprovider", declared in the manifest with the folders of
 * xml/hrg_common_provider_paths.
 */
public class HrgCommonProvider extends FileProvider {

    public static Uri getUri(Context context, File file) {
        // The authority must match the manifest entry. A file outside the folders listed in the
        // paths file makes getUriForFile throw IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".hrgcommonprovider", file);
    }
}
