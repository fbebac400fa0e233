/*
 * Plain holder for a new account's ids, token, time values and list of bound third-party names,
 * filled through its setters or by field reflection.
 */
package com.rendanex.sdk.bean;

import java.util.List;

public class NewAccountInfo {
    private long uid;
    private long account;
    private String token;
    private int time;;
    private int expiresIn;
    private List<String> thirdList;

    /**
     * Takes an int and widens it into the long field, so ids supplied through this setter are
     * limited to the int range even though the getter returns long.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Same int-to-long widening as setUid.
     */
    public void setAccount(int account) {
        this.account = account;
    }

    public long getAccount() {
        return account;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setThirdList(List<String> thirdList) {
        this.thirdList = thirdList;
    }

    public List<String> getThirdList() {
        return thirdList;
    }

}
