// Stand-in for the support library's NotificationCompat (obfuscated build); wraps the platform Notification.Builder. Not the real library.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

public class NotificationCompat {
    private static final String TAG = "NotificationCompat";

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            Log.d(TAG, "Builder " + channelId);
            builder = new Notification.Builder(context, channelId);
        }

        public Builder a(int icon) {
            Log.d(TAG, "a smallIcon " + icon);
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder a(Bitmap largeIcon) {
            Log.d(TAG, "a largeIcon " + largeIcon);
            builder.setLargeIcon(largeIcon);
            return this;
        }

        public Builder c(int color) {
            Log.d(TAG, "c color " + color);
            builder.setColor(color);
            return this;
        }

        public Builder a(boolean autoCancel) {
            Log.d(TAG, "a autoCancel " + autoCancel);
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder a(CharSequence title) {
            Log.d(TAG, "a title " + title);
            builder.setContentTitle(title);
            return this;
        }

        public Builder b(CharSequence text) {
            Log.d(TAG, "b text " + text);
            builder.setContentText(text);
            return this;
        }

        @SuppressWarnings("deprecation")
        public Builder a(Uri sound) {
            Log.d(TAG, "a sound " + sound);
            builder.setSound(sound);
            return this;
        }

        public Builder a(PendingIntent intent) {
            Log.d(TAG, "a contentIntent " + intent);
            builder.setContentIntent(intent);
            return this;
        }

        public Notification a() {
            Log.d(TAG, "a build");
            return builder.build();
        }
    }
}
