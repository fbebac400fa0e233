package com.rendanex.utils.permission;

import android.content.Context;

/**
 * One permission that PermissionActivity asks for, with its display group and current state.
 */
class Permission {
    private final String group;
    private State state;

    Permission(Context context, String permission, State state) {
        // The group is looked up once, here. Only the state changes afterwards.
        this.group = PermissionUtil.getGroup(context, permission);
        this.state = state;
    }

    String getGroup() {
        return group;
    }

    State getState() {
        return state;
    }

    void setState(State state) {
        this.state = state;
    }
}
