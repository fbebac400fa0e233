/*
 * Lets a signed-in user change the password of the account named by the "uid" extra. As on the
 * bind email screen, the channel area chooses the layout and the view type of the back control. A
 * change click validates the fields locally, then sends message 9 to the SDK handler with the uid,
 * the MD5 of the old and new passwords, and this activity. showProgress and dismissProgress lock
 * and unlock the form around that request.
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

public class HRGChangePasswordActivity extends HRGBaseActivity implements View.OnClickListener {
    private View imgBack;
    private EditText edtOldPwd, edtNewPwd, edtConfirmPwd;
    private Button btnChange;
    private ProgressBar pb;
    private TextView txtHelp;

    /**
     * The "-1" default is replaced in onCreate by the intent extra, which is null when no "uid"
     * extra was supplied.
     */
    private String uid = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_change_password_in"));
                break;
            case "HRG_KR":
            case "HRG_IDN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_change_password_kr"));
                break;
            case "HRG_HMT":
            case "HRG_JP":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_change_password"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_change_password_in"));
                break;
        }

        initView();
        initListener();
        uid = getIntent().getStringExtra("uid");
    }

    private void initView(){
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
            case "HRG_HMT":
            case "HRG_JP":
                // imgBack is held as a View because its class differs by layout; a cast that does
                // not match the inflated view throws ClassCastException.
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_changepwd_img_back"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_changepwd_img_back"));
                break;
            default:
                imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_changepwd_img_back"));
                break;
        }
        edtOldPwd = findViewById(ResUtil.getId(this, "hrg_changepwd_edt_old_pwd"));
        edtOldPwd.setTypeface(Typeface.DEFAULT);
        edtNewPwd = findViewById(ResUtil.getId(this, "hrg_changepwd_edt_new_pwd"));
        edtNewPwd.setTypeface(Typeface.DEFAULT);
        edtConfirmPwd = findViewById(ResUtil.getId(this, "hrg_changepwd_edt_confirm_pwd"));
        edtConfirmPwd.setTypeface(Typeface.DEFAULT);
        // For an Arabic default locale, all three password fields align their text to the end
        // edge.
        if (Locale.getDefault().getLanguage().equals("ar")){
            edtOldPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtNewPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            edtConfirmPwd.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        btnChange = findViewById(ResUtil.getId(this, "hrg_changepwd_btn_change"));
        pb = findViewById(ResUtil.getId(this, "hrg_changepwd_pb_change"));
        txtHelp = findViewById(ResUtil.getId(this, "hrg_changepwd_txt_help"));
    }

    private void initListener(){
        imgBack.setOnClickListener(this);
        btnChange.setOnClickListener(this);
        txtHelp.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtil.getId(this, "hrg_changepwd_img_back")){
            // The on-screen back control opens the account menu, whereas the system back key opens
            // HRGHomeActivity.
            ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
        }else if (id == ResUtil.getId(this, "hrg_changepwd_btn_change")){
            hideKeyboard();
            String oldPwd = edtOldPwd.getText().toString();
            String pwd = edtNewPwd.getText().toString();
            String confirmPwd = edtConfirmPwd.getText().toString();

            // The old password is only checked for being non-empty; its length and characters are
            // left for the request to settle.
            if (StringUtil.isEmpty(oldPwd)){
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            // The new password follows the bind rules: 6 to 20 characters passing
            // isLetterOrNumber. A 21-character entry stops here with the invalid-password
            // snackbar.
            if (pwd.length() < 6 || pwd.length() > 20 || !StringUtil.isLetterOrNumber(pwd)){
                SnackbarUtil.show(this, "hrg_toast_pwd_invalid");
                return;
            }
            if (!pwd.equals(confirmPwd)){
                SnackbarUtil.show(this, "hrg_toast_pwd_not_match");
                return;
            }

            Message msg = Message.obtain();
            msg.what = 9;
            // Both passwords are MD5-encoded before leaving the screen; the array order is uid,
            // old hash, new hash, activity.
            msg.obj = new Object[]{uid, MD5Util.encode(oldPwd), MD5Util.encode(pwd),  this};
            HRGGameSDK.getInstance().getHandler().sendMessage(msg);
        }else if(id == ResUtil.getId(this, "hrg_changepwd_txt_help")){
            Tools.contactCustomerService(this);
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides the default back handling completely, so this screen never simply finishes and
        // always opens HRGHomeActivity.
        ActivityManager.startActivity(this, HRGHomeActivity.class);
    }


    @Override
    public void showProgress() {
        super.showProgress();
        // Runs on the UI thread so the handler can call it from any thread. txtHelp stays enabled,
        // so customer service remains reachable.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnChange.setVisibility(View.INVISIBLE);
                pb.setVisibility(View.VISIBLE);
                imgBack.setEnabled(false);
                edtOldPwd.setEnabled(false);
                edtNewPwd.setEnabled(false);
                edtConfirmPwd.setEnabled(false);
            }
        });
    }

    @Override
    public void dismissProgress() {
        super.dismissProgress();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Restores every view that showProgress changed, swapping the progress bar back to
                // the change button.
                pb.setVisibility(View.INVISIBLE);
                btnChange.setVisibility(View.VISIBLE);
                imgBack.setEnabled(true);
                edtOldPwd.setEnabled(true);
                edtNewPwd.setEnabled(true);
                edtConfirmPwd.setEnabled(true);
            }
        });
    }
}
