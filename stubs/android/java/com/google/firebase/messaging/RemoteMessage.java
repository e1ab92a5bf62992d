// Stand-in for Firebase Cloud Messaging's message: an optional notification (title, body) and a data payload.
package com.google.firebase.messaging;

import java.util.Map;

public final class RemoteMessage {
    private final Notification notification;
    private final Map<String, String> data;

    /**
     * The library builds messages from a Bundle; this constructor takes the fields directly.
     */
    public RemoteMessage(String title, String body, Map<String, String> data) {
        this.notification = title == null && body == null ? null : new Notification(title, body);
        this.data = data;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static final class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
