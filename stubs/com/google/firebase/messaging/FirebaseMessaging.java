// Stand-in for Firebase Cloud Messaging: no push server can be had here, so a subscription to a
// topic is only kept in topics.
package com.google.firebase.messaging;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public final Set<String> topics = new CopyOnWriteArraySet<>();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    /**
     * Unlike Firebase, which returns a Task, this returns nothing to wait on.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
