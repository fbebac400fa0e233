/*
 * Stand-in for Twitter Kit's TwitterSession: the authorized user's id, screen name and, when the
 * authorization screen gave one, email address.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    final String userId;
    final String userName;
    final String email;

    public TwitterSession(String userId, String userName, String email) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
    }
}
