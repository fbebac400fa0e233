/*
 * Shows the text of either the user agreement or the privacy policy in a dialog that cannot be
 * cancelled. Layout, view and string ids are looked up by name through ResUtils, and only the
 * confirm button closes the dialog.
 */
package com.rendanex.utils.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyContentDialog extends Dialog implements android.view.View.OnClickListener {

    private TextView tv_title;
    private TextView tv_content;
    private Button confirm;

    private Context mContext;
    private int contentType; // 类型

    public static int USERAGREE = 1; // 用户协议
    public static int PRIVACYPOLICY = 2; // 隐私协议

    public PrivacyContentDialog(Context context, int type) {
        super(context, ResUtils.getStyleId(context, "privacydialog"));
        this.contentType = type;        
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(mContext, "layout_privacycontent"));
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        confirm = findViewById(ResUtils.getViewId(mContext, "confirm"));
        tv_title = findViewById(ResUtils.getViewId(mContext, "tv_title"));
        tv_content = findViewById(ResUtils.getViewId(mContext, "tv_content"));

        // The agreement text is the default for any type; only PRIVACYPOLICY replaces it, along
        // with the title, and sets black text. Both strings are rendered from HTML markup.
        tv_content.setText(Html.fromHtml(mContext.getResources().getString(ResUtils.getStringId(mContext, "content_twagreement"))));

        confirm.setOnClickListener(this);

        if (contentType == PRIVACYPOLICY) {
            tv_title.setText(ResUtils.getStringId(mContext, "privacypolicy"));
            tv_content.setText(Html.fromHtml(mContext.getResources().getString(ResUtils.getStringId(mContext, "content_privacypolicy"))));
            tv_content.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The id is compared against a fresh lookup by name, because these ids are not
        // compile-time constants here.
        if (id == ResUtils.getViewId(mContext, "confirm")) {// 同意
            dismiss();
        }
    }
}
