/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging. subscribeToTopic keeps the topic in
 * topics (each topic once); getToken gives this install's registration token, a random string
 * made once per process and then kept. Both return tasks that have already succeeded.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseMessaging {
    public static final List<String> topics = new CopyOnWriteArrayList<>();

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    /**
     * Unlike the real token, which outlives app restarts, this one is new in every process.
     */
    private static final String TOKEN = UUID.randomUUID().toString().replace("-", "") + ":APA91b"
            + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<Void> subscribeToTopic(String topic) {
        synchronized (topics) {
            if (!topics.contains(topic)) {
                topics.add(topic);
            }
        }
        return Task.forResult(null);
    }

    public Task<String> getToken() {
        return Task.forResult(TOKEN);
    }
}
