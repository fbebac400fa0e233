/*
 * Shows a saved-account screen. It reads the stored users from AccountUtil, builds one label per
 * user, and lets the player pick an account from a drop-down list, bind an e-mail or change a
 * password, enter the game, switch accounts or contact support. onCreate picks a layout by channel
 * area, binds the views and listeners, fills displayList and dataArray, and then selects the first
 * user. The chosen position is kept in selectIndex and the chosen label in txtAccount, and
 * getSelectUserBean reads both back to find the user each button acts on. Entering the game sends
 * message 3 to the SDK handler, either at once or after a third-party login succeeds, and
 * loginType routes onActivityResult to the matching login class.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.HRGUser;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.third.line.LineSDK;
import com.rendanex.sdk.third.tw.TwSDK;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click and item-click listener, so onClick tells views apart by comparing ids
 * resolved by name through ResUtil.
 */
public class HRGAccountMenuActivity extends HRGBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "HRGAccountMenuActivity";
    private RelativeLayout rlAccount;
    private TextView txtAccount;
    private ImageView imgArrow;
    private TextView txtBindTips;
    private Button btnBindAccount;
    private Button btnEnterGame;
    private ProgressBar pb;
    private Button btnChangeAccount;
    private TextView txtHelp;
    private ListView listView;

    private List<String> displayList;
    /**
     * Position in displayList of the shown account. It stays 0 until selectUserAtIndex changes it,
     * and it only matches a user while the stored user list keeps its order.
     */
    private int selectIndex;
    private ArrayList<HashMap<String, String>> dataArray;
    /**
     * True while the drop-down list should be visible. Taps on the account text toggle it, and
     * picking an item resets it to false.
     */
    private boolean isShow = false;

    /**
     * Defaults to 0, so until a third-party login sets it, onActivityResult passes results to
     * FacebookSDK.
     */
    private int loginType;//0 fb, 1 google, 2 line, 3 tw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // HRG_IDN and HRG_KR share one layout, and unknown areas fall back to the HRG_IN layout.
        // Each layout must contain every id that initView looks up, or the setters called later
        // work on null views.
        switch (SDKConfig.getInstance().getChannel_area()){
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_account_menu_hmt"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_account_menu_kr"));
                break;
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_account_menu_in"));
                break;
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_account_menu_jp"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_account_menu_in"));
                break;
        }
        // The order matters: views must be found before listeners are set and before
        // selectUserAtIndex writes to txtAccount.
        initView();
        initListener();
        //data
        initData();
        //default account
        selectUserAtIndex(0);
    }

    /**
     * Finds the views by resource name through ResUtil. listView is not found here; it is created
     * the first time the account list opens.
     */
    private void initView() {

        rlAccount = findViewById(ResUtil.getId(this,"hrg_accountmenu_rl_account"));
        txtAccount = findViewById(ResUtil.getId(this,"hrg_accountmenu_txt_account"));
        imgArrow = findViewById(ResUtil.getId(this,"hrg_accountmenu_img_arrow"));
        txtBindTips = findViewById(ResUtil.getId(this,"hrg_accountmenu_txt_tips"));
        btnBindAccount = findViewById(ResUtil.getId(this,"hrg_accountmenu_btn_bind"));
        btnEnterGame = findViewById(ResUtil.getId(this,"hrg_accountmenu_btn_enter"));
        pb = findViewById(ResUtil.getId(this, "hrg_accountmenu_pb_enter"));
        btnChangeAccount = findViewById(ResUtil.getId(this,"hrg_accountmenu_btn_change"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_accountmenu_txt_help"));

        // Once logged in, the arrow is hidden, and onClick also ignores taps on the account text,
        // so the list cannot be opened.
        if(SDKConfig.getInstance().isLogined()){
            imgArrow.setVisibility(View.GONE);
        }
    }

    /**
     * rlAccount and imgArrow get no listener, so only a tap on the account text opens the list.
     */
    private void initListener() {
        txtAccount.setOnClickListener(this);
        btnBindAccount.setOnClickListener(this);
        btnEnterGame.setOnClickListener(this);
        btnChangeAccount.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    /**
     * With no list from AccountUtil, both lists stay null and selectUserAtIndex returns at once.
     * The account text stays empty, so getSelectUserBean returns null and the bind and enter
     * buttons do nothing.
     */
    private void initData() {
        List<HRGUser> userList = AccountUtil.getInstance().getUserList();
        if (userList == null) {
            return;
        }

        // displayList and dataArray are filled in step with the user list, one entry per user in
        // the same order. Selection by position depends on that order.
        displayList = new ArrayList<>(userList.size());
        dataArray = new ArrayList<>(userList.size());
        for (HRGUser user : userList) {
            String displayStr = "";
            // Types 0 and 1 show the e-mail. Types 2 and 3 show the third-party user name with a
            // prefix chosen by channel area, and types 4 and 5 use the plain ID prefix. Any other
            // type gets an empty label, which getSelectUserBean treats as no selection.
            switch (user.getAccountType()) {
                case 0:
                    displayStr = user.getEmail();
                    break;
                case 1:
                    displayStr = user.getEmail();
                    break;
                case 2:
                    // For type 2, only HRG_HMT and HRG_JP get the short prefix; HRG_KR, HRG_IDN
                    // and every other area get the longer one.
                    if("HRG_KR".equals(SDKConfig.getInstance().getChannel_area()) || "HRG_IDN".equals(SDKConfig.getInstance().getChannel_area())){
                        displayStr = "Facebook ID:" + user.getThirdUserName();
                    }else if("HRG_HMT".equals(SDKConfig.getInstance().getChannel_area()) || "HRG_JP".equals(SDKConfig.getInstance().getChannel_area())){
                            displayStr = "ID:" + user.getThirdUserName();
                    }else {
                            displayStr = "Facebook ID:" + user.getThirdUserName();
                    }
                    break;
                case 3:
                    if("HRG_KR".equals(SDKConfig.getInstance().getChannel_area()) || "HRG_IDN".equals(SDKConfig.getInstance().getChannel_area())){
                        displayStr = "Google ID:" + user.getThirdUserName();
                    }else {
                        displayStr = "ID:" + user.getThirdUserName();
                    }
                    break;
                case 4:
                    displayStr = "ID:" +user.getThirdUserName();

                    break;
                case 5:
                    displayStr = "ID:" +user.getThirdUserName();
                    break;
                default:

                    break;
            }
            displayList.add(displayStr);

            // Each map has a single key, name, which the SimpleAdapter in the addListView methods
            // binds to the row's text view.
            HashMap<String, String> map = new HashMap<>();
            map.put("name", displayStr);
            dataArray.add(map);
        }
    }

    /**
     * Shows the label at index, records it as the selection, then sets the tip text and bind
     * button text for that user. With an empty list, size minus one is -1, so even index 0 is
     * rejected and nothing changes.
     */
    private void selectUserAtIndex(int index) {
        if(displayList == null || index > displayList.size() - 1){
            return;
        }

        txtAccount.setText(displayList.get(index));
        selectIndex = index;

        // The user is looked up again from the position that was just selected.
        HRGUser user = getSelectUserBean();
        if (user == null) {
            return;
        }

        String tips = "";
        String btnTitle = "";
        // Only resource names are chosen here; they are turned into text below. HRG_HMT and HRG_JP
        // have their own tip strings, while the other areas, known or not, share the hrg strings.
        // bindEmail equal to 1 selects the change-password texts, and any other value selects the
        // bind texts.
        switch (SDKConfig.getInstance().getChannel_area()){
            case "HRG_HMT":
                if(user.getBindEmail() == 1){
                    tips = "gf_accountmenu_tips_has_bind_hmt";
                    btnTitle = "gf_changepwd_changebtn_text";
                }else{
                    tips = "gf_accountmenu_tips_no_bind_hmt";
                    btnTitle = "gf_accountmenu_bindbtn_text";
                }
                break;
            case "HRG_IDN":
            case "HRG_KR":
            case "HRG_IN":
                if(user.getBindEmail() == 1){
                    tips = "hrg_accountmenu_tips_has_bind";
                    btnTitle = "hrg_changepwd_changebtn_text";
                }else{
                    tips = "hrg_accountmenu_tips_no_bind";
                    btnTitle = "hrg_accountmenu_bindbtn_text";
                }
                break;
            case "HRG_JP":
                if(user.getBindEmail() == 1){
                    tips = "gf_accountmenu_tips_has_bind_jp";
                    btnTitle = "gf_changepwd_changebtn_text";
                }else{
                    tips = "gf_accountmenu_tips_no_bind_jp";
                    btnTitle = "gf_accountmenu_bindbtn_text";
                }
                break;
            default:
                if(user.getBindEmail() == 1){
                    tips = "hrg_accountmenu_tips_has_bind";
                    btnTitle = "hrg_changepwd_changebtn_text";
                }else{
                    tips = "hrg_accountmenu_tips_no_bind";
                    btnTitle = "hrg_accountmenu_bindbtn_text";
                }
                break;
        }

        if(user.getBindEmail() == 1){
            String showText = ResUtil.getString(this, tips);
            if(user.getAccountType() == 2 || user.getAccountType() == 3){
                showText = showText + ":" + "\n" + user.getEmail();
            }
            txtBindTips.setText(showText);
            btnBindAccount.setText(ResUtil.getString(this, btnTitle));
        }else{
            txtBindTips.setText(ResUtil.getString(this, tips));
            btnBindAccount.setText(ResUtil.getString(this, btnTitle));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(this, "hrg_accountmenu_txt_account")) {
            if (SDKConfig.getInstance().isLogined()) {
                return;
            }
            // The first open builds the list for the channel area and adds it; later opens only
            // show it again. isShow flips after either branch, and changeAccountBox then switches
            // the box background and arrow to match.
            if (!isShow) {
                if (listView == null) {
                    // HRG_IN uses the gf list here, so the layout that onCreate picks for HRG_IN
                    // must hold the gf_accountmenu_relative_layout container.
                    switch (SDKConfig.getInstance().getChannel_area()){
                        case "HRG_HMT":
                        case "HRG_JP":
                        case "HRG_IN":
                            addListView_GF();
                            break;
                        case "HRG_IDN":
                        case "HRG_KR":
                            addListView_HRG();
                            break;
                        default:
                            addListView_GF();
                            break;
                    }
                } else {
                    listView.setVisibility(View.VISIBLE);
                }
            } else {
                listView.setVisibility(View.GONE);
            }
            isShow = !isShow;
            changeAccountBox(isShow);
        } else if (v.getId() == ResUtil.getId(this, "hrg_accountmenu_btn_bind")) {
            // With bindEmail 1 the user goes to change password. Otherwise the user goes to a bind
            // screen: HRGBindHomeActivity for HRG_KR and HRG_IDN, and HRGBindEmailActivity
            // elsewhere. Each screen gets the selected user's uid as the uid extra.
            HRGUser user = getSelectUserBean();
            if (user == null) {
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("uid", getSelectUserBean().getUid());
            if (user.getBindEmail() == 1) {
                ActivityManager.startActivity(this, HRGChangePasswordActivity.class, intent);
            } else {
                    if (SDKConfig.getInstance().getChannel_area().equals("HRG_KR") || SDKConfig.getInstance().getChannel_area().equals("HRG_IDN")) {
                        ActivityManager.startActivity(this, HRGBindHomeActivity.class, intent);
                    } else {
                        ActivityManager.startActivity(this, HRGBindEmailActivity.class, intent);
                    }
            }
        } else if (v.getId() == ResUtil.getId(this, "hrg_accountmenu_btn_enter")) {
            HRGUser user = getSelectUserBean();
            if (user == null) {
                return;
            }
            // Types 0 and 1 send the login message at once. Types 2 to 5 first run the matching
            // third-party login, and only a successful callback sends the message, with the
            // callback's uid and nickname in the identifier and credential slots. A failed login
            // shows a snackbar and sends nothing.
            switch (user.getAccountType()) {
                case 0:
                    // Message what 3 goes to the SDK handler for login. The obj array is this
                    // activity, an identifier, a credential and the account type. Third-party
                    // logins add the platform name and the e-mail after those.
                    Message msg = Message.obtain();
                    msg.what = 3;
                    // Type 0 carries empty strings for both the identifier and the credential.
                    msg.obj = new Object[]{this, "", "", 0};
                    HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                    break;
                case 1:
                    msg = Message.obtain();
                    msg.what = 3;
                    // With isSupport_k9 set, the stored password is sent twice, joined by a bar,
                    // so a password p becomes p|p.
                    if(SDKConfig.getInstance().isSupport_k9()){
                        msg.obj = new Object[]{this, user.getEmail(), user.getPassword() + "|" + user.getPassword(), 1};
                    }else{
                        msg.obj = new Object[]{this, user.getEmail(), user.getPassword(), 1};
                    }
                    HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                    break;
                case 2:
                    // loginType is set before the login starts, so the activity result that
                    // returns from that flow reaches FacebookSDK.
                    loginType = 0;
                    FacebookSDK.login(this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String uid, String token, String platform, String nickname, String email) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                //通知server登录，返回登录结果
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, uid, nickname, 2, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "hrg_toast_login_fail");
                            }
                        }
                    });
                    break;
                case 3:
                    // Only the GoogleSDK path shows progress. Its callback dismisses it on both
                    // success and failure, so the controls are enabled again either way.
                    showProgress();

                    loginType = 1;
                    GoogleSDK.login(this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String uid, String token, String platform, String nickname, String email) {
                            dismissProgress();

                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, uid, nickname, 3, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "hrg_toast_login_fail");
                            }
                        }
                    });
                    break;

                case 4:
                    loginType = 2;
                    LineSDK.login(this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String uid, String token, String platform, String nickname, String email) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, uid, nickname, 4, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                // The LineSDK and TwSDK paths use the gf failure string; the
                                // FacebookSDK and GoogleSDK paths use the hrg one.
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });
                    break;
                case 5:
                    loginType = 3;
                    TwSDK.login(this, new EventCallback() {
                        @Override
                        public void onThirdLoginCallback(ErrorCode errorCode, String uid, String token, String platform, String nickname, String email) {
                            if (errorCode == ErrorCode.SUCCESS) {
                                Message msg = Message.obtain();
                                msg.what = 3;
                                msg.obj = new Object[]{HRGAccountMenuActivity.this, uid, nickname, 5, platform, email};
                                HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                            } else {
                                SnackbarUtil.show(HRGAccountMenuActivity.this, "gf_toast_login_fail");
                            }
                        }
                    });

                    break;
                default:
                    break;
            }
        } else if (v.getId() == ResUtil.getId(this, "hrg_accountmenu_btn_change")) {

            // When logged in, this logs out through HRGGameSDK and closes this screen. Otherwise
            // it opens HRGHomeActivity, and this activity does not call finish itself.
            if(SDKConfig.getInstance().isLogined()){
                    HRGGameSDK.getInstance().logout();
                    finish();
            }else{
                ActivityManager.startActivity(this, HRGHomeActivity.class);
            }
        } else if (v.getId() == ResUtil.getId(this, "hrg_accountmenu_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    /**
     * Builds the gf-styled list, binds the dataArray rows to it, and adds it below the account box
     * inside gf_accountmenu_relative_layout. The list fills the width and keeps a 100-pixel bottom
     * margin.
     */
    private void addListView_GF() {
        listView = new ListView(this);
        listView.setDivider(new ColorDrawable(ResUtil.getColorId(this, "gf_color_gray")));
        listView.setDividerHeight(1);
        listView.setBackground(ResUtil.getDrawable(this, "gf_shape_round_rectangle_white_2"));
        listView.setSelector(ResUtil.getColorId(this, "gf_color_light_gray"));
        listView.setPadding(2, 2, 2, 0);

        ArrayList<HashMap<String, String>> dataArray = this.dataArray;
        // With no data, the list is created but gets no adapter and no parent, so it never
        // appears, although onClick still flips isShow and the box style.
        if (dataArray == null) {
            Logger.error(TAG, "dataArray is empty");
            return;
        }

        // If building the adapter throws, the error is logged and the method returns before the
        // list is added to the layout.
        try{
            String[] mFromArr = {"name"};
            int[] mToArr = {ResUtil.getId(this, "gf_account_list_item_txt_name")};
            SimpleAdapter adapter = new SimpleAdapter(this,
                    dataArray,
                    ResUtil.getLayoutId(this, "gf_listview_account_menu_item"),
                    mFromArr,
                    mToArr);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }catch (Exception e){
            Logger.error(TAG, "error occurred");
            e.printStackTrace();
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "hrg_accountmenu_rl_account"));
        params.setMargins(0, 0, 0, 100);
        // If the layout has no container with this id, findViewById returns null and addView
        // throws. The exception is logged and the list stays detached.
        try{
            RelativeLayout menuLayout = findViewById(ResUtil.getId(this, "gf_accountmenu_relative_layout"));
            menuLayout.addView(listView, params);
        }catch (Exception e){
            Logger.error(TAG, "error occurred");
            e.printStackTrace();
        }

    }

    /**
     * Does the same as addListView_GF but with hrg resources, the container
     * hrg_accountmenu_relative_layout and 56-pixel side margins. It has no null check and no try
     * blocks, so a missing container throws out of onClick.
     */
    private void addListView_HRG() {
        listView = new ListView(this);
        listView.setDivider(new ColorDrawable(ResUtil.getColorId(this, "hrg_color_gray")));
        listView.setDividerHeight(1);
        listView.setBackground(ResUtil.getDrawable(this, "hrg_shape_round_rectangle_new_account_2"));
        listView.setSelector(ResUtil.getColorId(this, "hrg_color_light_gray"));
        listView.setPadding(2, 2, 2, 0);

        String[] mFromArr = {"name"};
        int[] mToArr = {ResUtil.getId(this, "hrg_account_list_item_txt_name")};
        SimpleAdapter adapter = new SimpleAdapter(this,
                dataArray,
                ResUtil.getLayoutId(this, "hrg_listview_account_menu_item_kr"),
                mFromArr,
                mToArr);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        RelativeLayout menuLayout = findViewById(ResUtil.getId(this, "hrg_accountmenu_relative_layout"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, ResUtil.getId(this, "hrg_accountmenu_rl_account"));
        params.setMargins(56, 0, 56, 100);
        menuLayout.addView(listView, params);
    }

    /**
     * Sets the account box background and arrow for the open or closed state. HRG_KR and HRG_IDN
     * use hrg drawables, and every other area uses the gf ones; the _1 backgrounds and up arrows
     * are for the open state.
     */
    private void changeAccountBox(boolean isShow) {
        String resId = "";
        String imgId = "";
        switch (SDKConfig.getInstance().getChannel_area()){
            case "HRG_HMT":
            case "HRG_IN":
            case "HRG_JP":
                if(isShow == true){
                    resId = "gf_shape_round_rectangle_white_1";
                    imgId = "gf_account_arrow_up";
                }else{
                    resId = "gf_shape_round_rectangle_white";
                    imgId = "gf_account_arrow_down";
                }
                break;
            case "HRG_KR":
            case "HRG_IDN":
                if(isShow == true){
                    resId = "hrg_shape_round_rectangle_new_account_1";
                    imgId = "hrg_account_arrow_up";
                }else{
                    resId = "hrg_shape_round_rectangle_new_account";
                    imgId = "hrg_account_arrow_down";
                }
                break;
            default:
                if(isShow == true){
                    resId = "gf_shape_round_rectangle_white_1";
                    imgId = "gf_account_arrow_up";
                }else{
                    resId = "gf_shape_round_rectangle_white";
                    imgId = "gf_account_arrow_down";
                }
                break;
        }
        rlAccount.setBackground(ResUtil.getDrawable(this, resId));
        imgArrow.setImageDrawable(ResUtil.getDrawable(this,imgId));
    }

    /**
     * Makes the same gf choice that changeAccountBox makes for non-hrg areas, but without checking
     * the channel area.
     */
    private void changeAccountBox_GF(boolean isShow) {
        String resId;
        String imgId;
        if (isShow) {
            resId = "gf_shape_round_rectangle_white_1";
            imgId = "gf_account_arrow_up";
        } else {
            resId = "gf_shape_round_rectangle_white";
            imgId = "gf_account_arrow_down";
        }
        rlAccount.setBackground(ResUtil.getDrawable(this, resId));
        imgArrow.setImageDrawable(ResUtil.getDrawable(this, imgId));
    }

    /**
     * Called by selectUserAtIndex and by the bind and enter handlers to find the user they act on.
     */
    private HRGUser getSelectUserBean() {
        // The selection is the stored index of the picked label, so two users with the same label
        // stay apart. An empty label means nothing has been selected yet, and null is returned.
        String accountName = txtAccount.getText().toString();
        if (accountName == null || "".equals(accountName)) {
            return null;
        }
        // The index relies on displayList being built in the same order as the user list. This
        // re-reads the user list from AccountUtil instead of keeping a copy. If that list changed
        // after initData ran, the index may point to a different user or fall out of range.
        return AccountUtil.getInstance().getUserList().get(selectIndex);
    }

    /**
     * The selection is applied first, then the list hides and the box returns to its closed look.
     * isShow is reset so the next tap on the account text opens the list instead of hiding it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectUserAtIndex(position);
        listView.setVisibility(View.GONE);
        changeAccountBox(false);
        isShow = false;
    }

    /**
     * Empty and does not call super, so the back key does nothing here; the screen is left only
     * through its buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login class chosen by the last enter tap gets the result, and it gets every
        // request code, not only its own.
        if (loginType == 0) {
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 1) {
            GoogleSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 2) {
            LineSDK.onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 3) {
            TwSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Besides the base progress, hides the enter button, shows the spinner and disables the other
     * three controls. runOnUiThread lets a login callback call this from any thread; on the UI
     * thread the block runs at once.
     */
    @Override
    public void showProgress(){
        super.showProgress();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnEnterGame.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                txtAccount.setEnabled(false);
                btnBindAccount.setEnabled(false);
                btnChangeAccount.setEnabled(false);
            }
        });
    }

    /**
     * Reverses showProgress: the spinner is swapped back for the enter button and the same three
     * controls are enabled again.
     */
    @Override
    public void dismissProgress(){
        super.dismissProgress();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnEnterGame.setVisibility(View.VISIBLE);
                txtAccount.setEnabled(true);
                btnBindAccount.setEnabled(true);
                btnChangeAccount.setEnabled(true);
            }
        });
    }

}
