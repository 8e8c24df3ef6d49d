// Stand-in for Firebase Messaging's RemoteMessage; not the real SDK.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private static final String TAG = "RemoteMessage";
    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    /**
     * Built here from plain values, with null data becoming an empty map. The real RemoteMessage
     * is constructed from a Bundle.
     */
    public RemoteMessage(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data == null ? new HashMap<>() : data;
        this.notification = notification;
    }

    public String getFrom() {
        Log.d(TAG, "getFrom " + from);
        return from;
    }

    public Map<String, String> getData() {
        Log.d(TAG, "getData " + data);
        return data;
    }

    public Notification getNotification() {
        Log.d(TAG, "getNotification " + notification);
        return notification;
    }

    @Override
    public String toString() {
        return "RemoteMessage{from=" + from + ", data=" + data + ", notification=" + notification + "}";
    }

    public static class Notification {
        private final String title;
        private final String body;

        /**
         * The real Notification has no public constructor.
         */
        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            Log.d(TAG, "Notification.getTitle " + title);
            return title;
        }

        public String getBody() {
            Log.d(TAG, "Notification.getBody " + body);
            return body;
        }

        @Override
        public String toString() {
            return "Notification{title=" + title + ", body=" + body + "}";
        }
    }
}
