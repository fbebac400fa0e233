/*
 * Stand-in for the Facebook Android SDK's AccessToken. LoginManager creates one when the login
 * screen comes back with a profile; it holds a random token string, expires 60 days later, and
 * remembers the profile it was made for so that GraphRequest.newMeRequest can answer with it.
 * The current token is kept per process until LoginManager.logOut clears it.
 */
package com.facebook;

import java.util.UUID;

public final class AccessToken {
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static volatile AccessToken current;

    private final String token;
    private final long expiresAt;
    final String userId;
    final String userName;
    final String userEmail;

    public AccessToken(String userId, String userName, String userEmail) {
        this.token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        this.expiresAt = System.currentTimeMillis() + LIFETIME_MILLIS;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }

    public String getToken() {
        return token;
    }
}
