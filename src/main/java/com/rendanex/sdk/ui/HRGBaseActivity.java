package com.rendanex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the SDK's account screens. Each screen shows its own progress in its overrides; the
 * numbered forms serve screens with more than one request and default to the plain ones.
 */
public class HRGBaseActivity extends Activity {

    /**
     * Does nothing here. A screen that shows progress overrides this.
     */
    public void showProgress() {
    }

    public void dismissProgress() {
    }

    /**
     * The id is ignored by default, so a screen with one request only needs to override the plain
     * forms.
     */
    public void showProgress(int id) {
        showProgress();
    }

    public void dismissProgress(int id) {
        dismissProgress();
    }

    protected void hideKeyboard() {
        // With no focused view there is no window token, and nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
