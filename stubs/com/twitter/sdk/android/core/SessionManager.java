/*
 * Stand-in for Twitter Kit's SessionManager: holds the active session.
 */
package com.twitter.sdk.android.core;

public class SessionManager {
    private volatile TwitterSession activeSession;

    SessionManager() {
    }

    public TwitterSession getActiveSession() {
        return activeSession;
    }

    /**
     * Kept in memory only; the real manager persists sessions across restarts.
     */
    public void setActiveSession(TwitterSession session) {
        activeSession = session;
    }
}
