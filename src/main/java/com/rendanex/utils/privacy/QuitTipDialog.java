/*
 * Asks a user who declined the privacy notice whether to leave. Cancel ends the whole process with
 * System.exit(0). Confirm brings the notice back through PrivacyManager and then closes this
 * dialog. The dialog keeps the permissions and listener it was given, so the reopened notice
 * behaves like the first one.
 */
package com.rendanex.utils.privacy;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class QuitTipDialog extends Dialog implements android.view.View.OnClickListener {

    private Button btn_cancel;
    private Button btn_confirm;

    private PrivacyInfoGuideDialog.PrivacyListener listener;
    private String[] permission;
    private Context context;

    public QuitTipDialog(Context context, String[] permission, PrivacyInfoGuideDialog.PrivacyListener listener) {
        super(context, ResUtils.getStyleId(context, "privacydialog"));
        this.context = context;
        this.permission = permission;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(context, "layout_quittip"));
        // Not cancelable, so one of the two buttons has to be pressed.
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        btn_cancel = findViewById(ResUtils.getViewId(context, "btn_cancel"));
        btn_confirm = findViewById(ResUtils.getViewId(context, "btn_confirm"));

        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtils.getViewId(context, "btn_cancel")) {
            System.exit(0);
        } else if (id == ResUtils.getViewId(context, "btn_confirm")) {
            // Reopened through the manager so the stored flag is checked again, with the same
            // listener and permission list kept.
            if (permission != null) {
                // The user has not agreed yet, so the stored flag still reads true and the notice
                // is shown again.
                PrivacyManager.getManager().showPrivacyDialogWithPermission(context, permission, listener);
            } else {
                PrivacyManager.getManager().showPrivacyDialogWithListener(context,listener);
            }
            dismiss();
        }
    }
}
