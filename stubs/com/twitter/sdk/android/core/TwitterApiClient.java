/*
 * Stand-in for Twitter Kit's TwitterApiClient: the API as seen by one session. Its account
 * service answers verifyCredentials from that session: a User with the session's id and name, and
 * its email only when includeEmail is true; without a session the call fails.
 */
package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.models.User;
import com.twitter.sdk.android.core.services.AccountService;

public class TwitterApiClient {
    private final TwitterSession session;

    public TwitterApiClient(TwitterSession session) {
        this.session = session;
    }

    public AccountService getAccountService() {
        return (includeEntities, skipStatus, includeEmail) -> {
            if (session == null) {
                return Call.failed(new TwitterException("No active Twitter session"));
            }
            String email = Boolean.TRUE.equals(includeEmail) ? session.email : null;
            return Call.succeeded(new User(session.userId, session.userName, email));
        };
    }
}
