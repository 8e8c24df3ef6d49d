// Stand-in for Firebase Messaging's FirebaseMessagingService; not the real SDK.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessagingService";

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind " + intent);
        // Gives null here, while the real service returns its binder.
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived " + remoteMessage);
    }

    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken " + token);
    }
}
