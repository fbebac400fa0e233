/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a service the app extends to
 * hear about a new registration token. Nothing binds to it.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
