/*
 * Lets the user attach an email and password to the account named by the "uid" extra, once the
 * policy box is ticked. The channel area from SDKConfig picks both the layout and the view type of
 * the back control. The policy choice is read from DeviceUtil and written back to it, so other
 * screens see the same choice. A bind click checks the inputs locally, then passes the uid, email,
 * MD5 of the password and this activity to the SDK handler as message 7. showProgress and
 * dismissProgress lock and unlock the form while that request runs.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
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

public class HRGBindEmailActivity extends HRGBaseActivity implements View.OnClickListener {
    private View imgBack;
    private EditText edtEmail, edtPwd, edtConfirmPwd;
    private TextView txtOption, txtHelp;
    private AutoWidthTextView txtPolicy;
    private Button btnBind;
    /**
     * Mirrors the persisted DeviceUtil policy flag; changeOption keeps both in step and gates the
     * bind button on it.
     */
    private boolean isAgreed;
    /**
     * The "-1" default is replaced in onCreate by the intent extra, which is null when the
     * launching intent has no "uid" extra.
     */
    private String uid = "-1";
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel area picks one of three layouts; any unlisted area falls back to the "_in"
        // layout, the same one used for HRG_IN.
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email_in"));
                break;
            case "HRG_KR":
            case "HRG_IDN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email_kr"));
                break;
            case "HRG_HMT":
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_bind_email"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_bind_email_in"));
                break;
        }
        // initView must run after setContentView, because every findViewById lookup resolves
        // against the layout chosen just above.
        initView();
        initListener();
        // Read after the views are built; onClick, onBackPressed and the bind message all use this
        // value, not anything from the layout.
        uid = getIntent().getStringExtra("uid");
    }

    private void initView() {
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
            case "HRG_HMT":
            case "HRG_JP":
                // The field is typed as View because the same id is an ImageView in these layouts
                // and a TextView in the KR/IDN ones. A cast that does not match the inflated view
                // throws ClassCastException.
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_bindemail_img_back"));
                break;
        }
        edtEmail = findViewById(ResUtil.getId(this, "hrg_bindemail_edt_email"));
        edtPwd = findViewById(ResUtil.getId(this, "hrg_bindemail_edt_pwd"));
        edtPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_bindemail_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        txtOption = findViewById(ResUtil.getId(this, "hrg_bindemail_txt_option"));
        // For an Arabic default locale, password text and the option label are aligned to the end
        // edge.
        if (Locale.getDefault().getLanguage().equals("ar")){
            edtPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            txtOption.setLayoutParams(layoutParams);
        }
        txtPolicy = findViewById(ResUtil.getId(this, "hrg_bindemail_txt_policy"));
        btnBind = findViewById(ResUtil.getId(this, "hrg_bindemail_btn_bind"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_bindemail_txt_help"));
        // The starting state comes from the stored flag, so a choice made on HRGBindHomeActivity
        // carries over to this screen.
        isAgreed = DeviceUtil.isPolicyAgreed(this);
        changeOption(isAgreed);
        pb = findViewById(ResUtil.getId(this, "progressBar3"));
    }

    private void initListener() {
        imgBack.setOnClickListener(this);
        txtOption.setOnClickListener(this);
        txtPolicy.setOnClickListener(this);
        btnBind.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "hrg_bindemail_img_back")){
            // The on-screen back control goes to the account menu, while the system back key
            // (onBackPressed) goes to the bind home screen.
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        }else if(id == ResUtil.getId(this, "hrg_bindemail_txt_option")){
            // Each tap flips the agreement, updates the icon and button, and persists the new
            // value.
            isAgreed = !isAgreed;
            changeOption(isAgreed);
        }else if(id == ResUtil.getId(this, "hrg_bindemail_txt_policy")){
            Intent intent = new Intent(this, HRGPolicyActivity.class);
            intent.putExtra("isServicePage",true);
            // The policy page opens in service mode; a RESULT_OK reply under request code 10002 is
            // handled in onActivityResult.
            startActivityForResult(intent, 10002);
        }else if(id == ResUtil.getId(this, "hrg_bindemail_btn_bind")){
            hideKeyboard();
            String email = edtEmail.getText().toString();
            String pwd = edtPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();
            // Checks stop at the first failure, each showing its own snackbar, in this order:
            // email format, password rules, confirmation match.
            if (!StringUtil.isEmail(email)){
                SnackbarUtil.show(this, "hrg_toast_email_invalid");
                return;
            }
            // The password must be 6 to 20 characters and pass StringUtil.isLetterOrNumber. For
            // example, "abc12" (5 characters) is rejected here, while "abc123" reaches the match
            // check if it passes that test.
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)){
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            if (!pwd.equals(confirmPwd)){
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }
            // Message 7 carries uid, email, MD5 of the password and this activity; the activity
            // reference lets the handler reach this screen, for example through
            // showProgress/dismissProgress.
            Message msg = Message.obtain();
            msg.what = 7;
            msg.obj = new Object[]{uid, email, MD5Util.encode(pwd), this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        }else if(id == ResUtil.getId(this, "hrg_bindemail_txt_help")){
            Tools.contactCustomerService(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Coming back from the policy page with RESULT_OK only ever sets agreement on. An unticked
        // box becomes ticked, and a ticked one is left as is.
        if (requestCode == 10002 && resultCode == RESULT_OK){
            if (!isAgreed){
                isAgreed = !isAgreed;
                changeOption(isAgreed);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Passes the uid back, so the bind home screen keeps the same account when the user leaves
        // this screen.
        Intent intent = new Intent();
        intent.putExtra("uid", uid);
        ActivityManager.startActivity(this, HRGBindHomeActivity.class, intent);
    }

    private void changeOption(boolean isSelect){
        String drawName = isSelect ? "hrg_shape_round_rectangle_brown" : "hrg_shape_round_rectangle_gray";
        Drawable d = isSelect ? ResUtil.getDrawable(this, "hrg_home_selected") : ResUtil.getDrawable(this, "hrg_home_normal");
        // setCompoundDrawables uses the drawable's own bounds, so they must be set first; here
        // they are a 30x30 pixel box.
        d.setBounds(0, 0, 30, 30);
        txtOption.setCompoundDrawables(d,null,null,null);
        btnBind.setBackground(ResUtil.getDrawable(this, drawName));
        // The bind button is enabled only while agreed, and its background switches between the
        // brown and gray shapes to match.
        btnBind.setEnabled(isSelect);
        DeviceUtil.setPolicyAgreed(this, isSelect);
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Posted to the UI thread so the handler can call this from any thread. txtHelp is left
        // enabled during the request.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnBind.setVisibility(View.INVISIBLE);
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
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reverses exactly the views changed by showProgress, restoring the bind button in
                // place of the progress bar.
                pb.setVisibility(View.INVISIBLE);
                btnBind.setVisibility(View.VISIBLE);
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
