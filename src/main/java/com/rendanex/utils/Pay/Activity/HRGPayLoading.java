/*
 * Shows a loading screen during payment: the layout and spinner animation are looked up by
 * resource name through ResUtil, and the back button is ignored. The screen publishes itself in
 * the static instance field so that HRGPay.closeloading can finish it.
 */
package com.rendanex.utils.Pay.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.rendanex.utils.Pay.Utils.ResUtil;

public class HRGPayLoading extends Activity{

    public static HRGPayLoading instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This static field is the only handle used to close the screen; closeloading clears it,
        // onDestroy does not.
        instance = this;
        setContentView(ResUtil.getLayoutId(this,"hrg_loading_layout"));
        ImageView imageview = findViewById(ResUtil.getId(this, "iv_loading_circle"));
        Animation hyperspaceJumpAnimation =
            AnimationUtils.loadAnimation(this, ResUtil.getAnimId(this, "hrg_loading_animation"));
        imageview.startAnimation(hyperspaceJumpAnimation);
    }

    @Override
    public void onBackPressed() {
    }

}
