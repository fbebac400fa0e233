package com.rendanex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView that shrinks its text to fit its width on one line, for texts such as the policy
 * link whose length depends on the language.
 */
public class AutoWidthTextView extends TextView {

    public AutoWidthTextView(Context context) {
        super(context);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Compound paddings include any drawables beside the text.
        int available = w - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float textWidth = getPaint().measureText(getText().toString());
        // Skips zero-width passes. The text only ever shrinks, and the check runs only on size
        // changes, not on setText.
        if (available > 0 && textWidth > available) {
            // The size is scaled by available/textWidth. For example, 40px text measuring 300px in
            // 240px becomes 32px.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() * available / textWidth);
        }
    }
}
