/*
 * On creation the screen fires three requests, one per event kind, and gives each an EventLoader.
 * Each loader parses the answer's data into a bean, stores it on the shared GiftUtils Info, and
 * enables its button only when the bean is non-null. The pending counter, shared by all three
 * loaders, tracks how many answers are still due so the progress view hides after the last one.
 * Each button opens its event's screen.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.InviteRespDataBean;
import com.rendanex.sdk.fbgift.bean.LikeRespDataBean;
import com.rendanex.sdk.fbgift.bean.ShareRespDataBean;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

/**
 * The Facebook gift hub: loads the invite, share and like events, then opens the screen of the
 * one the player picks. An event the server has none of keeps its button disabled.
 */
public class GiftActivity extends Activity {

    private View btnInvite;
    private View btnShare;
    private View btnLike;
    private View pbLoading;
    /**
     * Number of requests still waiting for an answer. It is reset to 3 on each load and lowered by
     * EventLoader.done on every outcome.
     */
    private int pending;

    public static void startForGift(Activity activity) {
        activity.startActivity(new Intent(activity, GiftActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_home"));
        btnInvite = findViewById(ResUtil.getId(this, "hrg_gift_btn_invite"));
        btnShare = findViewById(ResUtil.getId(this, "hrg_gift_btn_share"));
        btnLike = findViewById(ResUtil.getId(this, "hrg_gift_btn_like"));
        pbLoading = findViewById(ResUtil.getId(this, "hrg_gift_pb_loading"));
        btnInvite.setOnClickListener(v -> startActivity(new Intent(this, InviteGiftActivity.class)));
        btnShare.setOnClickListener(v -> startActivity(new Intent(this, ShareGiftActivity.class)));
        btnLike.setOnClickListener(v -> startActivity(new Intent(this, LikeGiftActivity.class)));
        loadEvents();
    }

    private void loadEvents() {
        // The buttons are disabled first so a tap cannot open an event screen before its data is
        // stored. Only a successful, non-null answer enables a button again.
        btnInvite.setEnabled(false);
        btnShare.setEnabled(false);
        btnLike.setEnabled(false);
        pbLoading.setVisibility(View.VISIBLE);
        // This must equal the number of requests sent below; adding a request without raising it
        // would hide the progress before every answer arrived.
        pending = 3;
        // The parsed beans go onto this shared Info object rather than into fields of this
        // activity.
        final GiftUtils.Info info = GiftUtils.getInstance().getInfo();
        SDKHttpHelper.getFBInviteData(FacebookGiftAPITask.signedParams(), new EventLoader() {
            @Override
            void onEvent(String data) {
                // Gson returns null for null or empty data, and in that case the invite button
                // stays disabled.
                info.setInviteEvent(new Gson().fromJson(data, InviteRespDataBean.class));
                btnInvite.setEnabled(info.getInviteEvent() != null);
            }
        });
        SDKHttpHelper.getFBShareData(FacebookGiftAPITask.signedParams(), new EventLoader() {
            @Override
            void onEvent(String data) {
                info.setShareEvent(new Gson().fromJson(data, ShareRespDataBean.class));
                btnShare.setEnabled(info.getShareEvent() != null);
            }
        });
        SDKHttpHelper.getFBLikeData(FacebookGiftAPITask.signedParams(), new EventLoader() {
            @Override
            void onEvent(String data) {
                info.setLikeEvent(new Gson().fromJson(data, LikeRespDataBean.class));
                btnLike.setEnabled(info.getLikeEvent() != null);
            }
        });
    }

    /**
     * Hands an event's data on, and hides the progress once all three answered.
     */
    private abstract class EventLoader implements BaseHttpHelper.HttpCallback {
        abstract void onEvent(String data);

        @Override
        public void onSuccess(String response) {
            // A response that arrives can still carry a non-zero server code. That path shows a
            // toast and leaves the button disabled.
            if (JsonHelper.getCode(response) == ErrorCode.SUCCESS) {
                onEvent(JsonHelper.getData(response));
            } else {
                ToastUtil.showWithResName(GiftActivity.this, "hrg_gift_load_fail");
            }
            // done runs on every outcome, success or not, so the counter still reaches zero when
            // some requests fail.
            done();
        }

        @Override
        public void onFailure(String error) {
            ToastUtil.showWithResName(GiftActivity.this, "hrg_gift_load_fail");
            done();
        }

        private void done() {
            // Decrements before comparing. Starting from 3, the first two answers leave 2 and then
            // 1, so the progress stays visible; the third answer brings it to 0 and hides it.
            if (--pending == 0) {
                pbLoading.setVisibility(View.GONE);
            }
        }
    }
}
