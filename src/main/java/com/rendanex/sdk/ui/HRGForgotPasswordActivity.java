/*
 * Lets a user reset a forgotten password by email in two steps: request a code, then submit it.
 * Each click validates its input and hands the step to the SDK's shared handler as a Message whose
 * obj carries the email, the literal "forgetPassword" and this activity as its last element.
 * changeSendState, showProgress and dismissProgress are public and post their view changes onto
 * the UI thread, so they can be called from any thread. A TimeCount countdown, rebuilt on every
 * valid send click, keeps the send button disabled and shows the seconds left until it re-enables
 * the button.
 */
package com.rendanex.sdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.StringUtil;
import com.rendanex.sdk.utils.Tools;

import java.util.Locale;

public class HRGForgotPasswordActivity extends HRGBaseActivity implements View.OnClickListener {

	private View imgBack;
	private EditText edtEmail;
	private Button btnSend;
	private EditText edtCode;
	private Button btnConfirm;
	private TextView txtHelp;
	private ProgressBar pbSend;
	private ProgressBar pbConfirm;

	/**
	 * Cooldown in seconds, multiplied by 1000 when the timer is built, so 60 gives a 60000 ms
	 * countdown ticking every 1000 ms. Being static, it is shared by every instance of the
	 * activity.
	 */
	private static long cooldownTime = 60;// 有效验证码发送间隔
	/**
	 * Countdown for the latest send attempt; null until the first valid send click.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Channel areas share layouts: HRG_JP and HRG_HMT use the gf layout, HRG_KR and HRG_IDN
		// the kr one, and HRG_IN and any unknown area the in one. initView repeats the switch to
		// cast the back control to match.
		switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IN":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_in"));
				break;
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_kr"));
				break;
			case "HRG_JP":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_forgot_password"));
				break;
			case "HRG_HMT":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_forgot_password"));
				break;
			case "HRG_IDN":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_kr"));
				break;
			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_forgot_password_in"));
				break;
		}
		// initView must run after setContentView so findViewById can find the widgets, and before
		// initListener, which dereferences them.
		initView( );
		initListener( );
	}

	private void initView ( ){
		// The back control is a TextView for HRG_KR and HRG_IDN and an ImageView otherwise. The
		// field is a plain View so either fits, and the cast throws at runtime if a layout holds
		// another type.
		switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IN":
				imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
				break;
			case "HRG_KR":
				imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
				break;
			case "HRG_JP":
				imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
				break;
			case "HRG_HMT":
				imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
				break;
			case "HRG_IDN":
				imgBack = (TextView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
				break;
			default:
				imgBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_forgotpwd_img_back"));
				break;
		}
		edtEmail = findViewById(ResUtil.getId(this, "hrg_forgotpwd_edt_email"));
		btnSend = findViewById(ResUtil.getId(this, "hrg_forgotpwd_btn_send"));
		pbSend = findViewById(ResUtil.getId(this, "hrg_forgotpwd_pb_send"));
		edtCode = findViewById(ResUtil.getId(this, "hrg_forgotpwd_edt_code"));
		btnConfirm = findViewById(ResUtil.getId(this, "hrg_forgotpwd_btn_confirm"));
		pbConfirm = findViewById(ResUtil.getId(this, "hrg_forgotpwd_pb_confirm"));
		txtHelp = findViewById(ResUtil.getId(this, "hrg_forgotpwd_txt_help"));
		// For Arabic locales the email field follows the locale's text direction instead of the
		// default.
		if(Locale.getDefault().getLanguage().equals("ar")){
			edtEmail.setTextDirection(View.TEXT_DIRECTION_LOCALE);
		}
	}

	private void initListener ( ){
		imgBack.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId( );
		if (id == ResUtil.getId(this, "hrg_forgotpwd_img_back")) {
			ActivityManager.startActivity(this, HRGLoginActivity.class);
		} else if (id == ResUtil.getId(this, "hrg_forgotpwd_btn_send")) {
			hideKeyboard();
			String email = edtEmail.getText().toString();
			// An invalid address stops here with a snackbar, so no message is sent and the
			// previous timer keeps running.
			if (!StringUtil.isEmail(email)) {
				SnackbarUtil.show(this, "hrg_toast_email_invalid");
				return;
			}
			Message msg = Message.obtain();
			msg.what = 11;
			// The timer is built here but only started when changeSendState(1) is called, so a
			// failed send leaves it idle; each send cancels the previous instance first.
			if (time != null) {
				time.cancel();
			}
			time = new TimeCount(cooldownTime * 1000, 1000);
			msg.obj = new Object[] {email, "forgetPassword", this};
			HRGGameSDK.getInstance().getHandler().sendMessage(msg);
		} else if (id== ResUtil.getId(this, "hrg_forgotpwd_btn_confirm")) {
			hideKeyboard();
			String email = edtEmail.getText().toString();
			String code = edtCode.getText().toString().trim();
			// Accepts 4 to 6 characters after trimming, if StringUtil.isNumeric passes them. For
			// example, " 01234 " trims to 01234, and Integer.parseInt sends 1234, so leading zeros
			// are lost. Six digits stay well inside int range.
			if (code.length() < 4 || code.length() > 6 || !StringUtil.isNumeric(code)) {
				SnackbarUtil.show(this, "hrg_toast_code_invalid");
				return;
			}
			Message msg = Message.obtain();
			msg.what = 13;
			msg.obj = new Object[] {email, Integer.parseInt(code), "forgetPassword", this};
			HRGGameSDK.getInstance().getHandler().sendMessage(msg);
		} else if (id== ResUtil.getId(this, "hrg_forgotpwd_txt_help")) {
			Tools.contactCustomerService(this);
		}
	}

	/**
	 * State 1 disables the send button and starts the timer built by the last valid send click.
	 * State 0 re-enables the button and restores its area-specific label; TimeCount.onFinish
	 * passes 0.
	 */
	public void changeSendState(final int state) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (state == 0) {
					btnSend.setEnabled(true);
					String sendBtnText = "";
					// HRG_JP and HRG_HMT use gf-prefixed strings, matching their gf layout.
					if (SDKConfig.getInstance().getChannel_area().equals("HRG_JP") || SDKConfig.getInstance().getChannel_area().equals("HRG_HMT")) {
						sendBtnText = "gf_forgotpwd_sendbtn_text";
					}else{
						sendBtnText = "hrg_forgotpwd_sendbtn_text";
					}
					btnSend.setText(ResUtil.getString(HRGForgotPasswordActivity.this, sendBtnText));
				} else if (state == 1) {
					btnSend.setEnabled(false);
					time.start();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		ActivityManager.startActivity(this, HRGLoginActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks, so onTick and onFinish no longer touch this activity's
		// views after it is destroyed.
		if (time != null) {
			time.cancel();
		}
	}

	@Override
	public void showProgress(final int id) {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Id 0 swaps the send button for its spinner and id 1 does the same for the
				// confirm button. Either way the other inputs and the back control are disabled
				// until dismissProgress runs with the same id.
				if (id == 0) {
					btnSend.setVisibility(View.INVISIBLE);
					pbSend.setVisibility(View.VISIBLE);
					imgBack.setEnabled(false);
					edtEmail.setEnabled(false);
					edtCode.setEnabled(false);
					btnConfirm.setEnabled(false);
				} else if (id == 1) {
					btnConfirm.setVisibility(View.INVISIBLE);
					pbConfirm.setVisibility(View.VISIBLE);
					imgBack.setEnabled(false);
					btnSend.setEnabled(false);
					edtEmail.setEnabled(false);
					edtCode.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void dismissProgress(final int id) {
		super.dismissProgress(id);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Mirrors showProgress for the same id, bringing the button back and re-enabling
				// the inputs; any other id changes no views.
				if (id == 0) {
					pbSend.setVisibility(View.INVISIBLE);
					btnSend.setVisibility(View.VISIBLE);
					imgBack.setEnabled(true);
					edtEmail.setEnabled(true);
					edtCode.setEnabled(true);
					btnConfirm.setEnabled(true);
				} else if (id == 1) {
					pbConfirm.setVisibility(View.INVISIBLE);
					btnConfirm.setVisibility(View.VISIBLE);
					imgBack.setEnabled(true);
					edtEmail.setEnabled(true);
					btnSend.setEnabled(true);
					edtCode.setEnabled(true);
				}
			}
		});
	}

	/**
	 * Built in onClick on the UI thread, so its callbacks run there and can set the button text
	 * directly. onTick shows whole seconds left; for example, 59400 ms shows 59S. onFinish hands
	 * back to changeSendState(0).
	 */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			changeSendState(0);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btnSend.setText((millisUntilFinished / 1000 + "S"));
		}
	}
}
