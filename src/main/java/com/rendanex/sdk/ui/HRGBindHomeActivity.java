/*
 * Entry screen for binding an account, offering Facebook, Google or email. Facebook and Google
 * logins run only after the stored policy flag is set. On success each sends message 18 to the SDK
 * handler with this activity, the openId, nickname, a numeric type (2 for Facebook, 3 for Google),
 * platform and email. Email binding opens HRGBindEmailActivity and forwards the uid received in
 * the intent. loginType records which third-party SDK started last, so onActivityResult can hand
 * non-policy results to that SDK.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class HRGBindHomeActivity extends HRGBaseActivity implements View.OnClickListener {

    private Button btnBindEmail;
    private TextView txtOption, txtBack, txtHelp;
    /**
     * imgGoogle is a TextView like txtFacebook; only its click listener is used.
     */
    private TextView txtFacebook,imgGoogle;
    private boolean isAgreed = false;
    private AutoWidthTextView txtPolicy;


    /**
     * 0 means Facebook and 1 means Google. Because it defaults to 0, any non-policy result that
     * arrives before a Google click goes to FacebookSDK.
     */
    private int loginType;
    /**
     * Replaced by the "uid" extra in onCreate and forwarded unchanged to HRGBindEmailActivity.
     */
    private String curuserID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayoutId(this, "hrg_bind_home"));
        initView();
        initListener();
        curuserID = getIntent().getStringExtra("uid");
    }

    private void initView(){
        txtBack = findViewById(ResUtil.getId(this, "hrg_bindhome_img_back"));
        btnBindEmail = findViewById(ResUtil.getId(this, "hrg_bindhome_btn_bind_email"));
        txtFacebook = findViewById(ResUtil.getId(this, "hrg_bindhome_btn_bind_faccbook"));
        imgGoogle = findViewById(ResUtil.getId(this, "hrg_bindhome_btn_bind_google"));
        txtOption = findViewById(ResUtil.getId(this, "hrg_bindhome_txt_option"));
        if (Locale.getDefault().getLanguage().equals("ar")){
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            txtOption.setLayoutParams(layoutParams);
        }
        txtPolicy = findViewById(ResUtil.getId(this, "hrg_bindhome_txt_policy"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_bindhome_txt_help"));
        // Without an existing account the back control is hidden, and onBackPressed also does
        // nothing, so the user cannot leave to the account menu.
        if (!AccountUtil.getInstance().existAccount()){
            txtBack.setVisibility(View.INVISIBLE);
        }
        // Starts from the persisted flag shared with HRGBindEmailActivity rather than from the
        // field default.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
    }

    private void initListener(){
        txtBack.setOnClickListener(this);
        btnBindEmail.setOnClickListener(this);
        txtFacebook.setOnClickListener(this);
        imgGoogle.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "hrg_bindhome_img_back")){
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        }else if (id == ResUtil.getId(this, "hrg_bindhome_btn_bind_faccbook")){
            //Facebook
            if (checkOption()){
                // Set before login starts, so the activity result produced by the Facebook flow
                // reaches FacebookSDK in onActivityResult.
                loginType = 0;
                FacebookSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode code, String openId, String token, String platform, String nickname, String email) {
                        if (code == ErrorCode.SUCCESS){
                            Message msg = Message.obtain();
                            msg.what = 18;
                            // The token from the callback is not forwarded; the handler gets this
                            // activity, openId, nickname, type 2, platform and email.
                            msg.obj = new Object[]{HRGBindHomeActivity.this,openId, nickname, 2, platform, email};
                            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                        }else {
                            SnackbarUtil.show(HRGBindHomeActivity.this, "hrg_toast_login_fail");
                        }
                    }
                });
            }
        }else if (id == ResUtil.getId(this, "hrg_bindhome_btn_bind_google")){
            //Google
            if (checkOption()){
                // Unlike the Facebook path, Google shows progress first, and the callback
                // dismisses it whether login succeeds or fails.
                showProgress();
                loginType = 1;
                GoogleSDK.login(this, new EventCallback() {
                    @Override
                    public void onThirdLoginCallback(ErrorCode code, String openId, String token, String platform, String nickname, String email) {
                        HRGBindHomeActivity.this.dismissProgress();
                        if (code == ErrorCode.SUCCESS){
                            Message msg = Message.obtain();
                            msg.what = 18;
                            // Same layout as the Facebook message, with type 3 marking Google.
                            msg.obj = new Object[]{HRGBindHomeActivity.this,openId, nickname, 3, platform, email};
                            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
                        }else {
                            SnackbarUtil.show(HRGBindHomeActivity.this, "hrg_toast_login_fail");
                        }
                    }
                });
            }
        }else if (id == ResUtil.getId(this, "hrg_bindhome_txt_option")){
            // Flips the agreement and persists it through changeOption; no button here is gated by
            // it, and checkOption reads the stored value at click time.
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        }else if(id == ResUtil.getId(this, "hrg_bindhome_txt_policy")){
            startActivityForResult(new Intent(this, HRGPolicyActivity.class), 10002);
        }else if(id == ResUtil.getId(this, "hrg_bindhome_txt_help")){
            Tools.contactCustomerService(this);
        }else if(id == ResUtil.getId(this, "hrg_bindhome_btn_bind_email")){
            Intent intent = new Intent();
            intent.putExtra("uid",curuserID);
            ActivityManager.startActivity(this, HRGBindEmailActivity.class,intent);
        }
    }

    private void changeOption(boolean isSelect){
        Drawable d = isSelect ? ResUtil.getDrawable(this, "hrg_home_selected") : ResUtil.getDrawable(this, "hrg_home_normal");
        d.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(d,null,null,null);
        // Unlike HRGBindEmailActivity there is no button to enable; this screen only updates the
        // icon and the stored flag.
        DeviceUtil.setPolicyAgreed(this, isSelect);
    }

    private boolean checkOption(){
        // Reads the stored flag rather than isAgreed; the two agree because every change goes
        // through changeOption.
        if (!DeviceUtil.isPolicyAgreed(this)){
            ToastUtil.showWithResName("hrg_home_policy_tips");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour is never invoked, so with no existing account the back key
        // does nothing.
        if (AccountUtil.getInstance().existAccount()){
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10002 is the policy page. A RESULT_OK reply ticks agreement if it was off, and
        // the early return keeps policy results away from the login SDKs.
        if (requestCode == 10002){
            if (resultCode == RESULT_OK){
                if (!isAgreed){
                    isAgreed = !isAgreed;
                    changeOption(isAgreed);
                }
            }
            return;
        }
        // Any other result goes to the SDK chosen by the most recent login click.
        if (loginType == 0){
            FacebookSDK.onActivityResult(requestCode, resultCode, data);
        }else if (loginType == 1){
            GoogleSDK.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Only the back control and email button are locked; the Facebook and Google entries stay
        // clickable during progress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtBack.setEnabled(false);
                btnBindEmail.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtBack.setEnabled(true);
                btnBindEmail.setEnabled(true);
            }
        });
    }
}
