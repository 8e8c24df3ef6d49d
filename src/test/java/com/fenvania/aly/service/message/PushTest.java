/*
 * Drives the game's Firebase messaging service with RemoteMessages and checks three things: the
 * notifications it posts, the tap intents behind them, and the AppsFlyerLib log lines it writes.
 * receive delivers one message and waits for the single notification it yields. assertShown then
 * checks the title and text, and whether a tap opens a store page or AppActivity. The worker test
 * calls doWork directly on the test thread.
 */
package com.fenvania.aly.service.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.firebase.messaging.RemoteMessage;
import com.ralnoza.bladeheros.AppTestBase;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushTest extends AppTestBase {
    private NotificationManager notifications;
    private MyFirebaseMessagingService service;

    /**
     * Cancels earlier notifications first, so the wait below ends on this message's notification
     * only. It waits rather than checking at once because the notification need not be posted
     * before onMessageReceived returns, and it fails if the message posts more than one.
     */
    private Notification receive(Map<String, String> data, RemoteMessage.Notification part) {
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage("1234", data, part));
        waitUntil("notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    private static void assertShown(Notification n, String title, String body, String market) {
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(body, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        if (market != null) {
            assertEquals(Intent.ACTION_VIEW, tap.getAction());
            assertEquals("market://details?id=" + market, tap.getDataString());
        } else {
            assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        }
    }

    @Test
    public void pushMessagesPostNotifications() {
        Robolectric.buildActivity(AppActivity.class).setup();
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

        // Id 1 has a title, body and packageName in its data and no notification part, so its tap
        // leads to the store page of the promoted package.
        assertShown(receive(Map.of("id", "1", "title", "New game", "body", "Try it", "packageName",
                "com.example.promoted"), null), "New game", "Try it", "com.example.promoted");
        // Id 2 falls back to the notification part for a missing title and body.
        Notification standard = receive(Map.of("id", "2", "icon", "https://cdn.example/ads/ad1.png"),
                new RemoteMessage.Notification("Daily gift", "Come back"));
        assertShown(standard, "Daily gift", "Come back", null);
        // The icon URL in the data must end up as the notification's large icon.
        assertTrue(standard.getLargeIcon() != null);
        // Id 3 combines a packageName with an icon URL, and the tap must still go to the store
        // page.
        assertShown(receive(Map.of("id", "3", "title", "Hot", "body", "Install now", "packageName",
                "com.example.promoted", "icon", "https://cdn.example/ads/ad2.png"), null),
                "Hot", "Install now", "com.example.promoted");
        // With empty data, the title and body come from the notification part alone, and the
        // receipt is logged as a trackEvent line that carries both.
        assertShown(receive(Map.of(), new RemoteMessage.Notification("Hello", "Blade")), "Hello", "Blade", null);
        assertTrue(logs("AppsFlyerLib").stream().anyMatch(m -> m.startsWith("trackEvent BladeMaster_firebase_receive")
                && m.contains("title=Hello") && m.contains("body=Blade")));

        // A message with id x1 and only a title must post nothing. Waiting for a notification
        // would time out, so the looper is idled once and the list is then checked empty.
        notifications.cancelAll();
        service.onMessageReceived(new RemoteMessage("1234", Map.of("id", "x1", "title", "t"), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenReachesAppsFlyer() {
        // onNewToken must pass the token on unchanged, which shows up as an
        // updateServerUninstallToken log line.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("fcm-token-1");
        assertTrue(logged("AppsFlyerLib", "updateServerUninstallToken fcm-token-1"));
    }

    @Test
    public void workerSucceeds() {
        // The WorkerParameters are built by hand with empty input data, no tags, a run attempt
        // count of 1 and an executor that runs tasks on the calling thread. doWork is called
        // directly, and its result must equal Result.success().
        MyWorker worker = new MyWorker(RuntimeEnvironment.getApplication(), new WorkerParameters(UUID.randomUUID(),
                Data.EMPTY, List.of(), new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
    }
}
