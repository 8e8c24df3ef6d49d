/*
 * Reads a 200 response body fully on HttpManager's worker thread, decodes it as UTF-8 and posts
 * success, or posts fail on an IOException; the callback may be null.
 */
package com.velvorix.molib.httplib.adapter;

import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.ResponseCallback;
import com.velvorix.molib.util.MainThread;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Hands the response body, read as UTF-8 text, to the callback on the main thread.
 */
public class ResponseStringAdapter implements IAdapter<String> {

    @Override
    public void dealStream(HttpURLConnection conn, ResponseCallback<String> callback) {
        // Only the input stream is closed here; HttpManager's finally disconnects.
        try (InputStream is = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[2048];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding after the whole body is buffered keeps multi-byte characters intact when
            // they span two 2048-byte reads.
            final String body = out.toString("UTF-8");
            if (callback != null)
                MainThread.run(() -> callback.success(body));
        } catch (IOException e) {
            if (callback != null)
                MainThread.run(() -> callback.fail(e.toString()));
        }
    }
}
