/*
 * Turns the invite event's reward array into list rows. Each row shows the reward's required
 * invite count against the event maximum, and an invite button that passes the event back to
 * InviteGiftActivity. The row's claim button is enabled from the reward's send status and the
 * event's invited count. Claiming sends a FacebookGiftReward request, and on a server success the
 * row position goes to the listener so the owner can refresh.
 */
package com.rendanex.sdk.fbgift.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.fbgift.activity.InviteGiftActivity;
import com.rendanex.sdk.fbgift.bean.FacebookGiftAPITask;
import com.rendanex.sdk.fbgift.bean.FacebookGiftCallback;
import com.rendanex.sdk.fbgift.bean.InviteRespDataBean;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.ToastUtil;

/**
 * The invite event's rewards, one row each: invite more friends, or claim the reward once enough
 * friends were invited.
 */
public class InviteGiftAdapter extends BaseAdapter {

    private final InviteGiftActivity activity;
    private final InviteRespDataBean event;
    private final EventCallback listener;

    public InviteGiftAdapter(InviteGiftActivity activity, InviteRespDataBean event, EventCallback listener) {
        this.activity = activity;
        this.event = event;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null event or a null reward array gives zero rows, so getView is never asked to index
        // into them.
        return event == null || event.getList() == null ? 0 : event.getList().length;
    }

    @Override
    public Object getItem(int position) {
        return event.getList()[position];
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, which stays stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row still carries the previous position's text, state and listeners, so every
        // view in it is rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hrg_fb_gift_invite_item"), parent, false);
        }
        // For example, a reward needing 5 invites in an event whose maximum is 10 shows "5/10".
        final InviteRespDataBean.Reward reward = event.getList()[position];
        ((TextView) convertView.findViewById(ResUtil.getId(activity, "hrg_invite_item_txt_desc")))
                .setText(reward.getInviteNum() + "/" + event.getMaxInviteNum());
        ((TextView) convertView.findViewById(ResUtil.getId(activity, "hrg_invite_item_txt_reward"))).setText(reward.getRewardDesc());
        convertView.findViewById(ResUtil.getId(activity, "hrg_invite_item_btn_invite"))
                .setOnClickListener(v -> activity.onClickRequestButton(event));

        Button claim = convertView.findViewById(ResUtil.getId(activity, "hrg_invite_item_btn_claim"));
        // A send status of 1 marks the reward as claimed. Any other value shows the claim label.
        boolean claimed = reward.getSendRewardStatus() == 1;
        claim.setText(ResUtil.getString(activity, claimed ? "hrg_gift_invite_reward_claimed" : "hrg_gift_invite_reward_claim"));
        // For example, if a reward needs 5 invites and 3 friends have been invited, the button is
        // disabled. At 5 or more invites it is enabled, unless the reward was already claimed.
        claim.setEnabled(!claimed && event.getInvitedNum() >= reward.getInviteNum());
        // The row position goes with the request and comes back through onRefreshHelper, which
        // tells the owner which reward was claimed.
        claim.setOnClickListener(v -> new FacebookGiftAPITask.FacebookGiftReward(activity, 1, event.getId(), position,
                reward.getInviteNum(), new FacebookGiftCallback() {
                    @Override
                    public void success(String data) {
                        // A delivered response is still checked for its server code. A non-zero
                        // code gets its own error toast, while fail shows a generic failure toast.
                        ErrorCode code = JsonHelper.getCode(data);
                        if (code == ErrorCode.SUCCESS) {
                            ToastUtil.showWithResName(activity, "fbevent_gift_sent_suc");
                            listener.onRefreshHelper(position);
                        } else {
                            ToastUtil.showWithErrorCode(activity, code);
                        }
                    }

                    @Override
                    public void fail(String error) {
                        ToastUtil.showWithResName(activity, "fbevent_gift_sent_fail");
                    }
                }));
        return convertView;
    }
}
