package com.rendanex.utils.privacy.permission;

/**
 * A permission to ask for, with the name and icon the guide shows for it.
 */
public class PermissionItem {
    /**
     * Read directly within the package. displayName and iconResId are what the guide shows.
     */
    final String permission;
    final String displayName;
    final int iconResId;

    public PermissionItem(String permission, String displayName, int iconResId) {
        this.permission = permission;
        this.displayName = displayName;
        this.iconResId = iconResId;
    }
}
