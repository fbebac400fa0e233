/*
 * Stand-in for the Unity engine's UnityPlayer (the host program is not rebuilt here). The host
 * activity sets currentActivity; UnitySendMessage logs each message and keeps it in sentMessages,
 * where the example host and the tests read what Unity would have received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Each message as "gameObject.method(message)", oldest first. */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    /**
     * Only records; Unity calls the GameObject's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + "(" + message + ")";
        Log.i("UnityPlayer", "UnitySendMessage " + line);
        sentMessages.add(line);
    }
}
