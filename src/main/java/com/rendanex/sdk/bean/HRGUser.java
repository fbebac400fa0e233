/*
 * Account record built from login responses, with Gson @SerializedName mappings for the snake_case
 * JSON keys. After parsing, the login code overwrites accountType with its own value, such as 0
 * for guest. new_account_info holds the nested account details.
 */
package com.rendanex.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HRGUser{

    private String uid;
    private String email;
    private String password;
    @SerializedName("third_username")
    private String thirdUserName;
    /**
     * Stored as given by the constructor's state argument; no range is checked here.
     */
    private int enabled;
    @SerializedName("bind_email")
    private int bindEmail;

    /**
     * Has no setter or constructor argument, so it is only filled when the object is populated by
     * reflection-based deserialization such as Gson.
     */
    private String token;

    private NewAccountInfo new_account_info;
    @Expose
    private int accountType;

    public NewAccountInfo getNew_account_info() {
        return new_account_info;
    }

    public void setNew_account_info(NewAccountInfo new_account_info) {
        this.new_account_info = new_account_info;
    }

    /**
     * Leaves token and new_account_info null; only deserialization or setNew_account_info fills
     * them.
     */
    public HRGUser(String uid, String email, String pwd, String tname, int state, int bindemail, int accountType) {
        this.uid = uid;
        this.email = email;
        this.password = pwd;
        this.thirdUserName = tname;
        this.enabled = state;
        this.bindEmail = bindemail;
        this.accountType = accountType;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(int bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getToken() {
        return token;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int type) {
        this.accountType = type;
    }



    @Override
    public String toString() {
        // accountType, token and new_account_info do not appear in this string.
        return "uid = " + uid + ", email = " + email + ", pwd = " + password + ", thirdname = " + thirdUserName +
                ", enabled = " + enabled + ", bindemail = " + bindEmail;
    }
}
