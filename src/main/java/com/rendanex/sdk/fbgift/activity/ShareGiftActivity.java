/*
 * Shows the Facebook share gift screen. onCreate picks a layout by channel area and wires the
 * share button and direction image, then registers a ShareDialog callback and fills the picture,
 * button text and link from the share event held by GiftUtils. Tapping the button shares the link
 * in feed mode; a success that carries a post id requests the reward through FacebookGiftReward
 * and logs an SDKShare event. Results reach the registered callback only through onActivityResult
 * forwarding to callbackManager, and the button does nothing until fillShareData has built the
 * link.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.ShareRespDataBean;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

/**
 * 分享领取奖励界面
 */
public class ShareGiftActivity extends Activity {
    /**
     * Receives share dialog results only when onActivityResult forwards them to it.
     */
    CallbackManager callbackManager;
    ShareDialog shareDialog;
    /**
     * Built only in fillShareData when a share event exists; while null, the share button does
     * nothing.
     */
    private ShareLinkContent shareLinkContent;
    private Button postStatusUpdateButton;
    private ImageView imgShareGift;
    private static final String TAG = "ShareGiftActivity";
    private ImageView imgDirection;
    /**
     * Intro text from the share event passed to ActionDirectionActivity; null or empty disables
     * the direction image.
     */
    private String direction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String channel_area = SDKConfig.getInstance().getChannel_area();
            switch (channel_area) {
                case "HRG_KR":
                case "HRG_IDN":
                    setContentView(ResUtil.getLayoutId(this,"hrg_fb_gift_share_kr"));
                    break;
                case "HRG_IN":
                    setContentView(ResUtil.getLayoutId(this,"hrg_fb_gift_share_in"));
                    break;
                case "HRG_JP":
                case "HRG_HMT":
                    setContentView(ResUtil.getLayoutId(this,"gf_fb_gift_share"));
                    break;
                default:
                    setContentView(ResUtil.getLayoutId(this,"hrg_fb_gift_share_in"));
                    break;
            }
            // This button's text is set later in fillShareData according to the event status.
            postStatusUpdateButton = findViewById(ResUtil.getId(this, "img_gift_has_sended"));
            postStatusUpdateButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickPostStatusUpdate();
                }
            });
            imgShareGift = findViewById(ResUtil.getId(this, "img_share_gift"));
            imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
            imgDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(direction))
                        return;
                    Intent intent = new Intent(ShareGiftActivity.this, ActionDirectionActivity.class);
                    intent.putExtra("direction", direction);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A failure in layout or view setup is only printed; the dialog and data setup below
            // still run.
            e.printStackTrace();
        }
        initShareDialog(this);
        fillShareData();
    }

    public void initShareDialog(final Context context) {
        // The event is read once here and captured, so the reward request uses the id of the event
        // as it was when the dialog was set up.
        final ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo().getShareEvent();
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                // A success with a null or empty post id is treated like a cancel and requests no
                // reward.
                if (result.getPostId() == null || "".equals(result.getPostId())) {
                    Log.d(TAG, "分享取消");
                } else {
                    // Passes 2, the share event id and two -1 values; a SUCCESS code shows the
                    // sent toast, any other code its error toast, and the fail callback the
                    // failure toast.
                    new FacebookGiftAPITask.FacebookGiftReward(context, 2, shareEvent.getId(),
                            -1, -1, new FacebookGiftCallback() {
                        @Override
                        public void success(String data) {
                            ErrorCode code = JsonHelper.getCode(data);
                            if (code == ErrorCode.SUCCESS) {
                                ToastUtil.showWithResName(context, "fbevent_gift_sent_suc");
                            } else {
                                ToastUtil.showWithErrorCode(context, code);
                            }
                        }

                        @Override
                        public void fail(String error) {
                            ToastUtil.showWithResName(context, "fbevent_gift_sent_fail");
                        }
                    });
                    // add Facebook event
                    FacebookEvent.logEvent("SDKShare");
                    // The event log and the completion toast happen right away, without waiting
                    // for the reward response.
                    Log.d(TAG, "分享成功: " + result.getPostId());
                    ToastUtil.showWithResName(ShareGiftActivity.this,"share_complete_isRewards");
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "分享取消: ");
            }

            @Override
            public void onError(FacebookException e) {
                Log.d(TAG, "分享出现错误: " + e.getLocalizedMessage());
            }
        });
    }



    private void fillShareData() {
        ShareRespDataBean shareEvent = GiftUtils.getInstance().getInfo().getShareEvent();
        if (shareEvent != null) {
            // The picture is shown only for status 1, but it is downloaded for any status.
            imgShareGift.setVisibility(shareEvent.getStatus() == 1 ? View.VISIBLE : View.GONE);
            SDKHttpHelper.getImage(shareEvent.getPicUrl(), new BaseHttpHelper.ImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    imgShareGift.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(String msg) {
                }
            });

            // Status 2 shows the received text; every other status shows the send text.
            if (shareEvent.getStatus() != 2)
                postStatusUpdateButton.setText(ResUtil.getString(this, "share_gift_send"));
            else
                postStatusUpdateButton.setText(ResUtil.getString(this, "fbevent_received"));
            direction = shareEvent.getLangIntro();
            // The share URL from the event is parsed as is and becomes the link the button posts.
            shareLinkContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareEvent.getShareUrl()))
                    .build();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the share callback is never invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void onClickPostStatusUpdate() {
        // The feed share opens only when the SDK can show link content and the link has been
        // built; otherwise the tap does nothing.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            if (shareLinkContent != null)
                shareDialog.show(shareLinkContent, ShareDialog.Mode.FEED);
        }
    }
}
