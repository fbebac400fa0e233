/*
 * A single shared object holds the SDK's mutable settings, and getInstance is the way to get it.
 * Each value is read and replaced through its own getter and setter. The nested GameConfig and
 * LoginConfig classes mirror server JSON. They and their string fields start as empty objects or
 * blank strings, so code that reads a chain like getConfig().getData() gets defaults rather than a
 * NullPointerException before the server has answered.
 */
package com.rendanex.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The SDK's runtime settings: the channel area and policy flags from the manifest (set by
 * HRGGameSDK.init), the login state, the game role, the tracking ids, and the server's game and
 * login configs. The channel area is never null, since the screens switch on it.
 */
public class SDKConfig {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * object, never a half-constructed one.
     */
    private static volatile SDKConfig instance;

    /**
     * Starts blank rather than null, so code can compare it before init has stored the manifest
     * value.
     */
    private String channel_area = "";
    private boolean logined;
    private String uid;
    private String roleId;
    private String serverId;
    private String af_appid;
    private String afid;
    private String advertising_id;
    private boolean islimitadtracking;
    private boolean canShowPolicy;
    private boolean support_k9;
    /**
     * Both configs start as empty objects, so their getData chains work before any server answer
     * replaces them through the setters.
     */
    private GameConfig config = new GameConfig();
    private LoginConfig loginConfig = new LoginConfig();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private SDKConfig() {
    }

    public static SDKConfig getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SDKConfig.class) {
                if (instance == null) {
                    instance = new SDKConfig();
                }
            }
        }
        return instance;
    }

    /**
     * The /game/config answer.
     */
    public static class GameConfig {
        private Data data = new Data();

        public Data getData() {
            return data;
        }

        public static class Data {
            /**
             * These annotations map the JSON's snake_case keys onto the camelCase fields when Gson
             * parses the answer, and a key missing from the JSON keeps the blank default.
             */
            @SerializedName("privacy_url")
            private String privacyUrl = "";
            @SerializedName("support_email")
            private String supportEmail = "";
            @SerializedName("ws_dz")
            private String wsDz = "";

            public String getPrivacyUrl() {
                return privacyUrl;
            }

            public String getSupportEmail() {
                return supportEmail;
            }

            /** The official website address. */
            public String getWsDz() {
                return wsDz;
            }
        }
    }

    /**
     * The /user/guestInfo answer: whether this device plays as a guest.
     */
    public static class LoginConfig {
        private Data data = new Data();

        public Data getData() {
            return data;
        }

        public static class Data {
            /**
             * Holds the raw integer from the JSON; only a setter is provided here.
             */
            private int guest;

            public void setGuest(int guest) {
                this.guest = guest;
            }
        }
    }

    public String getChannel_area() {
        return channel_area;
    }

    public void setChannel_area(String channel_area) {
        this.channel_area = channel_area;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getAf_appid() {
        return af_appid;
    }

    public void setAf_appid(String af_appid) {
        this.af_appid = af_appid;
    }

    public String getAfid() {
        return afid;
    }

    public void setAfid(String afid) {
        this.afid = afid;
    }

    public String getAdvertising_id() {
        return advertising_id;
    }

    public void setAdvertising_id(String advertising_id) {
        this.advertising_id = advertising_id;
    }

    public boolean isIslimitadtracking() {
        return islimitadtracking;
    }

    public void setIslimitadtracking(boolean islimitadtracking) {
        this.islimitadtracking = islimitadtracking;
    }

    public boolean isCanShowPolicy() {
        return canShowPolicy;
    }

    public void setCanShowPolicy(boolean canShowPolicy) {
        this.canShowPolicy = canShowPolicy;
    }

    public boolean isSupport_k9() {
        return support_k9;
    }

    public void setSupport_k9(boolean support_k9) {
        this.support_k9 = support_k9;
    }

    public GameConfig getConfig() {
        return config;
    }

    /**
     * Swaps in a whole new object, so a caller still holding the previous GameConfig keeps reading
     * the old values.
     */
    public void setConfig(GameConfig config) {
        this.config = config;
    }

    public LoginConfig getLoginConfig() {
        return loginConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }
}
