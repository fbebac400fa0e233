/*
 * Entry screen of the login flow, offering account login or signup, quick start, and third-party
 * login through FacebookSDK, GoogleSDK, LineSDK and TwSDK. The SDK channel area picks the layout,
 * the visible buttons and the strings. Every login action first passes checkOption, which reads
 * the policy agreement persisted through DeviceUtil. That agreement is toggled by the option text,
 * turned on when the policy screen returns RESULT_OK, or forced on when the config hides the
 * policy. Logins reach the SDK handler as a what 3 Message carrying this activity, a uid, a
 * nickname and an integer type, and loginType routes onActivityResult to the last provider used.
 */
package com.rendanex.sdk.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendanex.sdk.HRGGameSDK;
import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.callback.EventCallback;
import com.rendanex.sdk.enums.ErrorCode;
import com.rendanex.sdk.third.facebook.FacebookSDK;
import com.rendanex.sdk.third.google.GoogleSDK;
import com.rendanex.sdk.third.line.LineSDK;
import com.rendanex.sdk.third.tw.TwSDK;
import com.rendanex.sdk.utils.AccountUtil;
import com.rendanex.sdk.utils.ActivityManager;
import com.rendanex.sdk.utils.DeviceUtil;
import com.rendanex.sdk.utils.ManifestUtil;
import com.rendanex.sdk.utils.ResUtil;
import com.rendanex.sdk.utils.SnackbarUtil;
import com.rendanex.sdk.utils.ToastUtil;
import com.rendanex.sdk.utils.Tools;
import com.rendanex.sdk.views.AutoWidthTextView;

import java.util.Locale;

public class HRGHomeActivity extends HRGBaseActivity implements View.OnClickListener {

	private View txtBack;
	private View txtHelp;
	private Button btnLoginSignup;
	private Button btnQuickStart;
	private View txtFacebook;
	private View imgGoogle;
	private AutoWidthTextView txtPolicy;
	private TextView txtOption;
	private ImageView imgLine;
	private ImageView imgTw;
	private LinearLayout loginthird_first;
	private LinearLayout loginthird_second;

