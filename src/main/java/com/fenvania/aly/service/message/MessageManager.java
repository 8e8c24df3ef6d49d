/*
 * Turns Firebase Cloud Messaging payloads into system notifications. onMessageReceived dispatches
 * on the data field "id". Value 1 posts a notification that opens a store listing, using a bundled
 * icon. Value 2 posts one that opens the app, with an icon downloaded by Glide. Value 3 posts the
 * downloaded-icon notification that opens the store listing. A message with no data but a
 * notification payload is shown as an app-opening notification and logged to analytics. Every
 * notification is posted with id 0 on the channel named in string resources.
 */
package com.fenvania.aly.service.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.messaging.RemoteMessage;
import com.fenvania.aly.analysis.AnalyzeMgr;
import com.fenvania.aly.analysis.EventName;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class MessageManager {
    private static final String TAG = "MessageManager";

    /**
     * Data key holding the target package for the store-link notifications.
     */
    public static final String packageNameKey = "packageName";
    /**
     * Data key whose integer value selects the notification layout in onMessageReceived.
     */
    public static final String ID = "id";

    /**
     * Data keys for title, body and icon URL; the icon key is read only by the Glide-based
     * layouts.
     */
    public static final String notifiTitle = "title";
    public static final String notifiBody = "body";
    public static final String notifiIcon = "icon";

    private volatile static MessageManager singleton;

    private MessageManager() {
    }

    public static MessageManager getSingleton() {
        if (singleton == null) {
            synchronized (MessageManager.class) {
                if (singleton == null) {
                    singleton = new MessageManager();
                }
            }
        }
        return singleton;
    }


    /**
     * setPackage limits the intent to the Play Store app, so startActivity throws
     * ActivityNotFoundException when no activity in that package can handle it.
     */
    public void gotoGPWithPackageName(Context aty, String packageName) {
        Intent intentGotoGP = new Intent(Intent.ACTION_VIEW);
        intentGotoGP.setData(Uri.parse("market://details?id=" + packageName));
        intentGotoGP.setPackage("com.android.vending");
        aty.startActivity(intentGotoGP);
    }


    public void onMessageReceived(final Context context, RemoteMessage remoteMessage) {
        Map<String, String> data_all = remoteMessage.getData();

        if (data_all.get(ID) != null) {
            // Stays -1 when parsing fails, so no branch matches; e.g. "abc" or "4" posts nothing.
            int id = -1;
            try {
                id = Integer.parseInt(data_all.get(ID));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (id == 1) {
                Log.d(TAG, "跳转GP");
                sendNotificationGotoGP(context, remoteMessage);
            } else if (id == 2) {
                Log.d(TAG, "标准布局");
                sendNotificationStandard(context, remoteMessage);
            } else if (id == 3) {
                Log.d(TAG, "标准布局+跳转GP");
                sendNotificationStandardGotoGP(context, remoteMessage);
            }
        } else {
            // A message with data but no id key falls through both checks and shows nothing.
            if (remoteMessage.getData().size() == 0) {
                if (remoteMessage.getNotification() != null)
                sampleNotification(context, remoteMessage.getNotification());
            }
        }
    }

    /**
     * For id 3, title and body come only from the data map; a missing key becomes an empty string.
     */
    private void sendNotificationStandardGotoGP(Context context, RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data_all = remoteMessage.getData();


        String title = data_all.get(notifiTitle);
        String body = data_all.get(notifiBody);

        if (title == null) {
            title = "";
        }
        if (body == null) {
            body = "";
        }

        // The same resource-defined channel id is used by every layout in this class.
        String channelId = context.getString(com.ralnoza.bladeheros.R.string.default_notification_channel_id);
        String iconURL = data_all.get(notifiIcon);


        final String finalTitle = title;
        final String finalBody = body;
        Intent intentGotoGP = new Intent(Intent.ACTION_VIEW);
        // The target package comes from the data key packageName.
        intentGotoGP.setData(Uri.parse("market://details?id=" + data_all.get(packageNameKey)));
        // The notification is posted only from inside the callback's onResourceReady, which receives
        // the bitmap. Nothing is shown until that call happens.
        Glide.with(context)
                .load(iconURL).asBitmap()
                .placeholder(com.velvorix.molib.R.layout.abc_action_bar_title_item)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        sendNotification(context, intentGotoGP, finalTitle, finalBody, bitmap, channelId);
                    }
                });
    }




    /**
     * For id 2, each of title and body is taken from the data map first, then from the
     * notification payload, then set to an empty string.
     */
    private void sendNotificationStandard(Context context, RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data_all = remoteMessage.getData();


        String title = data_all.get(notifiTitle);
        String body = data_all.get(notifiBody);


        if (title == null) {
            if (notification != null) {
                title = notification.getTitle();
            } else {
                title = "";
            }
        }

        if (body == null) {
            if (notification != null) {
                body = notification.getBody();
            } else {
                body = "";
            }
        }

        String channelId = context.getString(com.ralnoza.bladeheros.R.string.default_notification_channel_id);
        String iconURL = data_all.get(notifiIcon);

        final String finalTitle = title;
        final String finalBody = body;
        // CLEAR_TOP brings an existing AppActivity to the front and finishes the activities above
        // it.
        Intent intent = new Intent(context, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // As with id 3, the notification is posted only from onResourceReady once the icon bitmap
        // arrives.
        Glide.with(context)
                .load(iconURL).asBitmap()
                .placeholder(com.velvorix.molib.R.layout.abc_action_bar_title_item)
                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        Log.d(TAG, bitmap.toString());
                        sendNotification(context, intent, finalTitle, finalBody, bitmap, channelId);
                    }
                });
    }

    /**
     * Shared poster for both Glide layouts. The PendingIntent uses request code 0 and
     * FLAG_ONE_SHOT, so it can be sent only once. notify uses id 0, so each call replaces the
     * notification already shown.
     */
    private void sendNotification(Context context, Intent intent, String title, String msgBody, Bitmap bitmap, String channelId) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(com.velvorix.molib.R.layout.abc_action_bar_title_item)
                        .setLargeIcon(bitmap)
                        .setColor(Color.parseColor("#EAA935"))
                        .setAutoCancel(true)
                        .setContentTitle(title)
                        .setContentText(msgBody)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Runs synchronously with no download: the large icon is decoded from a bundled resource. It
     * reads the literal key "packageName", the same string as packageNameKey.
     */
    public void sendNotificationGotoGP(Context context, RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String url = "market://details?id=" + data.get("packageName");
        intent.setData(Uri.parse(url));

        String title = data.get(notifiTitle);
        String body = data.get(notifiBody);

        if (title == null) {
            if (remoteMessage.getNotification() != null) {
                title = remoteMessage.getNotification().getTitle();
            } else {
                title = "";
            }
        }

        if (body == null) {
            if (remoteMessage.getNotification() != null) {
                body = remoteMessage.getNotification().getBody();
            } else {
                body = "";
            }
        }

        // Title and body have been resolved by the same data, then payload, then empty-string
        // order used for id 2.
        String channelId = context.getString(com.ralnoza.bladeheros.R.string.default_notification_channel_id);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(com.velvorix.molib.R.layout.abc_action_bar_title_item)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.velvorix.molib.R.layout.abc_action_bar_title_item))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setColor(Color.parseColor("#EAA935"))
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 replaces any notification this class posted earlier.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Handles payloads that carry only a notification. Its title and body may be null, and only
     * this path logs a receive event.
     */
    private void sampleNotification(final Context context, RemoteMessage.Notification notification) {
        String title = notification.getTitle();
        final String body = notification.getBody();

        Intent intent = new Intent(context, AppActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);
        final String channelId = context.getString(com.ralnoza.bladeheros.R.string.default_notification_channel_id);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(com.velvorix.molib.R.layout.abc_action_bar_title_item)
                        .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), com.velvorix.molib.R.layout.abc_action_bar_title_item))
                        .setColor(Color.parseColor("#EAA935"))
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before the analytics call, so an analytics failure does not stop the notification
        // from showing.
        notificationManager.notify(0, notificationBuilder.build());

        Log.d(TAG, title + ", " + body + ", " + notification);
        Map<String, Object> received = new HashMap<>();
        // String.valueOf turns a missing title or body into the text "null" in the logged map.
        received.put("title", String.valueOf(title));
        received.put("body", String.valueOf(body));
        AnalyzeMgr.getSingleton().LogEvent(EventName._FireBase_Receive, received);
    }
}
