/*
 * Shows the first-run privacy notice, with links to the agreement texts and buttons to agree or
 * disagree. Agreement is recorded in the "infoguide" preferences under "isshowdialog", the same
 * file and key that PrivacyManager reads. Agreeing stores false, closes the dialog and calls the
 * listener's confirm; if permissions were given, it then requests them through HiPermission, which
 * ends in permissionFinish. Disagreeing calls cancel and replaces this dialog with QuitTipDialog,
 * handing on the same permissions and listener so the notice can be reopened.
 */
package com.rendanex.utils.privacy;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendanex.utils.privacy.permission.HiPermission;
import com.rendanex.utils.privacy.permission.PermissionCallback;
import com.rendanex.utils.privacy.permission.PermissionItem;

import java.util.ArrayList;
import java.util.List;

public class PrivacyInfoGuideDialog extends Dialog implements android.view.View.OnClickListener {

    private Context context;
    private TextView tv_useragreement;
    private TextView tv_privacyagreement;
    private Button btn_agree;
    private Button btn_notagree;
    private PrivacyListener listener;
    /**
     * Null when either of the two shorter constructors is used; no permission request then follows
     * agreement.
     */
    private String[] permission;

    /**
     * These values match PrivacyContentDialog's constants of the same names, which that dialog
     * compares against.
     */
    public static int USERAGREE = 1; // 用户协议
    public static int PRIVACYPOLICY = 2; // 隐私协议

    /**
     * These must match PrivacyManager's names, since that class decides whether to show this
     * dialog from the same entry.
     */
    private static final String KeyName = "isshowdialog";
    private static final String TableName = "infoguide";


    public PrivacyInfoGuideDialog(Context context,PrivacyListener listener) {
        super(context, ResUtils.getStyleId(context, "privacydialog"));
        this.context = context;
        this.listener = listener;
    }

    /**
     * Without a listener, agreeing still stores the flag, but nothing is called back and no
     * permissions are requested.
     */
    public PrivacyInfoGuideDialog(Context context) {
        super(context, ResUtils.getStyleId(context, "privacydialog"));
        this.context = context;
    }

    public PrivacyInfoGuideDialog(Context context, String[] permission, PrivacyListener listener) {
        super(context, ResUtils.getStyleId(context, "privacydialog"));
        this.context = context;
        this.listener = listener;
        this.permission = permission;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtils.getLayoutId(context, "layout_infoguide"));
        // Not cancelable, so back presses and outside taps cannot close it without a choice.
        this.setCancelable(false);
        initView();
    }

    private void initView() {
        btn_notagree = findViewById(ResUtils.getViewId(context, "btn_notagree"));
        btn_agree = findViewById(ResUtils.getViewId(context, "btn_agree"));
        tv_useragreement = findViewById(ResUtils.getViewId(context, "tv_useragreement"));
        tv_privacyagreement = findViewById(ResUtils.getViewId(context, "tv_privacyagreement"));

        btn_notagree.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        tv_useragreement.setOnClickListener(this);
        tv_privacyagreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResUtils.getViewId(context, "tv_useragreement")) {
            PrivacyManager.getManager().showPrivacyContentDialog(context,USERAGREE);
        } else if (id == ResUtils.getViewId(context, "tv_privacyagreement")) {
            PrivacyManager.getManager().showPrivacyContentDialog(context,PRIVACYPOLICY);
        } else if (id == ResUtils.getViewId(context, "btn_notagree")) {// 退出
            if (listener != null) {
                listener.cancel();
            }
            showExitDialog();
        } else if (id == ResUtils.getViewId(context, "btn_agree")) {// 同意
            //记录已经弹出过的
            setIsShowDialog();
            dismiss();
            if (listener != null) {
                listener.confirm();
                // The permission request sits inside the listener check, so a dialog without a
                // listener never requests permissions.
                if (permission != null && permission.length > 0) 
                    requestPermission();
            }
        }
    }

    private void setIsShowDialog() {
        SharedPreferences sp = context.getSharedPreferences(TableName, Context.MODE_PRIVATE);
        // Here false means the user has already agreed; the read default of true means the notice
        // has never been accepted.
        sp.edit().putBoolean(KeyName, false).apply();
    }

    private void showExitDialog() {
        // The quit dialog is shown first and this dialog is dismissed afterwards.
        QuitTipDialog dialog = new QuitTipDialog(context,permission,listener);
        dialog.show();
        dismiss();
    }

    private boolean getIsShowDialog(Context context) {
        SharedPreferences sp = context.getSharedPreferences(TableName, Context.MODE_PRIVATE);
        return sp.getBoolean(KeyName, true);
    }

    public void requestPermission() {
        List<PermissionItem> permissions = new ArrayList<PermissionItem>();
        for(int i = 0;i<permission.length;i++){
            // Every permission gets the same label text and storage icon, whatever its name.
            permissions.add(new PermissionItem(permission[i], "写入存储", R.drawable.permission_ic_storage));
        }
        HiPermission.create(context)
        .permissions(permissions)
        .checkMutiPermission(new PermissionCallback() {
            @Override
            public void onClose() {
                Log.i("guidepermission", "onClose");
            }

            @Override
            public void onFinish() {
                Log.i("guidepermission", "onFinish");
                // The listener is used here without a null check, so calling requestPermission
                // needs a listener.
                listener.permissionFinish();
            }

            @Override
            public void onDeny(String permission, int position) {
                Log.i("guidepermission", "onDeny"+permission);
            }

            @Override
            public void onGuarantee(String permission, int position) {
                Log.i("guidepermission", "onGuarantee"+permission);
            }
        });
    }

    public interface PrivacyListener {
        void cancel();
        void confirm();
        void permissionFinish();
    }

}