	private int loginType;// 0:facebook,1:google,2:line,3:tw
	/**
	 * In-memory copy of the agreement; changeOption persists it, and checkOption reads the
	 * persisted value rather than this field.
	 */
	private boolean isAgreed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// HRG_JP and HRG_HMT each have their own gf layout, HRG_KR and HRG_IDN share the kr
		// layout, and HRG_IN and unknown areas use the in layout.
		switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IN":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_in"));
				break;
			case "HRG_KR":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_kr"));
				break;
			case "HRG_JP":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_home_jp"));
				break;
			case "HRG_HMT":
				setContentView(ResUtil.getLayoutId(this, "gf_activity_home_hmt"));
				break;
			case "HRG_IDN":
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_kr"));
				break;
			default:
				setContentView(ResUtil.getLayoutId(this, "hrg_activity_home_in"));
				break;
		}
		initView( );
		initListener( );
	}

	private void initView ( ){
		switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IN":
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				// Without Facebook support the button and its caption are set to GONE, so they
				// take no space.
				if(!ManifestUtil.ENABLE_SUPPORTFB){
					hide(txtFacebook, "hrg_home_btn_login_faccbook", View.GONE);
				}
				break;
			case "HRG_KR":
				txtBack = (TextView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				// Without Google support the Google button is removed and the Facebook button gets
				// a 45 px top margin to fill the gap. Margins in layout params are pixels, and the
				// cast requires the button's parent to be a LinearLayout.
				if(!ManifestUtil.ENABLE_SUPPORTGOOGLE){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtFacebook.getLayoutParams();
					lp.topMargin = 45;
					txtFacebook.setLayoutParams(lp);
					imgGoogle.setVisibility(View.GONE);
				}
				break;
			case "HRG_JP":
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				// Only the HRG_JP branch looks up the LINE and TwSDK buttons, so imgLine and imgTw
				// stay null in other areas and initListener checks them.
				imgLine = findViewById(ResUtil.getId(this, "gf_home_img_line"));
				imgTw = findViewById(ResUtil.getId(this, "gf_home_img_tw"));
				loginthird_first = findViewById(ResUtil.getId(this, "hrg_home_linearlayout_first"));
				loginthird_second = findViewById(ResUtil.getId(this, "hrg_home_linearlayout_second"));
				if(!ManifestUtil.ENABLE_JPTHIRD){
					loginthird_first.setVisibility(View.GONE);
					loginthird_second.setVisibility(View.GONE);
				}
				break;
			case "HRG_HMT":
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				if(!ManifestUtil.ENABLE_SUPPORTFB){
					hide(txtFacebook, "hrg_home_btn_login_faccbook", View.GONE);
				}
				break;
			case "HRG_IDN":
				txtBack = (TextView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (TextView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				if(!ManifestUtil.ENABLE_SUPPORTGOOGLE){
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) txtFacebook.getLayoutParams();
					lp.topMargin = 45;
					txtFacebook.setLayoutParams(lp);
					imgGoogle.setVisibility(View.GONE);
				}
				break;
			default:
				txtBack = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_img_back"));
				txtFacebook = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_faccbook"));
				imgGoogle = (ImageView) findViewById(ResUtil.getId(this, "hrg_home_btn_login_google"));
				txtOption = findViewById(ResUtil.getId(this, "hrg_home_txt_option"));
				break;
		}
		btnLoginSignup = findViewById(ResUtil.getId(this, "hrg_home_btn_login_signup"));
		btnQuickStart = findViewById(ResUtil.getId(this, "hrg_home_btn_quick_start"));
		// For Arabic locales the option text is aligned to the end with fresh WRAP_CONTENT params,
		// replacing the params the layout gave it.
		if(Locale.getDefault().getLanguage().equals("ar")){
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.END;
			txtOption.setLayoutParams(lp);
		}
		txtPolicy = findViewById(ResUtil.getId(this, "hrg_home_txt_policy"));
		txtHelp = (TextView) findViewById(ResUtil.getId(this, "hrg_home_txt_help"));

		// The back control leads to the account menu, so with no stored account it is made
		// INVISIBLE, which still keeps its space in the layout.
		if (!AccountUtil.getInstance().existAccount()){
			hide(txtBack, "hrg_home_img_back", View.INVISIBLE);
		}
		isAgreed = DeviceUtil.isPolicyAgreed(this);
		// When the config won't show the policy, agreement is forced on and persisted so
		// checkOption passes, and the policy and option views are removed. Otherwise changeOption
		// only redraws the checkbox, because the stored value already equals isAgreed, so no
		// agree_agreement event is tracked at start.
		if(!SDKConfig.getInstance().isCanShowPolicy()){
			isAgreed = true;
			DeviceUtil.setPolicyAgreed(this,true);
			txtPolicy.setVisibility(View.GONE);
			txtOption.setVisibility(View.GONE);
		}else{
			changeOption(isAgreed);
		}
	}

	private void initListener ( ){
		txtBack.setOnClickListener(this);
		btnLoginSignup.setOnClickListener(this);
		btnQuickStart.setOnClickListener(this);
		txtFacebook.setOnClickListener(this);
		imgGoogle.setOnClickListener(this);
		txtOption.setOnClickListener(this);
		txtPolicy.setOnClickListener(this);
		txtHelp.setOnClickListener(this);
		if(null != imgLine) {
			imgLine.setOnClickListener(this);
		}
		if(null != imgTw) {
			imgTw.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId( );
		if (id == ResUtil.getId(this, "hrg_home_img_back")){
			ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
		} else if (id == ResUtil.getId(this, "hrg_home_btn_login_signup")){
			if (checkOption()) {
				ActivityManager.startActivity(this, HRGLoginActivity.class);
			}
		} else if (id == ResUtil.getId(this, "hrg_home_btn_quick_start")){
			if (checkOption()) {
				Message msg = Message.obtain();
				msg.what = 3;
				// Quick start sends an empty uid and nickname with type 0. The third-party paths
				// use types 2 (Facebook), 3 (Google), 4 (LINE) and 5 (TwSDK) and add platform and
				// email, so these numbers differ from the loginType values.
				msg.obj = new Object[] {this, "", "", 0};
				HRGGameSDK.getInstance().getHandler().sendMessage(msg);
			}
		} else if (id == ResUtil.getId(this, "hrg_home_btn_login_faccbook")){
			if (checkOption()) {
				// loginType is set before login starts so that a result arriving in
				// onActivityResult is forwarded to this provider.
				loginType = 0;
				FacebookSDK.login(this, new EventCallback() {
					@Override
					public void onThirdLoginCallback(ErrorCode code, String uid, String token, String platform,
							String nickname, String email) {
						if (code == ErrorCode.SUCCESS) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = new Object[] {HRGHomeActivity.this, uid, nickname, 2, platform, email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						} else {
							SnackbarUtil.show(HRGHomeActivity.this, "hrg_toast_login_fail");
						}
					}
				});
			}
		} else if (id == ResUtil.getId(this, "hrg_home_btn_login_google")){
			if (checkOption()) {
				// Google, LINE and TwSDK logins show the busy state first and dismiss it in the
				// callback, whether login succeeded or not.
				showProgress();
				loginType = 1;
				GoogleSDK.login(this, new EventCallback() {
					@Override
					public void onThirdLoginCallback(ErrorCode code, String uid, String token, String platform,
							String nickname, String email) {
						dismissProgress();
						if (code == ErrorCode.SUCCESS) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = new Object[] {HRGHomeActivity.this, uid, nickname, 3, platform, email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						} else {
							SnackbarUtil.show(HRGHomeActivity.this, "hrg_toast_login_fail");
						}
					}
				});
			}
		} else if (id == ResUtil.getId(this, "gf_home_img_line")){
			if (checkOption()) {
				showProgress();
				loginType = 2;
				LineSDK.login(this, new EventCallback() {
					@Override
					public void onThirdLoginCallback(ErrorCode code, String uid, String token, String platform, String nickname, String email) {
						dismissProgress();
						if (code == ErrorCode.SUCCESS) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = new Object[] {HRGHomeActivity.this, uid, nickname, 4, platform, email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						} else {
							SnackbarUtil.show(HRGHomeActivity.this, "gf_toast_login_fail");
						}
					}
				});
			}
		}else if (id == ResUtil.getId(this, "gf_home_img_tw")){
			if (checkOption()) {
				showProgress();
				loginType = 3;
				TwSDK.login(this, new EventCallback() {
					@Override
					public void onThirdLoginCallback(ErrorCode code, String uid, String token, String platform,
													 String nickname, String email) {
						dismissProgress();
						if (code == ErrorCode.SUCCESS) {
							Message msg = Message.obtain();
							msg.what = 3;
							msg.obj = new Object[] {HRGHomeActivity.this, uid, nickname, 5, platform, email};
							HRGGameSDK.getInstance().getHandler().sendMessage(msg);
						} else {
							SnackbarUtil.show(HRGHomeActivity.this, "gf_toast_login_fail");
						}
					}
				});
			}
		}else if (id ==ResUtil.getId(this, "hrg_home_txt_option")){
			// Flipping the field and passing it to changeOption persists the new value and, on an
			// off-to-on change, tracks the event.
			isAgreed = !isAgreed;
			changeOption(isAgreed);
		}else if (id ==ResUtil.getId(this, "hrg_home_txt_policy")){
			// Request code 10002 lets onActivityResult tell the policy screen's result apart from
			// third-party login results.
			startActivityForResult(new Intent(this, HRGPolicyActivity.class), 10002);
		}else if (id ==ResUtil.getId(this, "hrg_home_txt_help")){
			Tools.contactCustomerService(this);
		}
	}

	/**
	 * Updates the checkbox icon, persists the choice, and records an agree_agreement event each
	 * time agreement is switched on from off, including repeat toggles.
	 */
	private void changeOption(boolean isAgreed) {
		switch (SDKConfig.getInstance().getChannel_area()) {
			case "HRG_IN":
			case "HRG_KR":
			case "HRG_IDN":
				Drawable codeLeft = ResUtil.getDrawable(this, isAgreed ? "hrg_home_selected" : "hrg_home_normal");
				// setCompoundDrawables draws nothing without bounds, so each icon is first sized
				// to 30 by 30 px.
				codeLeft.setBounds(0, 0, 30, 30);
				txtOption.setCompoundDrawables(codeLeft, null, null, null);
				break;
			case "HRG_JP":
			case "HRG_HMT":
				Drawable codeLeftgf = ResUtil.getDrawable(this, isAgreed ? "gf_account_policy_selected" : "gf_account_policy_normal");
				codeLeftgf.setBounds(0, 0, 30, 30);
				txtOption.setCompoundDrawables(codeLeftgf, null, null, null);
			break;
			default:
				Drawable codeLeftE = ResUtil.getDrawable(this, isAgreed ? "hrg_home_selected" : "hrg_home_normal");
				codeLeftE.setBounds(0, 0, 30, 30);
				txtOption.setCompoundDrawables(codeLeftE, null, null, null);
		}
		// The stored value is read before it is overwritten; that order is what limits the event
		// to an off-to-on change.
		boolean wasAgreed = DeviceUtil.isPolicyAgreed(this);
		DeviceUtil.setPolicyAgreed(this, isAgreed);
		if (isAgreed && !wasAgreed){
			HRGGameSDK.getInstance().trackEvent("agree_agreement");
		}
	}

	/**
	 * Hides a control together with the word the layout shows beside it ("<id>_caption"), if any.
	 */
	private void hide(View control, String id, int visibility) {
		control.setVisibility(visibility);
		View caption = findViewById(ResUtil.getId(this, id + "_caption"));
		if (caption != null) {
			caption.setVisibility(visibility);
		}
	}

	private boolean checkOption() {
		// Reads the persisted flag rather than isAgreed; changeOption keeps the two equal.
		if (!DeviceUtil.isPolicyAgreed(this)){
			ToastUtil.showWithResName("hrg_home_policy_tips");
			return false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		// Because super is not called, back opens the account menu when an account is stored and
		// is ignored otherwise.
		if (AccountUtil.getInstance().existAccount()){
			ActivityManager.startActivity(this, HRGAccountMenuActivity.class);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the policy screen only ever turns agreement on; an already agreed state
		// is left as it is.
		if (requestCode == 10002) {
			if (resultCode == RESULT_OK) {
				if (!isAgreed) {
					isAgreed = !isAgreed;
					changeOption(isAgreed);
				}
			}
		} else {
			// Any other request code goes to the provider in loginType. That field starts at 0, so
			// results that arrive before any third-party login go to FacebookSDK.
			if (loginType == 0) {
				FacebookSDK.onActivityResult(requestCode, resultCode, data);
			} else if(loginType == 1){
				GoogleSDK.onActivityResult(requestCode, resultCode, data);
			} else if(loginType == 2){
				LineSDK.onActivityResult(requestCode, resultCode, data);
			}else if(loginType == 3){
				TwSDK.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	@Override
	public void showProgress() {
		super.showProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The busy state hides quick start and disables back and signup; the third-party
				// buttons and option text keep their state.
				btnQuickStart.setVisibility(View.INVISIBLE);
				txtBack.setEnabled(false);
				btnLoginSignup.setEnabled(false);
			}
		});
	}

	@Override
	public void dismissProgress() {
		super.dismissProgress();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Restores exactly the three views showProgress changed.
				btnQuickStart.setVisibility(View.VISIBLE);
				txtBack.setEnabled(true);
				btnLoginSignup.setEnabled(true);
			}
		});
	}

}
