/*
 * Reads a whole image stream into memory, measures it with a bounds-only decode, then decodes it
 * again at a power-of-two sample size picked against the screen's pixel size.
 */
package com.dalnetra.interactionlib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    /**
     * Decodes the stream, sampled down by powers of two while it stays at least the screen's size.
     */
    public Bitmap getCompressBitmap(Context context, InputStream is) throws IOException {
        // The bytes are buffered because they are decoded twice, once for bounds and once for
        // pixels, and the stream can't be rewound; closing is is left to the caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        byte[] data = out.toByteArray();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int sample = 1;
        // Both sides must still reach the screen after halving: 4320x7680 on a 1080x1920 screen
        // gives 2160x3840, then 1080x1920, then 540 fails, so sample is 4.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
