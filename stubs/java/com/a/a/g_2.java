// Stand-in for the obfuscated image loader (Glide-like request builder); downloads with HttpURLConnection. Not the real library.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.a.a.h.b.c_2;

public class g_2 {
    private static final String TAG = "g_2";
    private final Context context;
    private String url;

    private g_2(Context context) {
        this.context = context;
    }

    public static g_2 b(Context context) {
        Log.d(TAG, "b " + (context == null ? null : context.getClass().getSimpleName()));
        return new g_2(context);
    }

    public g_2 a(String url) {
        Log.d(TAG, "a url " + url);
        this.url = url;
        return this;
    }

    public g_2 d() {
        Log.d(TAG, "d asBitmap");
        return this;
    }

    public g_2 a(int placeholderResId) {
        Log.d(TAG, "a placeholder " + placeholderResId);
        return this;
    }

    public void a(final c_2<Bitmap> target) {
        Log.d(TAG, "a into " + url);
        final String src = url;
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(src).openConnection();
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.e(TAG, "load failed " + src + " http " + code);
                    return;
                }
                final Bitmap bitmap;
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                if (bitmap == null) {
                    Log.e(TAG, "load failed " + src + " not an image");
                    return;
                }
                new Handler(Looper.getMainLooper()).post(() -> target.a(bitmap, null));
            } catch (Exception e) {
                Log.e(TAG, "load failed " + src, e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
