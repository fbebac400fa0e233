package com.rendanex.sdk.fbgift.bean;

/**
 * The "like our page" event, as /game/like answers it (snake_case keys).
 */
public class LikeRespDataBean {

    /**
     * id and status are kept but have no getters here.
     */
    private int id;

    private int status;

    private String page_url;

    private String like_pic_url;

    private String lang_intro;

    public String getPageUrl() {
        return page_url;
    }

    public String getLikePicUrl() {
        return like_pic_url;
    }

    public String getLangIntro() {
        return lang_intro;
    }
}
