/*
 * Shows the Facebook invite-friends gift screen. It picks a layout by channel area, reads the
 * invite event from GiftUtils and lists it through InviteGiftAdapter. onClickRequestButton opens a
 * Facebook game request; when recipients come back, their ids are joined and sent through
 * FacebookGiftSubmit, and on success the invited count is queried again. setFacebookInvitedNum is
 * the shared refresh path: it stores the count in the event, moves the progress bar, rewrites the
 * text and rebuilds the adapter. The event field is shared by the adapter, the listener and that
 * query callback, so initView must set it before fillInviteGiftData runs.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.fbgift.adapter.InviteGiftAdapter;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.GiftUtils;
import com.rendanex.sdk.fbgift.bean.InviteRespDataBean;
import com.rendanex.sdk.third.facebook.FacebookEvent;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

import java.util.List;

/**
 * 邀请好友界面
 */
public class InviteGiftActivity extends Activity {

    private static final String TAG = "InviteGiftActivity";
    /**
     * Receives Facebook dialog results only when onActivityResult forwards them to it.
     */
    CallbackManager callbackManager;
    GameRequestDialog requestDialog;
    private ListView inviteListView;
    public InviteGiftAdapter adapter;
    private LinearLayout layout_overtime;
    private LinearLayout layoutList;
    private ProgressBar inviteProgressBar;
    private TextView tvInviteFriends;
    private ImageView imgDirection;
    protected CharSequence direction;
    private InviteRespDataBean event;
    public static final int SAVE_INVITE_FRIENDS = 111;
    /**
     * Given to every InviteGiftAdapter built here; onRefreshHelper marks the list entry at the
     * given index as sent (status 1) in the shared event and redraws the list, so position must be
     * a valid index into event.getList().
     */
    private EventCallback listener = new EventCallback() {

        @Override
        public void onRefreshHelper(int position) {
            Log.e(TAG, "POSITION IS :" + position);
            InviteGiftActivity.this.event.getList()[position].setSendRewardStatus(1);
            adapter.notifyDataSetChanged();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            String channel_area = SDKConfig.getInstance().getChannel_area();
            // Switching on a null channel area throws; the catch only prints it and no content
            // view is set.
            switch (channel_area) {
                case "HRG_KR":
                case "HRG_IDN":
                    setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_invite_kr"));
                    break;
                case "HRG_IN":
                    setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_invite_in"));
                    break;
                case "HRG_JP":
                case "HRG_HMT":
                    setContentView(ResUtil.getLayoutId(this, "gf_fb_gift_invite"));
                    break;
                // Any area not listed above uses the same layout as HRG_IN.
                default:
                    setContentView(ResUtil.getLayoutId(this, "hrg_fb_gift_invite_in"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog and callback manager are created before the views so onActivityResult has a
        // manager to forward to.
        initFacebookInvite();
        initView();
        // fillInviteGiftData reads the event and the views set in initView; if initView stopped
        // partway, the resulting exception is caught here.
        try {
            fillInviteGiftData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFacebookInvite() {

        callbackManager = CallbackManager.Factory.create();
        requestDialog = new GameRequestDialog(this);
        requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {
                // Each recipient adds a leading comma, so ["11","22"] gives ",11,22"; an empty
                // result means nobody was picked and is logged as a cancel, otherwise substring(1)
                // drops the first comma to give "11,22".
                StringBuilder friends = new StringBuilder("");
                List<String> to = result.getRequestRecipients();
                for (int i = 0; i < to.size(); ++i) {
                    friends.append(",").append(to.get(i));
                }
                String friendIds = friends.toString();
                if (friendIds.length() == 0) {
                    Logger.error(TAG, "Invite cancel");
                } else {
                    friendIds = friendIds.substring(1);
                    Logger.debug(TAG, "Invite friends: " + friendIds);
                    ToastUtil.showWithResName(InviteGiftActivity.this,"invite_complete_toast");
                    // Sends the comma-separated ids; on success the invited count is fetched again
                    // so the progress and list show the new invites, and a failure is ignored.
                    new FacebookGiftAPITask.FacebookGiftSubmit(InviteGiftActivity.this, friendIds, new FacebookGiftCallback() {
                        @Override
                        public void success(String data) {
                            setFacebookInvitedNum(InviteGiftActivity.this);
                        }

                        @Override
                        public void fail(String error) {
                        }
                    });
                    // add Facebook event
                    FacebookEvent.logEvent("SDKInvite");
                }
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "邀请好友取消");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d(TAG, "邀请好友出错: " + error.getLocalizedMessage());
            }
        });
    }

    private void initView() {
        try {
            // The event comes from the gift info held by GiftUtils; the adapter built from it is
            // replaced each time the invited count refreshes.
            event = GiftUtils.getInstance().getInfo().getInviteEvent();
            adapter = new InviteGiftAdapter(this, event, listener);
            inviteListView = findViewById(ResUtil.getId(this, "invite_listview"));
            inviteListView.setAdapter(adapter);
            layout_overtime = findViewById(ResUtil.getId(this, "layout_overtime"));
            layoutList = findViewById(ResUtil.getId(this, "layout_list"));
            inviteProgressBar = findViewById(ResUtil.getId(this, "invite_progressbar"));
            tvInviteFriends = findViewById(ResUtil.getId(this, "tv_invite_friends"));
            imgDirection = findViewById(ResUtil.getId(this, "img_activite_direction"));
            imgDirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // direction is only filled by fillInviteGiftData, so a tap before then or with
                    // an empty intro does nothing.
                    if (TextUtils.isEmpty(direction))
                        return;
                    Intent intent = new Intent(InviteGiftActivity.this, ActionDirectionActivity.class);
                    intent.putExtra("direction", direction);
                    startActivity(intent);
                }
            });
        } catch (Exception e) {
            // Any failure here, such as a missing view id, is only logged and leaves the later
            // fields null.
            Log.e(TAG, e.getLocalizedMessage());
        }

    }

