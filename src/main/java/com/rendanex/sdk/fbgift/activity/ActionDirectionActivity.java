/*
 * Displays one block of text taken from the launching intent, with a close control that finishes
 * the screen.
 */
package com.rendanex.sdk.fbgift.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rendanex.sdk.utils.ResUtil;

/**
 * Shows a gift event's rules, passed as the "direction" extra.
 */
public class ActionDirectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById can find the text and close views, and
        // ResUtil resolves both ids by name.
        setContentView(ResUtil.getLayoutId(this, "hrg_fb_action_direction"));
        ((TextView) findViewById(ResUtil.getId(this, "hrg_direction_txt_content")))
                .setText(getIntent().getCharSequenceExtra("direction"));
        findViewById(ResUtil.getId(this, "hrg_direction_img_close")).setOnClickListener(v -> finish());
    }
}
