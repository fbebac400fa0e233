/*
 * Lets callers ask for a set of Android runtime permissions and checks whether permissions are
 * granted. A Builder collects the permissions, a usage text, a forced flag and a callback. build
 * copies these into an instance and stores the callback in a static field that PermissionActivity
 * reads and clears. request reports true at once when everything is already granted, and otherwise
 * starts PermissionActivity with the values as intent extras. getGroup maps a permission to a
 * localized group label, and isGranted and areGranted ask the PackageManager about this package.
 */
package com.rendanex.utils.permission;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";
    private Context context;
    /**
     * This field is static and package-visible. Each build overwrites it, even with null, so the
     * most recently built request owns it.
     */
    static Callback callback;
    private List<String> permissions;
    private String usage;
    private boolean isForced;

    private PermissionUtil(){}

    /**
     * This is a static factory named Builder, which is the entry point to the builder.
     */
    public static Builder Builder(Context context) {
        return new Builder(context);
    }

    public void request(){
        if(context == null){
            // A null context throws. An empty list is only logged, and the callback is not called
            // in that case.
            throw new RuntimeException("Request permission failed, context is null.");
        }
        if(permissions == null || permissions.size() == 0){
            Log.e(TAG, "Request permission failed, no permission need to be request.");
            return;
        }

        boolean isAllGranted = true;
        for(String permission : permissions){
            if(!isGranted(context, permission)){
                isAllGranted = false;
                break;
            }
        }
        // When everything is already granted, the callback gets true directly and no screen opens.
        if(isAllGranted){
            Log.d(TAG, "No need to request permissions, all permissions were granted.");
            if(callback != null){
                callback.onResult(true);
            }
            return;
        }

        // The activity turns this array back into its own map, which drops any duplicates.
        String[] permissionArr = permissions.toArray(new String[permissions.size()]);
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(PermissionActivity.PERMISSIONS, permissionArr);
        intent.putExtra(PermissionActivity.USAGE, usage);
        intent.putExtra(PermissionActivity.FORCED, isForced);
        context.startActivity(intent);
    }

    /**
     * Related permissions share one label. For example, both location permissions return the
     * location group string. Any permission not listed returns "".
     */
    public static String getGroup(Context context, String permission){
        String group = "";
        switch (permission){
            case Manifest.permission.CAMERA:
                group = context.getString(R.string.hrg_permission_group_camera);
                break;
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                group = context.getString(R.string.hrg_permission_group_location);;
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.READ_MEDIA_IMAGES:
            case Manifest.permission.READ_MEDIA_VIDEO:
            case Manifest.permission.READ_MEDIA_AUDIO:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                group = context.getString(R.string.hrg_permission_group_storage);;
                break;
            case Manifest.permission.RECORD_AUDIO:
                group = context.getString(R.string.hrg_permission_group_microphone);;
                break;
            case Manifest.permission.READ_CALENDAR:
            case Manifest.permission.WRITE_CALENDAR:
                group = context.getString(R.string.hrg_permission_group_calendar);;
                break;
            case Manifest.permission.READ_CONTACTS:
            case Manifest.permission.WRITE_CONTACTS:
            case Manifest.permission.GET_ACCOUNTS:
                group = context.getString(R.string.hrg_permission_group_contacts);;
                break;
            case Manifest.permission.READ_CALL_LOG:
            case Manifest.permission.READ_PHONE_STATE:
            case Manifest.permission.CALL_PHONE:
            case Manifest.permission.WRITE_CALL_LOG:
            case Manifest.permission.USE_SIP:
            case Manifest.permission.PROCESS_OUTGOING_CALLS:
                group = context.getString(R.string.hrg_permission_group_phone);;
                break;
            case Manifest.permission.READ_SMS:
            case Manifest.permission.RECEIVE_WAP_PUSH:
            case Manifest.permission.RECEIVE_MMS:
            case Manifest.permission.RECEIVE_SMS:
            case Manifest.permission.SEND_SMS:
                group = context.getString(R.string.hrg_permission_group_sms);;
                break;
            case Manifest.permission.BODY_SENSORS:
                group = context.getString(R.string.hrg_permission_group_sensors);;
                break;
            default:
        }
        return group;
    }

    public static boolean isGranted(Context context, String permission){
        if(context == null){
            Log.e(TAG, "Check permission failed, context is null.");
            return false;
        }

        if(TextUtils.isEmpty(permission)){
            Log.e(TAG, "Check permission failed, no permission provided.");
            return false;
        }

        // This checks the permission for the app's own package name through PackageManager and
        // compares the answer with PERMISSION_GRANTED.
        return 	PackageManager.PERMISSION_GRANTED ==
                context.getPackageManager().checkPermission(permission, context.getPackageName());
    }

    /**
     * With no arguments this returns true. Otherwise it stops at the first permission that is not
     * granted.
     */
    public static boolean areGranted(Context context, String... permissions){
        for(String permission : permissions){
            if(!isGranted(context, permission)){
                return false;
            }
        }

        return true;
    }

    public static class Builder{
        private Context context;
        private List<String> permissions;
        private boolean isForced;
        private String usage;
        private Callback callback;

        /**
         * Forced mode is off by default, and usage stays null unless it is set.
         */
        private Builder(Context context) {
            this.context = context;
            this.permissions = new ArrayList<>();
            this.isForced = false;
        }

        public Builder add(String permission) {
            // Duplicates and null are accepted here as they are.
            this.permissions.add(permission);
            return this;
        }

        public Builder setUsage(String usage) {
            this.usage = usage;
            return this;
        }

        /**
         * The string resource is resolved at once through the builder's context.
         */
        public Builder setUsage(int usageTextId) {
            this.usage = context.getString(usageTextId);
            return this;
        }

        public Builder setForced(boolean isForced) {
            this.isForced = isForced;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * The builder's list object itself is handed over, so later calls to add on this builder
         * also change the built instance.
         */
        public PermissionUtil build() {
            PermissionUtil permissionUtil = new PermissionUtil();
            permissionUtil.context = this.context;
            permissionUtil.permissions = this.permissions;
            permissionUtil.usage = this.usage;
            permissionUtil.isForced = this.isForced;
            // Assigning the callback here, not at request time, means that building a second
            // request before the first one finishes replaces the first callback.
            PermissionUtil.callback = this.callback;
            return permissionUtil;
        }
    }

    public interface Callback{
        /**
         * 权限请求结果
         * @param isAllGranted true:所有权限都通过了
         */
        void onResult(boolean isAllGranted);
    }
}
