/*
 * Keeps up to ten saved accounts in memory and in SharedPreferences, with the most recently used
 * at the front. uidList and userList are parallel: position i in each describes the same account,
 * and every change updates both. A per-area index file stores the count and the uid at each
 * position, while each account's fields live in a separate preferences file named by its uid. init
 * must run before anything else because it sets the context and lists and loads them;
 * switchAccount reorders, evicts and persists, and updateAccount replaces an entry in place.
 */
package com.rendanex.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendanex.sdk.HRGGameApplication;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.third.AppsFlyerSDK;
import com.rendanex.sdk.third.FireBaseStatic;

import java.util.ArrayList;
import java.util.List;

public class AccountUtil {

    private static final String TAG = "AccountUtil";
    /**
     * Cap on remembered accounts; a new login at the cap evicts the last entry.
     */
    private static final int MAX_RECORDS_COUNT = 10;
    private static final String SP_USER_RECORD = "sp_hrg_user_index";
    /**
     * Index file for the JP and HMT areas; every other area uses SP_USER_RECORD.
     */
    private static final String SP_USER_RECORD_GF = "sp_gf_user_index";
    private static final String SP_UID = "uid";

    private static final String SP_EMAIL = "email";
    private static final String SP_PASSWORD = "password";
    private static final String SP_THIRD_USER_NAME = "third_user_name";
    private static final String SP_ENABLED = "enable";
    private static final String SP_BIND_EMAIL = "bind_email";
    // account type
    private static final String SP_ACCOUNT_TYPE = "account_type";

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AccountUtil instance = null;
    private Context context;
    // user record
    private List<HRGUser> userList;
    private List<String> uidList;

    private AccountUtil() {
    }

    public static AccountUtil getInstance() {
        if (instance == null) {
            synchronized (AccountUtil.class) {
                if (instance == null) {
                    instance = new AccountUtil();
                }
            }
        }

        return instance;
    }

    /**
     * init to get user list from sp
     */
    public void init() {
        this.context = HRGGameApplication.getAppContext();
        // Fresh lists on each call, so running init again reloads from storage instead of
        // appending duplicates.
        this.uidList = new ArrayList<>(MAX_RECORDS_COUNT);
        this.userList = new ArrayList<>(MAX_RECORDS_COUNT);
        loadUserList();
    }
    public List<HRGUser> getUserList() {
        return userList;
    }
    public HRGUser getUserBean(String uid) {
        // Precondition: the uid must be stored, since an unknown uid gives index -1 and get(-1)
        // throws.
        int index = uidList.indexOf(uid);
        return userList.get(index);
    }

    public boolean existAccount() {
        // Null-safe so it can be asked before init, returning false then.
        return null != uidList && !uidList.isEmpty();
    }
    public HRGUser getCurrentUser() {
        // Index 0 is the most recently switched-to account; the list must be non-empty, so check
        // existAccount first.
        return userList.get(0);
    }
    public int getAccountType(String uid) {
        int index = uidList.indexOf(uid);
        // Unknown uids report type 0, the same default loadUserBeanFromSP uses.
        return index < 0 ? 0 : userList.get(index).getAccountType();
    }

    /**
     * switch account and save to sp
     */
    public void switchAccount(HRGUser user) {
        String uid = user.getUid();
        int index = uidList.indexOf(uid);
        Logger.debug(TAG, "switch account, index = " + index);

        // can not find the uid in uid list
        if (index == -1) {
            // At the cap, the last and least recently used account leaves both lists and its
            // preferences file is cleared. For example, with 10 stored, index 9 goes and the
            // newcomer takes index 0, so the size stays 10.
            if (uidList.size() == MAX_RECORDS_COUNT) {
                userList.remove(MAX_RECORDS_COUNT-1);
                String removeId = uidList.remove(MAX_RECORDS_COUNT-1);
                removeUserFromSP(removeId);
            }
            uidList.add(0, uid);
            userList.add(0, user);
            // First-login events fire whenever the uid is not in the list, including an account
            // evicted earlier that logs in again.
            AppsFlyerSDK.trackFirstLogin(uid);
            //上报首次登录事件
            FireBaseStatic.trackEvent(uid, "first_login");
        }
        else if (index >= 0) {
            // A known account moves to the front, and its bean is replaced by the one passed in.
            uidList.remove(index);
            uidList.add(0, uid);
            userList.remove(index);
            userList.add(0, user);
        }

        // Both the index and the user's own file are rewritten on every switch.
        saveUidListToSP();
        saveUserBeanToSP(user);
    }