    public void fillInviteGiftData() {
        // Starts the invited-count query; the visibility and progress maximum below are set
        // without waiting for its result.
        setFacebookInvitedNum(InviteGiftActivity.this);
        // Status 0 shows only the overtime layout and status 1 only the list; any other status
        // hides both.
        layout_overtime.setVisibility(event.getStatus() == 0 ? View.VISIBLE : View.GONE);
        layoutList.setVisibility(event.getStatus() == 1 ? View.VISIBLE : View.GONE);
        inviteProgressBar.setMax(event.getMaxInviteNum());
        direction = event.getLangIntro();
    }

    /**
     * Queries the invited friend count and refreshes the progress, text and list.
     */
    public void setFacebookInvitedNum(final Context context) {
        new FacebookGiftAPITask.FacebookInviteQuery(context, new FacebookGiftCallback() {
            @Override
            public void success(String data) {
                // The event can be null if initView failed, in which case nothing is updated.
                if (event == null)
                    return;
                // data must be a plain integer string; any other text makes parseInt throw inside
                // this callback.
                event.setInvitedNum(Integer.parseInt(data));
                inviteProgressBar.setProgress(Integer.parseInt(data));
                // For data "3" and a maximum of 10, the text reads invite_text + "(3/10)" +
                // invite_friend_text.
                tvInviteFriends.setText(ResUtil.getString(InviteGiftActivity.this, "invite_text") + "(" +
                        data + "/" + event.getMaxInviteNum() + ")"+ResUtil.getString(InviteGiftActivity.this, "invite_friend_text"));
                // A new adapter is built from the updated event and set on the list, replacing the
                // public field that the listener redraws.
                adapter = null;
                adapter = new InviteGiftAdapter(InviteGiftActivity.this, event, listener);
                inviteListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(String error) {
                if (error != null) {
                    Log.e(TAG, error);
                }
            }
        });
    }

    /**
     * A null bean is ignored; otherwise the bean's intro text becomes the request message, and the
     * outcome reaches the callback registered in initFacebookInvite.
     */
    public void onClickRequestButton(InviteRespDataBean bean) {
        if (bean != null) {
            Log.d(TAG, "onClickRequestButton, bean = " + bean.toString());
            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(bean.getLangIntro())
                    .setTitle(ResUtil.getString(this,"invite_friend_text"))
                    .build();
            requestDialog.show(content);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the game request callback is never invoked.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
