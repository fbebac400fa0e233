/*
 * Shows the account login screen. It picks a layout by the configured channel area and routes
 * every control to one click handler. The login button checks the email and a 6 to 20 character
 * letter-or-digit password, then sends the activity, the email and the MD5 of the password to the
 * SDK's handler as a message, so the request itself runs outside this class. The other controls
 * open the home, password-reset or register screens, or customer service. showProgress and
 * dismissProgress swap the login button for the spinner and lock or unlock the inputs while a
 * request is running.
 */
package com.rendanex.sdk.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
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

public class HRGLoginActivity extends HRGBaseActivity implements View.OnClickListener {
    /**
     * Typed as View because the back control is an ImageView in some layouts and a TextView in
     * others; here it only needs a click listener and setEnabled.
     */
    private View imgBack;
    private EditText edtEmail;
    private EditText edtPwd;
    private TextView txtForgotPwd;
    private Button btnLogin;
    private ProgressBar pb;
    private TextView txtSignup;
    private TextView txtHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // IDN and KR share one layout, and any unlisted area falls back to the same layout as
        // HRG_IN.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_login_in"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_login_kr"));
                break;
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_login_jp"));
                break;
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_login_hmt"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_login_in"));
        }
        initView();
        initListener();
    }

    private void initView() {
        // The cast must match the widget class in the layout onCreate chose, so this switch has to
        // stay aligned with that one: IDN and KR layouts hold a TextView here, the others an
        // ImageView.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
            case "HRG_JP":
            case "HRG_HMT":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_login_img_back"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_login_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_login_img_back"));
                break;
        }
        edtEmail = findViewById(ResUtil.getId(this, "hrg_login_edt_email"));
        edtPwd = findViewById(ResUtil.getId(this, "hrg_login_edt_pwd"));
        // Forces the default typeface on the password field, whatever the layout or its input type
        // set.
        edtPwd.setTypeface(Typeface.DEFAULT);
        // For Arabic locales the fields are aligned to the end edge so right-to-left text lines
        // up.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        txtForgotPwd = findViewById(ResUtil.getId(this, "hrg_login_txt_forget_pwd"));
        btnLogin = findViewById(ResUtil.getId(this, "hrg_login_btn_login"));
        pb = findViewById(ResUtil.getId(this, "hrg_login_pb_login"));
        txtSignup = findViewById(ResUtil.getId(this, "hrg_login_txt_signup"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_login_txt_help"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        txtForgotPwd.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        txtSignup.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // IDs are resolved by name through ResUtil at runtime, so each branch must use the same
        // name initView used to find the view.
        if (id == ResUtil.getId(this, "hrg_login_img_back")) {
            ActivityManager.startActivity(this, HRGHomeActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_login_txt_forget_pwd")) {
            ActivityManager.startActivity(this, HRGForgotPasswordActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_login_btn_login")) {
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            // Validation stops at the first failure and shows a single snackbar; nothing is sent
            // unless both checks pass.
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
                return;
            }
            // A password must be 6 to 20 characters and pass isLetterOrNumber, so "abc12" (5
            // characters) or any 21-character string is rejected before the character check runs.
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            // account login request, handled by the SDK handler
            Message message = Message.obtain();
            // The object array carries the activity, the email, the MD5 of the password and the
            // integer 1, in that order; the plain password is not put in the message.
            message.what = 3;
            message.obj = new Object[]{this, email, MD5Util.encode(pwd), 1};
            HRGGameSDK.getInstance().getHandler().sendMessage(message);
        } else if (id == ResUtil.getId(this, "hrg_login_txt_signup")) {
            ActivityManager.startActivity(this, HRGRegisterActivity.class);
        } else if (id == ResUtil.getId(this, "hrg_login_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling ends this screen, the home screen is started.
        ActivityManager.startActivity(this, HRGHomeActivity.class);
    }

    @Override
    public void showProgress() {
        // Posted through runOnUiThread so it can be called from any thread. The button is hidden
        // rather than disabled so it cannot be tapped again, while the help link stays enabled.
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnLogin.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtEmail.setEnabled(false);
                edtPwd.setEnabled(false);
                txtForgotPwd.setEnabled(false);
                txtSignup.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        // Undoes each change showProgress made, so the form is usable again once the request ends.
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnLogin.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtEmail.setEnabled(true);
                edtPwd.setEnabled(true);
                txtForgotPwd.setEnabled(true);
                txtSignup.setEnabled(true);
            }
        });
    }
}
