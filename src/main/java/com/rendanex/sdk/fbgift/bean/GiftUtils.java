package com.rendanex.sdk.fbgift.bean;

/**
 * Keeps the Facebook gift events that GiftActivity loaded, for the gift screens.
 */
public class GiftUtils {

    /**
     * Created eagerly, so one Info serves the whole process. Its values stay until a setter
     * replaces them.
     */
    private static final GiftUtils instance = new GiftUtils();

    /**
     * Final, so every screen reads and writes the same Info object.
     */
    private final Info info = new Info();

    public static GiftUtils getInstance() {
        return instance;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * The current events; an event the server has none of stays null.
     */
    public static class Info {
        /**
         * Null until set. inviteEventId then sends "-1".
         */
        private InviteRespDataBean inviteEvent;
        private ShareRespDataBean shareEvent;
        private LikeRespDataBean likeEvent;

        public InviteRespDataBean getInviteEvent() {
            return inviteEvent;
        }

        public void setInviteEvent(InviteRespDataBean inviteEvent) {
            this.inviteEvent = inviteEvent;
        }

        public ShareRespDataBean getShareEvent() {
            return shareEvent;
        }

        public void setShareEvent(ShareRespDataBean shareEvent) {
            this.shareEvent = shareEvent;
        }

        public LikeRespDataBean getLikeEvent() {
            return likeEvent;
        }

        public void setLikeEvent(LikeRespDataBean likeEvent) {
            this.likeEvent = likeEvent;
        }
    }
}
