/*
 * Firebase messaging entry point. It logs each incoming message and its data entries, then hands
 * the message to MessageManager on AppActivity.app's UI thread. Refreshed tokens are registered
 * with AppsFlyer's uninstall tracking. The private helpers can enqueue a one-time MyWorker through
 * WorkManager or build an app-opening notification that creates its channel on Android O and
 * later.
 */
package com.fenvania.aly.service.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralnoza.bladeheros.R;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        // Logs the sender, the data map and the notification payload for every message, with or
        // without data.
        Log.d(TAG, "From: " + remoteMessage.getFrom() + ", " + remoteMessage.getData() + ", " + remoteMessage.getNotification());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                Log.e(TAG, "key : " + entry.getKey() + "   value : " + entry.getValue());
            }
            // Only writes a log line; any real work happens in MessageManager below.
            handleNow();
        }

        // Firebase calls this method on a background thread, so the dispatch moves to the main
        // thread, where MessageManager starts its Glide loads. AppActivity.app must already be
        // set.
        AppActivity.app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessageManager.getSingleton().onMessageReceived(AppActivity.app, remoteMessage);
            }
        });
    }


    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "firebase Refreshed token: " + token);
        // Each refreshed token replaces the one AppsFlyer holds for uninstall measurement.
        AppsFlyerLib.getInstance().updateServerUninstallToken(this.getApplicationContext(), token);
    }

    /**
     * Uses the no-argument WorkManager.getInstance, which relies on WorkManager's default
     * initialization.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class).build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
    }

    private void sendNotification(RemoteMessage.Notification notification) {
        Intent intent = new Intent(this, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        String channelName = getString(R.string.blademaster_message);
        // A null payload title falls back to the channel-name string resource.
        String title = notification.getTitle() == null ? channelName : notification.getTitle();

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(com.velvorix.molib.R.layout.abc_action_bar_title_item)
                        .setContentTitle(title)
                        .setContentText(notification.getBody())
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Created before notify, because on API 26 and later a notification posted to a
            // channel that does not exist is not shown.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Id 0 replaces any earlier notification posted with that id.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
