/*
 * Shows a permission prompt screen. It displays why the permissions are needed, lists their groups
 * with a mark on those already granted, and guides the user from the system request dialog to the
 * app settings page until every permission is granted. onCreate reads the extras into a map keyed
 * by permission string. checkState then marks the permissions already granted, and update chooses
 * the text and what the Cancel and Continue buttons will do. onResume and
 * onRequestPermissionsResult run the same refresh again, so coming back from settings or from the
 * system dialog updates the screen. The result goes to the static PermissionUtil.callback when the
 * screen finishes, and that field is cleared in onDestroy.
 */
package com.rendanex.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PermissionActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback, View.OnClickListener {
    public static final String PERMISSIONS = "permissions";
    public static final String USAGE = "usage";
    public static final String FORCED = "forced";
    private static final String GRANTED_MARK = "√ ";
    private static final int RC_PERMISSION = 10000;

    /**
     * These are the action codes. cancelAction and continueAction each hold one of them, and stay
     * at -1 until update first runs.
     */
    private int CANCEL_ACTION_KILL_PROCESS = 0x00;
    private int CANCEL_ACTION_DISMISS = 0x01;
    private int CANCEL_ACTION_EXIT_TIPS = 0x02;
    private int CONTINUE_ACTION_REQUEST = 0x03;
    private int CONTINUE_ACTION_SETTINGS = 0x04;
    private int CONTINUE_ACTION_SUCCESS = 0x05;

    private TextView tvDescription;
    private TextView tvPermission;
    private TextView tvCancel;
    private TextView tvContinue;

    private Map<String, Permission> permissionMap;
    private String usage;
    private boolean isForced;
    private int cancelAction = -1;
    private int continueAction = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.hrg_permission_activity);

        initData();
        initView();

        checkState();
        update();
    }

    private void initData(){
        usage = getIntent().getStringExtra(USAGE);
        isForced = getIntent().getBooleanExtra(FORCED, false);
        // In forced mode a touch outside the window does not close the screen.
        setFinishOnTouchOutside(!isForced);

        permissionMap = new HashMap<>();
        String[] permissions = getIntent().getStringArrayExtra(PERMISSIONS);
        if(permissions != null) {
            for (String permission : permissions) {
                // Each permission starts as ASK_OR_DENY, and checkState raises it to GRANTED if
                // needed. The same permission string passed twice becomes a single entry.
                permissionMap.put(permission, new Permission(this, permission, State.ASK_OR_DENY));
            }
        }
    }

    private void initView(){
        tvDescription = findViewById(R.id.hrg_permission_tv_description);
        tvPermission = findViewById(R.id.hrg_permission_tv_permissions);

        tvCancel = findViewById(R.id.hrg_permission_tv_cancel);
        tvContinue = findViewById(R.id.hrg_permission_tv_continue);

        tvCancel.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.hrg_permission_tv_cancel){
            cancelAction();
        }else if(v.getId() == R.id.hrg_permission_tv_continue){
            continueAction();
        }
    }

    private void continueAction(){
        if(continueAction == CONTINUE_ACTION_REQUEST){
            // Every key is requested, including those already granted.
            ActivityCompat.requestPermissions(PermissionActivity.this, permissionMap.keySet().toArray(new String[0]), RC_PERMISSION);
        }else if(continueAction == CONTINUE_ACTION_SETTINGS){
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            // Once the user returns from the settings page, onResume checks the permissions again.
            startActivity(intent);
        }else if(continueAction == CONTINUE_ACTION_SUCCESS){
            dispatchResult();
        }
    }

    private void cancelAction(){
        if(cancelAction == CANCEL_ACTION_DISMISS) {
            dispatchResult();
        }else if(cancelAction == CANCEL_ACTION_KILL_PROCESS){
            // This is reached only on a second Cancel in forced mode. The tap before it showed the
            // forced warning and set this action.
            Process.killProcess(Process.myPid());
        }else if(cancelAction == CANCEL_ACTION_EXIT_TIPS){
            // The first Cancel in forced mode only warns the user. A second tap kills the process.
            tvDescription.setText(getDescription(R.string.hrg_permission_tips_forced));
            cancelAction = CANCEL_ACTION_KILL_PROCESS;
        }
    }

    //state management
    private void update(){
        if(permissionMap == null){
            return;
        }
        int tipsText;
        boolean hasDeny = false;
        boolean hasNeverAsk = false;
        // A single ASK_OR_DENY wins over everything else, so the loop stops there. hasNeverAsk
        // matters only when no permission is still askable.
        for(Permission permission : permissionMap.values()){
            if(permission.getState() == State.ASK_OR_DENY){
                hasDeny = true;
                break;
            }
            else if(permission.getState() == State.DENY_NEVER_ASK){
                hasNeverAsk = true;
            }
        }

        if(hasDeny){
            tipsText = R.string.hrg_permission_tips_ask;
            cancelAction = isForced ? CANCEL_ACTION_EXIT_TIPS : CANCEL_ACTION_DISMISS;;
            continueAction = CONTINUE_ACTION_REQUEST;
        }else if(hasNeverAsk){
            tipsText = R.string.hrg_permission_tips_settings;
            cancelAction = isForced ? CANCEL_ACTION_EXIT_TIPS : CANCEL_ACTION_DISMISS;;
            continueAction = CONTINUE_ACTION_SETTINGS;
        }else {
            tipsText = R.string.hrg_permission_tips_success;
            tvCancel.setVisibility(View.GONE);
            tvPermission.setVisibility(View.GONE);
            continueAction = CONTINUE_ACTION_SUCCESS;
        }
        tvDescription.setText(getDescription(tipsText));
        tvPermission.setText(genPermissionStr());
    }

    private String getDescription(int textId){
        // The success text is shown alone. Every other hint comes after the usage line.
        if(textId == R.string.hrg_permission_tips_success){
            return getString(textId);
        }else {
            return usage + "\n" + getString(textId);
        }
    }

    private String genPermissionStr(){
        // This builds one line per group. A group keeps the mark only if every permission in it is
        // granted, because a stored "" is never overwritten. For example, fine location granted
        // and coarse location denied show the location group unmarked in either order. Lines
        // follow HashMap order, and trim removes the leading newline.
        Map<String, String> map = new HashMap<>();
        for(Permission permission : permissionMap.values()){
            String group = permission.getGroup();
            String state = permission.getState() == State.GRANTED ? GRANTED_MARK : "";
            if(!map.containsKey(group) || GRANTED_MARK.equals(map.get(group))) {
                map.put(group, state);
            }
        }
        StringBuilder sb = new StringBuilder();
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            sb.append("\n").append(entry.getValue()).append(entry.getKey());
        }

        return sb.toString().trim();
    }

    private void dispatchResult(){
        // The screen finishes even when no callback is registered. The result is true only if
        // every permission in the map is GRANTED.
        if(PermissionUtil.callback != null) {
            boolean isAllGranted = true;
            for (Permission permission : permissionMap.values()) {
                if(permission.getState() != State.GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            PermissionUtil.callback.onResult(isAllGranted);
        }
        finish();
    }

    private void checkState(){
        if(permissionMap == null){
            return;
        }

        for(Map.Entry<String, Permission> entry : permissionMap.entrySet()){
            // This only ever sets GRANTED. It never moves a permission back to another state.
            if(PermissionUtil.isGranted(this, entry.getKey())){
                entry.getValue().setState(State.GRANTED);
            }
        }
    }

    //activity lifecycle
    @Override
    protected void onResume() {
        super.onResume();

        if(permissionMap == null){
            return;
        }

        checkState();
        update();
    }

    /**
     * The Back key is ignored, so the screen closes only through its buttons or a touch outside.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy(){
        // The callback is cleared so that it is used once only and is not kept after the screen is
        // gone.
        if(PermissionUtil.callback != null){
            PermissionUtil.callback = null;
        }
        super.onDestroy();
    }

    //interface
    @Override
    public void onRequestPermissionsResult(int rc, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(rc, permissions, grantResults);

        // Results for other request codes are ignored.
        if(rc != RC_PERMISSION){
            return;
        }
        if(permissionMap == null){
            return;
        }

        // A grant sets GRANTED. A denial where the system no longer offers a rationale is treated
        // as "don't ask again" and sets DENY_NEVER_ASK. Any other denial leaves the state
        // unchanged, so the request is offered again.
        for(int i = 0; i < permissions.length; i++){
            if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                permissionMap.get(permissions[i]).setState(State.GRANTED);
            }else if(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])){
                permissionMap.get(permissions[i]).setState(State.DENY_NEVER_ASK);
            }
        }

        update();
    }
}
