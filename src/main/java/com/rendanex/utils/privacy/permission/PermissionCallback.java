package com.rendanex.utils.privacy.permission;

/**
 * Results of HiPermission.checkMutiPermission: one call per item by its position, then onFinish.
 */
public interface PermissionCallback {

    void onClose();

    void onFinish();

    /**
     * position is the item's index in the list given to permissions().
     */
    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
