/*
 * Collects a new password twice for an account reset, checks it locally and hands the request to
 * the SDK's shared handler. onCreate picks a layout by channel area, initView binds views whose
 * classes depend on that layout, and the email and code extras are kept for the click handler. The
 * reset button validates the input, then posts a message carrying the hashed password and this
 * activity. showProgress and dismissProgress lock and unlock the form around the request, and both
 * back paths return to the forgot-password screen and finish this one.
 */
package com.rendanex.sdk.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.Locale;

public class HRGResetPasswordActivity extends HRGBaseActivity implements View.OnClickListener {

    /**
     * Typed as View because the same id is an ImageView in some layouts and a TextView in others.
     */
    private View imgBack;
    private Button btnReset;
    private EditText edtNewPwd;
    private EditText edtConfirmPwd;

    private TextView txtHelp;
    private ProgressBar pb;

    /**
     * Filled from the launching intent in onCreate; code falls back to -1 when that extra is
     * absent.
     */
    private String email = "";
    private int code = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout chosen here decides which view class sits behind each id, so initView's casts
        // must follow the same area grouping. KR and IDN use the "_kr" layout, while IN and any
        // unknown area share the "_in" layout.
        switch (SDKConfig.getInstance().getChannel_area()){
            case "HRG_JP":
            case "HRG_HMT":
                // 港澳台，日本
                setContentView(ResUtil.getLayoutId(this, "gf_activity_reset_password"));
                break;
            case "HRG_KR":
            case "HRG_IDN":
                // 韩国，印尼
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_reset_password_kr"));
                break;
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_reset_password_in"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_reset_password_in"));
                break;
        }

        initView();

        initListener();

        email = getIntent().getStringExtra("email");
        code = getIntent().getIntExtra("code", -1);
    }

    private void initView() {
        // Casts mirror onCreate's layout choice; a cast that disagrees with the inflated view's
        // class throws ClassCastException.
        switch (SDKConfig.getInstance().getChannel_area()){
            case "HRG_JP":
            case "HRG_HMT":
            case "HRG_IN":
                // 港澳台，日本，印度
                imgBack = (ImageView)findViewById(ResUtil.getId(this, "hrg_resetpwd_img_back"));
                break;
            case "HRG_KR":
            case "HRG_IDN":
                // 韩国，印尼
                imgBack = (TextView)findViewById(ResUtil.getId(this, "hrg_resetpwd_img_back"));
                break;
            default:
                imgBack = (ImageView)findViewById(ResUtil.getId(this, "hrg_resetpwd_img_back"));
                break;
        }


        edtNewPwd = findViewById(ResUtil.getId(this, "hrg_resetpwd_edt_new_pwd"));
        // The default typeface plus a password transformation masks the input while keeping the
        // regular font.
        edtNewPwd.setTypeface(Typeface.DEFAULT);
        edtNewPwd.setTransformationMethod(new PasswordTransformationMethod());

        edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_resetpwd_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());

        // Arabic reads right to left, so both fields align their text to the end edge.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }

        btnReset = findViewById(ResUtil.getId(this, "hrg_resetpwd_btn_reset"));
        pb = findViewById(ResUtil.getId(this, "hrg_resetpwd_pb_reset"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_resetpwd_txt_help"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    /**
     * Ids are looked up by name through ResUtil rather than R constants, so each branch compares
     * against an id resolved at click time.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResUtil.getId(this, "hrg_resetpwd_img_back")) {
            ActivityManager.startActivity(this, HRGForgotPasswordActivity.class);
        }
        else if (v.getId() == ResUtil.getId(this, "hrg_resetpwd_btn_reset")) {
            hideKeyboard();

            String newPwd = edtNewPwd.getText().toString();
            String cfmPwd = edtConfirmPwd.getText().toString();
            // Length must be 6 to 20 inclusive before the character check applies; for example
            // "abc12" (5 chars) fails and "abc123" passes the length test. Checks stop at the
            // first failure and show one snackbar.
            if (newPwd.length() < 6 ||
                    newPwd.length() > 20 ||
                    !StringUtil.isLetterOrNumber(newPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }

            if (!newPwd.equals(cfmPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }

            // Only the MD5 of the password leaves this screen; the payload is an Object array of
            // email, code, hashed password and this activity, in that order, sent with what set to
            // 15.
            Message message = Message.obtain();
            message.what = 15;
            message.obj = new Object[]{email, code, MD5Util.encode(newPwd),this};
            HRGGameSDK.getInstance().getHandler().sendMessage(message);
        }
        else if (v.getId() == ResUtil.getId(this, "hrg_resetpwd_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    @Override
    public void onBackPressed() {
        ActivityManager.startActivity(this, HRGForgotPasswordActivity.class);
    }

    /**
     * runOnUiThread lets callers on any thread use this, while the views are only touched on the
     * UI thread. Hiding the button while the bar shows keeps it from being pressed again
     * mid-request.
     */
    @Override
    public void showProgress() {
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnReset.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtNewPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
            }
        });
    }

    /**
     * Undoes every change made by showProgress, also on the UI thread.
     */
    @Override
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnReset.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtNewPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
            }
        });
    }
}
