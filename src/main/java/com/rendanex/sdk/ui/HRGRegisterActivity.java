/*
 * Runs the sign-up screen. It picks a layout by channel area, tracks a register_start event, and
 * enables the sign-up button only while a saved policy-agreement flag is true; the check option,
 * the policy screen's result and the config all set that flag. When the config says the policy
 * cannot be shown, agreement is forced on and both policy controls are hidden. Signing up checks
 * the email, the password's length and characters, and that both password fields match, then sends
 * the email, the password hash and the activity to the SDK handler as a message. The progress
 * overrides hide the button and lock the form, and back navigation returns to login.
 */
package com.rendanex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.MD5Util;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class HRGRegisterActivity extends HRGBaseActivity implements View.OnClickListener {
    /**
     * Mirrors the value stored through DeviceUtil. changeOption writes it back on each call, so
     * the two stay in step.
     */
    private boolean isAgreed;
    /**
     * View-typed because the back control is an ImageView or a TextView, depending on the layout
     * chosen in onCreate.
     */
    private View imgBack;
    private EditText edtEmail;
    private EditText edtPwd;
    private EditText edtConfirmPwd;
    private TextView txtOption;
    private AutoWidthTextView txtPolicy;
    private Button btnSignup;
    private ProgressBar pb;
    private TextView txtHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_register_in"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_register_kr"));
                break;
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_register_jp"));
                break;
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_register_hmt"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_register_in"));
        }
        initView();
        initListener();

        HRGGameSDK.getInstance().trackEvent("register_start");
    }

    private void initView() {
        // Must stay in step with the layout switch in onCreate, because the cast fails if the
        // chosen layout holds a different widget class.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
            case "HRG_JP":
            case "HRG_HMT":
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_signup_img_back"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_signup_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_signup_img_back"));
        }

        edtEmail = findViewById(ResUtil.getId(this, "hrg_signup_edt_email"));
        edtPwd = findViewById(ResUtil.getId(this, "hrg_signup_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);
        // Masks both password fields in code, whatever the layout declares.
        edtPwd.setTransformationMethod(new PasswordTransformationMethod());
        edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_signup_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd.setTransformationMethod(new PasswordTransformationMethod());
        txtOption = findViewById(ResUtil.getId(this, "hrg_signup_txt_option"));
        // For the Arabic locale the password fields align to the end edge, and the option's layout
        // params are replaced with WRAP_CONTENT params whose gravity is END.
        if (Locale.getDefault().getLanguage().equals("ar")) {
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.END;
            txtOption.setLayoutParams(params);
        }
        txtPolicy = findViewById(ResUtil.getId(this, "hrg_signup_txt_policy"));
        btnSignup = findViewById(ResUtil.getId(this, "hrg_signup_btn_signup"));
        pb = findViewById(ResUtil.getId(this, "hrg_signup_pb_signup"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_signup_txt_help"));

        isAgreed = DeviceUtil.isPolicyAgreed(this);
        // When the policy cannot be shown, the user is treated as agreed and that is saved, so the
        // sign-up button works without the option. Otherwise changeOption applies the stored
        // choice, which fires agree_agreement again if it was already true.
        if (!SDKConfig.getInstance().isCanShowPolicy()) {
            isAgreed = true;
            DeviceUtil.setPolicyAgreed(this, true);
            txtPolicy.setVisibility(View.GONE);
            txtOption.setVisibility(View.GONE);
        } else {
            changeOption(isAgreed);
        }
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        btnSignup.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getId(this, "hrg_signup_img_back")) {
            ActivityManager.startActivity(this, HRGLoginActivity.class);
            finish();
        } else if (id == ResUtil.getId(this, "hrg_signup_txt_option")) {
            // Flips the field first and passes the new value, so one tap on an agreed option
            // disables sign-up and saves false.
            changeOption(isAgreed = !isAgreed);
        } else if (id == ResUtil.getId(this, "hrg_signup_txt_policy")) {
            Intent intent = new Intent(this, HRGPolicyActivity.class);
            intent.putExtra("isServicePage", true);
            // onActivityResult matches request code 10002 when the policy screen returns.
            startActivityForResult(intent, 10002);
        } else if (id == ResUtil.getId(this, "hrg_signup_btn_signup")) {
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            if (!StringUtil.isEmail(email)) {
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
                return;
            }
            // Same rule as login: 6 to 20 characters that pass isLetterOrNumber.
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            // Checked last, so a mismatch is reported only once the email and the password itself
            // are valid.
            if (!pwd.equals(confirmPwd)) {
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }

            // account registration request, handled by the SDK handler
            Message message = Message.obtain();
            message.what = 5;
            // The order here is email, password MD5, then activity, unlike the login message,
            // which puts the activity first.
            message.obj = new Object[]{email, MD5Util.encode(pwd), this};
            HRGGameSDK.getInstance().getHandler().sendMessage(message);

        } else if (id == ResUtil.getId(this, "hrg_signup_txt_help")) {
            Tools.contactCustomerService(this);
        }
    }

    /**
     * 文本前的标识图片的切换
     */
    private void changeOption(boolean isAgreed) {
        // true gives the brown background, the selected icon and an enabled button; false gives
        // gray, the normal icon and a disabled button.
        String buttonBgName = isAgreed ? "hrg_shape_round_rectangle_brown" : "hrg_shape_round_rectangle_gray";
        String iconName = isAgreed ? "hrg_home_selected" : "hrg_home_normal";
        Drawable left = ResUtil.getDrawable(this, iconName);
        // Drawables passed to setCompoundDrawables need explicit bounds; here they are 30 by 30
        // pixels.
        left.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(left, null, null, null);
        btnSignup.setBackground(ResUtil.getDrawable(this, buttonBgName));
        btnSignup.setEnabled(isAgreed);
        // Saved on every call, including the one from initView, so the stored flag matches what
        // the option shows.
        DeviceUtil.setPolicyAgreed(this, isAgreed);

        if (isAgreed)
            HRGGameSDK.getInstance().trackEvent("agree_agreement");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10002) {
            if (resultCode == Activity.RESULT_OK) {
                // Only turns agreement on: returning with RESULT_OK while already agreed changes
                // nothing, and any other result keeps the current choice.
                if (!isAgreed) changeOption(isAgreed = !isAgreed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it opens login and closes this screen.
        ActivityManager.startActivity(this, HRGLoginActivity.class);
        finish();
    }

    @Override
    public void showProgress() {
        // Posted through runOnUiThread so it can be called from any thread. The sign-up button is
        // hidden so it cannot be tapped again, while help stays enabled.
        super.showProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnSignup.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtEmail.setEnabled(false);
                edtPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
                txtOption.setEnabled(false);
                txtPolicy.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        // Restores each view that showProgress changed.
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
                btnSignup.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtEmail.setEnabled(true);
                edtPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
                txtOption.setEnabled(true);
                txtPolicy.setEnabled(true);
            }
        });
    }
}
