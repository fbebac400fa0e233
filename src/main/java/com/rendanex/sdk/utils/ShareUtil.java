/*
 * Wraps a single shared ShareList behind static calls. init creates it and sets up the platform
 * list, showWithPicPath uses that instance, and a second init replaces it. onActivityResult
 * forwards to ShareList's static handler and does not touch the shared instance.
 */
package com.rendanex.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rendanex.utils.sharelist.ShareList;

/**
 * ShareList的快速调用封装类
 * 使用三步曲，顺序不能错
 * 1. ShareUtil.init(Context, Activity, boolean [])
 * 2. ShareUtil.showWithPicPath(String)
 * 3. ShareUtil.onActivityResult(int, int, Intent);
 */
public class ShareUtil {
    /**
     * Null until init runs; showWithPicPath before init throws NullPointerException.
     */
    private static ShareList shareList;

    /** 初始化，必须第一步调用 */
    public static void init(Context context, Activity activity, boolean[] platformFlag){
        shareList = new ShareList(context, activity);
        shareList.initViewWithList(platformFlag);
    }

    /** 分享图片，需要传入保存或者生成图片的绝对路径 */
    public static void showWithPicPath(String path){
        shareList.setPic(path);
        shareList.show();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent intent){
        ShareList.onActivityResult(requestCode, resultCode, intent);
    }
}
