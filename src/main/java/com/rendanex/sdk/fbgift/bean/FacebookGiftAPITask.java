package com.rendanex.sdk.fbgift.bean;

import android.content.Context;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.http.BaseHttpHelper;
import com.rendanex.sdk.http.SDKHttpHelper;
import com.rendanex.sdk.utils.JsonHelper;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The Facebook gift requests of the logged-in account. Each one is sent when it is created and
 * answers through its FacebookGiftCallback.
 */
public class FacebookGiftAPITask {

    /**
     * The logged-in account's params: game_id, uid, the given name/value fields in order, app_id,
     * and the sign over their values.
     */
    public static Map<String, String> signedParams(String... fields) {
        // Fields come as name/value pairs. An odd count throws ArrayIndexOutOfBoundsException when
        // the last name has no value.
        String gameId = ManifestUtil.GAME_ID;
        String uid = SDKConfig.getInstance().getUid();
        String appId = ManifestUtil.APP_ID;
        // The map's order does not matter to the server. The sign string below fixes its own
        // order.
        Map<String, String> params = new HashMap<>();
        params.put("game_id", gameId);
        params.put("uid", uid);
        // The sign joins game_id, uid, each value in the order given, app_id and the secret key
        // with "|", then takes MD5. For example, ("activity_id", "7") signs
        // "gameId|uid|7|appId|key".
        StringBuilder sign = new StringBuilder(gameId).append("|").append(uid);
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
            sign.append("|").append(fields[i + 1]);
        }
        params.put("app_id", appId);
        params.put("sign", MD5Util.encode(sign.append("|").append(appId).append("|").append(ManifestUtil.SECRET_KEY).toString()));
        return params;
    }

    private static String inviteEventId() {
        InviteRespDataBean event = GiftUtils.getInstance().getInfo().getInviteEvent();
        // With no invite event loaded, the request still goes out, with activity_id "-1".
        return event == null ? "-1" : String.valueOf(event.getId());
    }

    /**
     * Reports the friends just invited (ids joined by ","); success gets the answer.
     */
    public static class FacebookGiftSubmit {
        public FacebookGiftSubmit(Context context, String friendIds, final FacebookGiftCallback callback) {
            SDKHttpHelper.reportFBInviteRecord(signedParams("activity_id", inviteEventId(), "friend_ids", friendIds),
                    new BaseHttpHelper.HttpCallback() {
                        @Override
                        public void onSuccess(String response) {
                            // A transport success can still carry an error code. Only
                            // ErrorCode.SUCCESS reaches success, and any other code reaches fail
                            // with the server's message.
                            if (JsonHelper.getCode(response) == ErrorCode.SUCCESS) {
                                callback.success(response);
                            } else {
                                callback.fail(JsonHelper.getMsg(response));
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            callback.fail(error);
                        }
                    });
        }
    }

    /**
     * Asks how many friends the account has invited; success gets that number as text.
     */
    public static class FacebookInviteQuery {
        public FacebookInviteQuery(Context context, final FacebookGiftCallback callback) {
            SDKHttpHelper.getFBInviteRecord(signedParams("activity_id", inviteEventId()), new BaseHttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    if (JsonHelper.getCode(response) == ErrorCode.SUCCESS) {
                        // Unlike the submit request, success here gets only the data part of the
                        // answer.
                        callback.success(JsonHelper.getData(response));
                    } else {
                        callback.fail(JsonHelper.getMsg(response));
                    }
                }

                @Override
                public void onFailure(String error) {
                    callback.fail(error);
                }
            });
        }
    }

    /**
     * Claims an event's reward for the account: type 1 invite (rewardIndex and inviteNum
     * name the reward), type 2 share (both -1). success gets the whole answer.
     */
    public static class FacebookGiftReward {
        public FacebookGiftReward(Context context, int type, int activityId, int rewardIndex, int inviteNum,
                                  final FacebookGiftCallback callback) {
            // The sign covers type, activity_id, reward_index and invite_num in this order.
            Map<String, String> params = signedParams("type", String.valueOf(type), "activity_id", String.valueOf(activityId),
                    "reward_index", String.valueOf(rewardIndex), "invite_num", String.valueOf(inviteNum));
            SDKHttpHelper.reportFBActivity(params, new BaseHttpHelper.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    // Every answer reaches success whatever its code, so the callback must read
                    // the code itself.
                    callback.success(response);
                }

                @Override
                public void onFailure(String error) {
                    callback.fail(error);
                }
            });
        }
    }
}
