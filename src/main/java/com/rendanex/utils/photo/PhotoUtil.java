/*
 * Starts a photo capture or a gallery pick for the caller and reports the outcome through the
 * given Callback. Each public entry point first checks the context and the app's external files
 * directory. It then reads the permissions the app declares in its manifest and asks for the
 * runtime permission through PermissionUtil only when that permission is declared but not yet
 * granted. Finally it launches UserAvatar with a "userOp" extra naming the operation. The callback
 * is handed to UserAvatar through a static setter before each launch, and the result comes back
 * from that activity.
 */
package com.rendanex.utils.photo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.rendanex.utils.permission.PermissionUtil;

import java.io.File;
import java.util.Arrays;

public class PhotoUtil {

    private Context mContext;
    private Callback mCallback;
     
    /**
     * Both arguments are kept as given; a null context makes each entry point fail at once, and a
     * null callback makes failures silent.
     */
    public PhotoUtil(Context context, Callback callback) {
        mContext = context;
        mCallback = callback;
    } 

    public void takePhoto() {
        if (mContext == null) {
            onFail("Take photo failed, context is null.");
            return;
        }

        if (isExternalStorageUnavailable()) {
            onFail("Take photo failed, external storage not available.");
            return;
        }

        String[] permissions = null;

        try {
            // Reads the permission names declared in this app's own manifest.
            permissions = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Take photo failed, exception occurred.");
        }

        // With no declared permissions there is nothing to request, so the camera screen starts
        // straight away.
        if (permissions == null || permissions.length == 0) {
            beginTakePhoto();

        } else {
            // CAMERA is requested only when the manifest declares it and it is not yet granted. An
            // app that declares CAMERA must hold it before firing the system camera intent, while
            // an app that does not declare it can use that intent without it.
            if (Arrays.asList(permissions).contains(android.Manifest.permission.CAMERA)
                     && !PermissionUtil.isGranted(mContext, android.Manifest.permission.CAMERA)) {
                PermissionUtil.Builder(mContext)
                    .add(android.Manifest.permission.CAMERA)
                    .setUsage(R.string.hrg_photo_camera_usage)
                    .setCallback(new PermissionUtil.Callback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                beginTakePhoto();
                            } else {
                                onFail("Take photo failed, no permissions.");
                            }
                        }
                    }).build().request();

            } else {
                beginTakePhoto();
            }
        }
    }

    public void selectPhoto() {
        if (mContext == null) {
            onFail("Select photo failed, context is null.");
            return;
        }

        if (isExternalStorageUnavailable()) {
            onFail("Select photo failed, external storage not available.");
            return;
        }

        String[] permissions = null;

        try {
            permissions = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Take photo failed, exception occurred.");
        }

        if (permissions == null || permissions.length == 0) {
            beginSelectPhoto();

        } else {
            // Same pattern as takePhoto, but gated on READ_EXTERNAL_STORAGE instead of CAMERA.
            if (Arrays.asList(permissions).contains(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    && !PermissionUtil.isGranted(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PermissionUtil.Builder(mContext)
                    .add(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                    .setUsage(R.string.hrg_photo_camera_usage)
                    .setCallback(new PermissionUtil.Callback() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                beginSelectPhoto();
                            } else {
                                onFail("Take photo failed, no permissions.");
                            }
                        }
                    }).build().request();
            } else {
                beginSelectPhoto();
            }
        }
    }

    private void beginTakePhoto() {
        // The static setter is how the callback reaches UserAvatar, since the system builds that
        // activity from the intent and it cannot receive the object any other way.
        UserAvatar.setCallback(mCallback);
        Intent intent = new Intent(mContext, UserAvatar.class);
        // UserAvatar.onCreate reads this extra and must find one of its two known values; this one
        // equals its ACTION_TAKE_PHOTO.
        intent.putExtra("userOp", "TakePhoto");
        try {
            // A failed launch reaches the callback as a failure.
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Take photo failed, exception occurred.");
        }
    }

    private void beginSelectPhoto() {
        UserAvatar.setCallback(mCallback);
        Intent intent = new Intent(mContext, UserAvatar.class);
        // Equals UserAvatar.ACTION_SELECT_PHOTO.
        intent.putExtra("userOp", "SelectPhoto");
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Select photo failed, exception occurred.");
        }
    }

    private boolean isExternalStorageUnavailable() {
        String path = null;
        try {
            // Counts as unavailable when getExternalFilesDir returns null (the resulting exception
            // leaves path null) or when the path is empty; UserAvatar writes its image files in
            // this directory.
            File dir = mContext.getExternalFilesDir(null);
            path = dir.getPath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(path);
    }

    private void onFail(String msg) {
        // With a null callback, failures are dropped without any report.
        if (mCallback != null) {
            mCallback.onFailure(msg);
        }
    }
}
