/*
 * Shares an image file to the LINE app's chat picker using an explicit ACTION_SEND intent.
 * sharePicture checks the context, the path and that the file exists, then stores the path for
 * beginShare. beginShare decodes the file to confirm it is a readable image, gets a content URI
 * from HrgCommonProvider and launches LINE's chat selection activity. Each failed check reports
 * one message through onFail and stops. onSuccess fires as soon as startActivity returns without
 * throwing, so it does not mean the user actually sent the picture.
 */
package com.rendanex.third.line.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.rendanex.utils.provider.HrgCommonProvider;

import java.io.File;

public class LineShare {

    public LineShare(Context mContext, Callback mCallback) {
        this.mContext = mContext;
        this.mCallback = mCallback;
    }

    public void sharePicture(String picPath) {
        Log.d(TAG, "sharePicture, picPath:" + picPath);
        if (mContext == null) {
            onFail("Line share failed, context is null.");
            return;
        }
        if (TextUtils.isEmpty(picPath)) {
            onFail("Line share failed, picture path is empty.");
            return;
        }
        // The path is kept in a field because beginShare reads it from there; each call overwrites
        // the previous value.
        this.mPicPath = picPath;

        if (!new File(mPicPath).exists()) {
            onFail("Line share failed, file not found.");
            return;
        }

        beginShare();
    }

    /**
     * 开始分享
     */
    private void beginShare() {
        ComponentName compc = new ComponentName("jp.naver.line.android", "jp.naver.line.android.activity.selectchat.SelectChatActivityLaunchActivity");
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        Uri imgUri = null;
        Bitmap bmp = null;
        try{
            // The decoded bitmap is only used as a check, since decodeFile returns null for files
            // that are not decodable images; the bitmap itself is never sent.
            bmp = BitmapFactory.decodeFile(mPicPath);
        }catch (Exception e){
            e.printStackTrace();
        }

        if(bmp == null){
            onFail("Line share failed, bitmap is null.");
            return;
        }

        try {
            // A lookup that throws is only logged, so both a throw and a null result end in the
            // "uri is null" failure below.
            imgUri = HrgCommonProvider.getUri(mContext, new File(mPicPath));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (imgUri == null) {
            onFail("Line share failed, uri is null.");
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        intent.setType("image/*");
        intent.setComponent(compc);

        // resolveActivity returns null when LINE or that component is not installed, which reports
        // a failure here instead of letting startActivity throw.
        if(intent.resolveActivity(mContext.getPackageManager()) == null){
            onFail("Line share failed, no activity can handle it");
            return;
        }

        try {
            mContext.startActivity(intent);
            if(mCallback != null)
                mCallback.onSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            onFail("Line share failed, exception occurred.");
        }
    }


    /**
     * With no callback, failures are dropped silently.
     */
    private void onFail(String error){
        if(mCallback != null)
            mCallback.onFailure(error);
    }

    public interface Callback{
        void onSuccess();
        void onFailure(String e);
    }

    private String mPicPath;
    private Context mContext;
    private Callback mCallback;


    private static final String TAG = "LineShare";
}
