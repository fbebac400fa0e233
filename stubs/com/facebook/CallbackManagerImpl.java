/*
 * Stand-in for the Facebook Android SDK's internal CallbackManager implementation: a map from
 * request code to the handler that LoginManager, ShareDialog or GameRequestDialog registered.
 * Registering again for the same request code replaces the earlier handler.
 */
package com.facebook;

import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CallbackManagerImpl implements CallbackManager {
    /** Turns one activity result into a FacebookCallback call. */
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final Map<Integer, ResultHandler> handlers = new ConcurrentHashMap<>();

    CallbackManagerImpl() {
    }

    /** Used by the login manager and the dialogs; throws for a manager not made by the Factory. */
    public static void register(CallbackManager manager, int requestCode, ResultHandler handler) {
        if (!(manager instanceof CallbackManagerImpl)) {
            throw new FacebookException("The CallbackManager must come from CallbackManager.Factory.create()");
        }
        ((CallbackManagerImpl) manager).handlers.put(requestCode, handler);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