    public void updateAccount(HRGUser newUser) {
        String uid = newUser.getUid();
        int index = uidList.indexOf(uid);
        Logger.debug(TAG, "update account, index = " + index);

        // An unknown uid changes and saves nothing.
        if (index == -1)  {
            Logger.debug(TAG, "update account fail, account not exist");
            return;
        }

        // Keeps the account's position; unlike switchAccount, nothing is reordered.
        userList.set(index, newUser);
        saveUserBeanToSP(newUser);
    }

    private void loadUserList() {
        SharedPreferences pref;
        int count = 0;
        String channel_area = SDKConfig.getInstance().getChannel_area();
        switch (channel_area){
            case "HRG_KR":
            case "HRG_IN":
            case "HRG_IDN":
                // 韩国，印度，印尼
                pref = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                count = pref.getInt("count", 0);
                break;
            case "HRG_JP":
            case "HRG_HMT":
                // 港澳台，日本
                pref = context.getSharedPreferences(SP_USER_RECORD_GF, Context.MODE_PRIVATE);
                count = pref.getInt("count", 0);
                // JP and HMT fall back to the shared index only when their own holds no accounts.
                // Because saveUidListToSP writes the GF file for these areas, loads after the
                // first switch read that file.
                if(count == 0){//没有日本、港澳台用户数据时，读取通用用户列表
                    pref = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                    count = pref.getInt("count", 0);
                }
                break;
            default:
                pref = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                count = pref.getInt("count", 0);
                break;
        }

        // get user list from sp
        Logger.debug(TAG, "load user list, count = " + count);

        for (int i = 0; i < count; i++) {
            // Index keys run "0", "1", ... up to count-1; a missing key yields an empty uid.
            String uid = pref.getString(String.valueOf(i), "");
            uidList.add(uid);

            HRGUser user = loadUserBeanFromSP(uid);
            userList.add(user);
        }
    }

    private HRGUser loadUserBeanFromSP(String uid) {
        Logger.debug(TAG, "load user from sp");

        SharedPreferences pref = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        // The bean's uid comes from the account's file, not the argument; a missing file yields
        // uid "-1", enabled and bindEmail -1 and account type 0.
        String uid_tmp = pref.getString(SP_UID, "-1");
        String email = pref.getString(SP_EMAIL, "");
        String password = pref.getString(SP_PASSWORD, "");
        String thirdUserName = pref.getString(SP_THIRD_USER_NAME, "");
        int enabled = pref.getInt(SP_ENABLED, -1);
        int bindEmail = pref.getInt(SP_BIND_EMAIL, -1);
        int accountType = pref.getInt(SP_ACCOUNT_TYPE, 0);

        return new HRGUser(uid_tmp, email, password, thirdUserName, enabled, bindEmail, accountType);
    }

    private void saveUserBeanToSP(HRGUser user) {
        Logger.debug(TAG, "save user to sp");

        // One preferences file per uid, overwritten field by field; commit writes synchronously.
        SharedPreferences pref = context.getSharedPreferences(user.getUid(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(SP_UID, user.getUid());
        editor.putString(SP_EMAIL, user.getEmail());
        editor.putString(SP_PASSWORD, user.getPassword());
        editor.putString(SP_THIRD_USER_NAME, user.getThirdUserName());
        editor.putInt(SP_ENABLED, user.getEnabled());
        editor.putInt(SP_BIND_EMAIL, user.getBindEmail());
        editor.putInt(SP_ACCOUNT_TYPE, user.getAccountType());

        editor.commit();
    }

    private void removeUserFromSP(String uid) {
        SharedPreferences pref = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        // Clearing then committing empties the evicted account's file.
        editor.clear();
        editor.commit();
    }

    private void saveUidListToSP() {
        SharedPreferences pref;

        String channel_area = SDKConfig.getInstance().getChannel_area();
        switch (channel_area){
            case "HRG_KR":
            case "HRG_IN":
            case "HRG_IDN":
                // 韩国，印度，印尼
                pref = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                break;
            case "HRG_JP":
            case "HRG_HMT":
                // 港澳台，日本
                pref = context.getSharedPreferences(SP_USER_RECORD_GF, Context.MODE_PRIVATE);
                break;
            default:
                pref = context.getSharedPreferences(SP_USER_RECORD, Context.MODE_PRIVATE);
                break;
        }

        // The editor clears every key before rewriting, so the file ends up with exactly "count"
        // plus one key per position.
        SharedPreferences.Editor editor = pref.edit();

        // clean uid list
        editor.clear();

        // save uid list
        int count = uidList.size();
        editor.putInt("count", count);
        Logger.debug(TAG, "save uid list to sp, count = " + count);

        for (int i = 0; i < count; i++) {
            // Position as a string is the key, matching what loadUserList reads back.
            editor.putString(String.valueOf(i),uidList.get(i));
        }

        editor.commit();
    }
}
