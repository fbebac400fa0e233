/*
 * Shows the privacy policy in a WebView, choosing the layout by channel area. Its agree button
 * finishes the screen with RESULT_OK for the activity that started it for a result. Back presses
 * are swallowed, so the agree button is the way out this class provides.
 */
package com.rendanex.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.rendanex.sdk.bean.SDKConfig;
import com.rendanex.sdk.utils.Logger;
import com.rendanex.sdk.utils.ResUtil;

/**
 * 隐私政策和用户协议页
 */
public class HRGPolicyActivity extends HRGBaseActivity implements View.OnClickListener {
    private static final String TAG = "HRGPolicyActivity";
    private Button btnAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (SDKConfig.getInstance().getChannel_area()) {
            case "HRG_IN":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_policy_in"));
                break;
            case "HRG_IDN":
            case "HRG_KR":
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_policy_kr"));
                break;
            case "HRG_JP":
            case "HRG_HMT":
                setContentView(ResUtil.getLayoutId(this, "gf_activity_policy"));
                break;
            default:
                setContentView(ResUtil.getLayoutId(this, "hrg_activity_policy_in"));
        }
        initView();
        initListener();
    }

    private void initView() {
        btnAgree = findViewById(ResUtil.getId(this, "hrg_policy_btn_agree"));

        // The WebView is looked up and loaded only when the config has a non-empty privacy URL;
        // otherwise the layout's web area stays as declared.
        if (!TextUtils.isEmpty(SDKConfig.getInstance().getConfig().getData().getPrivacyUrl())) {
            String url = SDKConfig.getInstance().getConfig().getData().getPrivacyUrl();
            Logger.debug(TAG, "post url: " + url);
            WebView wvPolicy = findViewById(ResUtil.getId(this, "gf_policy_web_content"));
            // Turns off the over-scroll glow and bounce at the edges of the policy page.
            wvPolicy.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
            wvPolicy.loadUrl(url);
        }
    }

    private void initListener() {
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtil.getId(this, "hrg_policy_btn_agree")) {
            // The register screen checks for RESULT_OK in onActivityResult and then marks the
            // policy as agreed.
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // disabled
    }
}
