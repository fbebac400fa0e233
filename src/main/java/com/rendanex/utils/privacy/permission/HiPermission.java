/*
 * Collects PermissionItem entries through create(...).permissions(...) and passes their names to
 * PermissionUtil's builder. When the request ends, it checks each item again with
 * PermissionUtil.isGranted and reports it by its list index, then calls onFinish. The isAllGranted
 * flag is not read, and onClose is not called here.
 */
package com.rendanex.utils.privacy.permission;

import android.content.Context;

import com.rendanex.utils.permission.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for several permissions at once through PermissionUtil's screen and reports each one.
 */
public class HiPermission {
    private final Context context;
    /**
     * Starts empty; permissions(...) puts the caller's own list in its place rather than a copy.
     */
    private List<PermissionItem> items = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public void checkMutiPermission(final PermissionCallback callback) {
        PermissionUtil.Builder builder = PermissionUtil.Builder(context);
        for (PermissionItem item : items) {
            builder.add(item.permission);
        }
        builder.setCallback(new PermissionUtil.Callback() {
            @Override
            public void onResult(boolean isAllGranted) {
                // The list is read again when the result comes, so positions match the order given
                // to permissions(...) if that list was left unchanged.
                for (int i = 0; i < items.size(); i++) {
                    String permission = items.get(i).permission;
                    if (PermissionUtil.isGranted(context, permission)) {
                        callback.onGuarantee(permission, i);
                    } else {
                        callback.onDeny(permission, i);
                    }
                }
                callback.onFinish();
            }
        }).build().request();
    }
}
