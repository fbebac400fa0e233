/*
 * Shows the Facebook like-page gift screen. It picks a layout by channel area, reads the like
 * event from GiftUtils, lets the fans text open the event's page URL in a browser and the
 * direction image open ActionDirectionActivity with the intro text, then downloads the like
 * picture into its image view. initView must run before setData because both read the event field
 * that initView sets.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.LikeRespDataBean;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;

public class LikeGiftActivity extends Activity {

    private static final String TAG = "LikeGiftActivity";
    private ImageView imgDirection;
    private ImageView imgLikePic;
    private LikeRespDataBean event;
    private TextView txtFans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String channel_area = SDKConfig.getInstance().getChannel_area();
        // Any area not listed falls back to the HRG_IN layout.
        switch (channel_area) {
            case "HRG_KR":
            case "HRG_IDN":
                setContentView(ResUtil.getLayoutId(this,"hrg_fb_gift_like_kr"));
                break;
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this,"hrg_fb_gift_like_in"));
                break;
            case "HRG_JP":
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this,"gf_fb_gift_like"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this,"hrg_fb_gift_like_in"));
                break;
        }
        initView();
        setData();
    }

    private void initView() {
        // The event may be null; both click handlers and setData check it before use, so a null
        // event leaves the screen inert rather than failing.
        event = GiftUtils.getInstance().getInfo().getLikeEvent();
        txtFans = findViewById(ResUtil.getId(this, "like_fans"));
        txtFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event == null) {
                    Logger.debug(TAG, "Event data is empty");
                    return;
                }
                // An empty page URL is logged and no browser is opened.
                if (StringUtil.isEmpty(event.getPageUrl())) {
                    Logger.error(TAG, "Page url is empty");
                    return;
                }
                Tools.openBrowser(LikeGiftActivity.this, event.getPageUrl());
            }
        });
        imgLikePic = findViewById(ResUtil.getId(this, "like_img"));
        imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
        imgDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (event == null) {
                    Logger.debug(TAG, "Event data is empty");
                    return;
                }
                // An empty intro makes the tap do nothing.
                if (TextUtils.isEmpty(event.getLangIntro()))
                    return;
                Intent intent = new Intent(LikeGiftActivity.this, ActionDirectionActivity.class);
                intent.putExtra("direction", event.getLangIntro());
                startActivity(intent);
            }
        });
    }

    public void setData() {
        if (event == null) {
            Logger.debug(TAG, "Event data is empty");
            return;
        }

        // The bitmap is applied in the callback; a failed download leaves the image view as the
        // layout defines it.
        SDKHttpHelper.getImage(event.getLikePicUrl(), new BaseHttpHelper.ImageCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imgLikePic.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }
}
