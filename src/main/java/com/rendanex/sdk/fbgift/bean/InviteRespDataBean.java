/*
 * Holds the invite event in fields named after the server's JSON keys, and exposes them through
 * camelCase getters. Only two values can be changed after loading: the invited count and each
 * reward's claim state. GiftUtils.Info keeps one instance. FacebookGiftAPITask sends its id as
 * activity_id, or "-1" when no event is kept.
 */
package com.rendanex.sdk.fbgift.bean;

/**
 * The "invite friends" event, as /game/invite answers it (snake_case keys): status 1 running,
 * 0 over; a reward per number of invited friends.
 */
public class InviteRespDataBean {

    private int id;

    private int status;

    /**
     * Printed with invited_num by toString as "invited/max", so a count of 3 against 10 reads
     * invited_num=3/10.
     */
    private int max_invite_num;

    private int invited_num;

    private String lang_intro;

    private Reward[] list;

    public static class Reward {

        private int invite_num;

        private String reward_desc;

        /** 1 once the reward was claimed. */
        private int send_reward_status;

        public int getInviteNum() {
            return invite_num;
        }

        public String getRewardDesc() {
            return reward_desc;
        }

        public int getSendRewardStatus() {
            return send_reward_status;
        }

        public void setSendRewardStatus(int send_reward_status) {
            this.send_reward_status = send_reward_status;
        }
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getMaxInviteNum() {
        return max_invite_num;
    }

    public int getInvitedNum() {
        return invited_num;
    }

    /**
     * One of only two setters on the event, with the reward's claim state, so the shown count can
     * follow a newer server answer without reloading the whole event.
     */
    public void setInvitedNum(int invited_num) {
        this.invited_num = invited_num;
    }

    public String getLangIntro() {
        return lang_intro;
    }

    public Reward[] getList() {
        return list;
    }

    /**
     * Leaves out lang_intro and the reward list so a logged event stays on one short line.
     */
    @Override
    public String toString() {
        return "InviteRespDataBean{id=" + id + ", status=" + status + ", invited_num=" + invited_num
                + "/" + max_invite_num + "}";
    }
}
