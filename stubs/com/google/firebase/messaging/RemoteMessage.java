// Stand-in for Firebase Cloud Messaging's RemoteMessage: a push message as the push service hands it on.
package com.google.firebase.messaging;

import android.net.Uri;

import java.util.Map;

public class RemoteMessage {
    private final String messageId;
    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(String messageId, Map<String, String> data, Notification notification) {
        this.messageId = messageId;
        this.data = data;
        this.notification = notification;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Gives back the map the constructor got, null included, while Firebase's getData gives an
     * empty map when a message carries no data.
     */
    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;
        private final String clickAction;
        private final String sound;
        private final Uri imageUrl;

        public Notification(String title, String body, String clickAction, String sound, Uri imageUrl) {
            this.title = title;
            this.body = body;
            this.clickAction = clickAction;
            this.sound = sound;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getClickAction() {
            return clickAction;
        }

        public String getSound() {
            return sound;
        }

        public Uri getImageUrl() {
            return imageUrl;
        }
    }
}
