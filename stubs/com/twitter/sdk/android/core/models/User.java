/*
 * Stand-in for Twitter Kit's User model: the user's id (as text), name and email (null unless
 * asked for and known).
 */
package com.twitter.sdk.android.core.models;

/**
 * Fewer fields than Twitter Kit's User.
 */
public class User {
    public final String idStr;
    public final String name;
    public final String email;

    public User(String idStr, String name, String email) {
        this.idStr = idStr;
        this.name = name;
        this.email = email;
    }
}
