/*
 * Runs the photo flow as a short-lived activity. onCreate starts either the system camera or an
 * image picker, and onActivityResult passes each result on to the crop screen. The cropped bitmap
 * is saved as image.png in the app's external files directory, and its path goes to the callback.
 * Request codes keep the three steps apart: RC_TAKE_PHOTO and RC_SELECT_PHOTO both lead to
 * zoomPhoto, and RC_CROP_PHOTO ends in savePhoto, which finishes the activity. Failures go through
 * finishWithError, which reports and closes. The callback is a static field that PhotoUtil sets
 * before launch.
 */
package com.rendanex.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.rendanex.utils.provider.HrgCommonProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class UserAvatar extends Activity {

    private static final String TAG = "UserAvatar";
    /**
     * All three files sit in getExternalFilesDir(null): take.png receives the camera output,
     * zoom.png the crop output, and image.png the final saved avatar.
     */
    private static final String AVATAR_IMAGE_NAME = "image.png";
    private static final String TAKE_PHOTO_IMAGE_NAME = "take.png";
    private static final String ZOOM_IMAGE_NAME = "zoom.png";
    private static final String MEDIA_TYPE = "image/*";

    /**
     * onActivityResult dispatches on these request codes to tell which step has returned.
     */
    private static final int RC_TAKE_PHOTO = 1000;
    private static final int RC_SELECT_PHOTO = 1001;
    private static final int RC_CROP_PHOTO = 1002;

    /**
     * PhotoUtil writes these same strings as literals, so any change here has to be made there
     * too.
     */
    final static String KEY_USER_OPTION = "userOp";
    final static String ACTION_TAKE_PHOTO = "TakePhoto";
    final static String ACTION_SELECT_PHOTO = "SelectPhoto";

    /**
     * Static because the system creates the activity instance; it holds whichever callback was set
     * last.
     */
    static Callback mCallback;
    /**
     * Set only for the MediaStore copy made on API 33 and up, so the crop step can delete that
     * copy afterwards.
     */
    private Uri uri = null; 
      
    static void setCallback(Callback callback) {
        mCallback = callback;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String option = intent.getStringExtra(KEY_USER_OPTION);
        // Any value other than the two known operations ends the activity with an error.
        if (option.equals(ACTION_TAKE_PHOTO)) {
            takePhoto();
        } else if (option.equals(ACTION_SELECT_PHOTO)) {
            selectPhoto();
        } else {
            finishWithError("No match option.");
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult, requestCode:" + requestCode + ", resultCode:" + resultCode);
        boolean fail = false;
        // For the camera, any result other than RESULT_CANCELED counts as success and the fixed
        // take.png file is cropped. The intent data is not read, because the camera wrote to the
        // EXTRA_OUTPUT file.
        if (requestCode == RC_TAKE_PHOTO) {
            if (resultCode == RESULT_CANCELED) {
                fail = true;

            } else {
                File file = new File(getExternalFilesDir(null), TAKE_PHOTO_IMAGE_NAME);
                // This local uri shadows the field, so the later delete step never touches the
                // camera file.
                Uri uri = HrgCommonProvider.getUri(this, file);
                zoomPhoto(uri);
            }

        } else if (requestCode == RC_SELECT_PHOTO) {
            if (resultCode == RESULT_CANCELED) {
                fail = true;

            } else if (data != null) {
                Uri selectedImage = data.getData();

                if (selectedImage == null) {
                    fail = true;

                } else {
                    Log.d(TAG, "activity result uri = " + selectedImage.toString());

                    // On API 33 and up, the picked image is decoded and reinserted into
                    // MediaStore. The crop then works on that copy, whose Uri is kept in the
                    // field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // crop a temporary MediaStore copy, deleted after cropping
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
                            uri = Uri.parse(path);
                            zoomPhoto(uri);

                        } catch (IOException e) {
                            e.printStackTrace();
                            fail = true;
                        
                        } catch (Exception e) {
                            e.printStackTrace();
                            fail = true;
                        }

                    } else {
                        zoomPhoto(selectedImage);
                    }
                }

            } else {
                fail = true;
            }

        } else if (requestCode == RC_CROP_PHOTO) {
            // The cropped bitmap comes from the "data" extra when it is present, otherwise it is
            // decoded from zoom.png, where EXTRA_OUTPUT asked the crop screen to write. A null
            // bitmap makes savePhoto throw, which counts as failure.
            if (data == null) {
                fail = true;
            } else {
                Bundle extras = data.getExtras();
                Bitmap bitmap = null;
                if (extras != null) {
                    bitmap = extras.getParcelable("data");
                }
                try {
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeFile(getExternalFilesDir(null) + "/" + ZOOM_IMAGE_NAME);
                    }
                    savePhoto(bitmap);
                    // Runs only after savePhoto returns, so the temporary copy is deleted once the
                    // avatar file is written.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && uri != null) {
                        getContentResolver().delete(uri, null, null);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    fail = true;
                }
            }
        }
        

        // Only failures finish the activity here; success paths either start the next step or
        // finish inside savePhoto.
        if (fail) {
            finishWithError("Process on activity failed, code:" + requestCode);
        }
		super.onActivityResult(requestCode, resultCode, data);
	}
    
    /**
     * call system camera to take photo
     */
    private void takePhoto() {
        Log.d(TAG, "takePhoto");
        File file = new File(getExternalFilesDir(null), TAKE_PHOTO_IMAGE_NAME);
        Uri uri = HrgCommonProvider.getUri(this, file);
        // The camera writes the full-size image to the provider Uri given as EXTRA_OUTPUT instead
        // of returning a thumbnail.
        Intent takePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        takePhoto.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            takePhoto.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            takePhoto.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Each package that resolves the intent is also granted read and write access to the Uri
        // explicitly.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePhoto, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            startActivityForResult(takePhoto, RC_TAKE_PHOTO);

        } catch (Exception e) {
            e.printStackTrace();
            // Reached when no camera app accepts the intent; the user sees a toast and the caller
            // gets a failure.
            Toast.makeText(this, R.string.hrg_photo_camera_not_available, Toast.LENGTH_SHORT).show();
            finishWithError("Take photo failed, no activity to handle intent.");
        }
    }
    
    private void selectPhoto() {
        Log.d(TAG, "selectPhoto");
        
        Intent selectPhoto;
        // The picker is chosen by API level: the system photo picker from API 33, the document
        // picker on API 30 to 32, and the older gallery pick below 30.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            selectPhoto = new Intent(MediaStore.ACTION_PICK_IMAGES);
            selectPhoto.setType("images/*");

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            selectPhoto = new Intent(Intent.ACTION_OPEN_DOCUMENT);

        } else {
            selectPhoto = new Intent(Intent.ACTION_PICK);
        }

        selectPhoto.setType(MEDIA_TYPE);

        try {
            startActivityForResult(selectPhoto, RC_SELECT_PHOTO);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hrg_photo_album_not_available, Toast.LENGTH_SHORT).show();
            finishWithError("Select photo failed, no activity to handle intent.");
        }
    }

    /**
     * modify the photo with android photo modification interface
     * @param uri photo uri
     */
    private void zoomPhoto(Uri uri) {
        Log.d(TAG, "zoomPhoto"); 
        // Asks the crop screen for a square 1:1 region scaled to 300 by 300 pixels, written as
        // JPEG to zoom.png through outputUri rather than returned in the result.
        Intent zoom = new Intent("com.android.camera.action.CROP");
        zoom.setDataAndType(uri, MEDIA_TYPE);
        zoom.putExtra("crop", "true");
        zoom.putExtra("aspectX", 1);
        zoom.putExtra("aspectY", 1);
        zoom.putExtra("outputX", 300);
        zoom.putExtra("outputY", 300);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            zoom.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            zoom.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        File file = new File(getExternalFilesDir(null), ZOOM_IMAGE_NAME);
        Uri outputUri = HrgCommonProvider.getUri(this, file);
        zoom.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        zoom.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        zoom.putExtra("noFaceDetection", true);
        zoom.putExtra("return-data", false);
        // Explicit grants cover the output Uri only; access to the input Uri relies on the intent
        // flags.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(zoom, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            grantUriPermission(resolveInfo.activityInfo.packageName, outputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        try {
            startActivityForResult(zoom, RC_CROP_PHOTO);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.hrg_photo_crop_not_available, Toast.LENGTH_SHORT).show();
            finishWithError("Zoom photo failed, no activity to handle intent.");
        }
    }
    
    private void savePhoto(Bitmap bitmap) throws Exception {
        Log.d(TAG, "savePhoto"); 
        File dir = getExternalFilesDir(null);
        // mkdir creates only the last directory level and its result is not checked, so a failure
        // shows up as an exception from FileOutputStream.
        if (!dir.exists()) {
            dir.mkdir();
        }

        String path = dir.getPath() + "/" + AVATAR_IMAGE_NAME;
        try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
            // Saved as JPEG at quality 100 under the name image.png; try-with-resources closes the
            // stream before the path is reported.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        }

        onSucc(path);
 
        finish();
    } 
        
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown, keyCode:" + keyCode);
		// Only the first back event (repeat count 0) reports a cancel, so holding the key sends it
		// once; the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onFail("User cancel.");
		}
        return super.onKeyDown(keyCode, event);
    }
       
    private void finishWithError(String msg) {
        onFail(msg);
        finish();
    }

    private void onFail(String msg) {
		if (mCallback != null) {
            mCallback.onFailure(msg);
		}
    }

    private void onSucc(String img) {
		if (mCallback != null) {
            mCallback.onSuccess(img);
		}
    }
}
