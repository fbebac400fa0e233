/*
 * Stand-in for the Facebook Android SDK's CallbackManager: the host activity hands every activity
 * result to it, and it passes the result to whatever registered for that request code (the login
 * manager or a share or game request dialog). See CallbackManagerImpl.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns true when a callback was registered for requestCode and has handled the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
