/*
 * Stand-in for the LINE SDK's Scope: the permission a LINE login asks for (only the profile).
 */
package com.linecorp.linesdk;

public final class Scope {
    /**
     * The real Scope also has others, such as OPENID_CONNECT.
     */
    public static final Scope PROFILE = new Scope("profile");

    private final String code;

    private Scope(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}
