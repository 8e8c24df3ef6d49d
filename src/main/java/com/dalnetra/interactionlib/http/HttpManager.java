/*
 * Runs HTTP GET and POST requests on a background pool and delivers the results on the main
 * thread. getQuery and postQuery turn a parameter map into key=value pairs, query hands the
 * request to ThreadPoolManager, and realQuery connects, reads the whole body of a 200 response and
 * posts listener callbacks through a main-looper Handler. A non-null listener gets onSuccess or
 * onError and then onComplete, in that order, because all of them are posted to the same looper.
 */
package com.dalnetra.interactionlib.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class HttpManager {
    private final String TAG = HttpManager.class.getSimpleName();
    private static HttpManager instance;
    private int DEFAULT_ERROR_CODE = 255 << 8;
    private Context context;
    private Handler handler;

    /**
     * The Handler is bound to the context's main looper, so every callback posted through it runs
     * on the UI thread, while realQuery itself runs on a pool thread.
     */
    private HttpManager(Context context) {
        this.context = context;
        this.handler = new Handler(context.getMainLooper());
    }

    /**
     * Only the Context passed on the first call is kept; later callers share that instance, and
     * the Context they pass is ignored.
     */
    public static HttpManager getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Joins entries as key=value with '&' in the map's iteration order and URL-encodes only the
     * values: {a=1, b="x y"} gives "a=1&b=x%20y", and a null value becomes the text "null".
     */
    public void getQuery(String url, Map<String, Object> params, OnRequestListener listener) {
        StringBuilder res = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                if (res.length() != 0)
                    res.append("&");
                res.append(key);
                res.append("=");
                res.append(Uri.encode(String.valueOf(params.get(key))));
            }
        }
        // The query string is appended with no separator, so url must already end in '?' or '&',
        // as Config.URL does; with null or empty params the url is requested unchanged.
        query(url + res, "GET", null, listener);
    }

    private void query(final String urlStr, final String method, final byte[] data, final OnRequestListener listener) {
        ThreadPoolManager.executeTask(new Runnable() {
            @Override
            public void run() {
                realQuery(urlStr, method, data, listener);
            }
        });
    }

    private void realQuery(final String urlStr, final String method, byte[] data, final OnRequestListener listener) {
        boolean flag = false;
        HttpURLConnection conn = null;
        try {
            Log.d(TAG, "REQUEST--->: " + urlStr);
            URL url = new URL(urlStr);
            conn = (HttpURLConnection) url.openConnection();
            // A POST must enable output before getOutputStream is called below, or that call
            // throws.
            if (method.equals("POST")) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");
            }
            // The method and timeouts must be set before getOutputStream or getResponseCode,
            // because those calls open the connection: the connect timeout is 5 s and each read
            // may wait up to 8 s.
            conn.setRequestMethod(method);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(8000);

            // The body is written before the status is read; an empty array, which postQuery
            // produces for an empty map, sends no body.
            if (data != null && data.length > 0) {
                conn.getOutputStream().write(data);
            }
            int statusCode = conn.getResponseCode();
            // Only status 200 counts as success; any other code, including other 2xx codes, leads
            // to onError with a fixed message.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                initHttps(conn);

                InputStream inputStream = conn.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte[] temp = new byte[1024];
                int size = 0;
                while ((size = bufferedInputStream.read(temp)) != -1) {
                    byteArrayOutputStream.write(temp, 0, size);
                }
                bufferedInputStream.close();
                inputStream.close();
                if (listener != null) {
                    handleJson(byteArrayOutputStream, listener);
                }
            } else {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError("code error");
                        }
                    });
                }
            }
        } catch (final Exception e) {
            // Any failure, from a malformed URL to a timeout, ends up here and reaches onError
            // with the exception's message, which can be null.
            e.printStackTrace(System.err);
            Log.d(TAG, "Exception: " + e.toString());
            if (!flag) {
                if (listener != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e.getMessage());
                        }
                    });
                }
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // This is posted after any onSuccess or onError post from the same request, so
            // onComplete runs after them on the main looper, whatever the outcome.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
        }
    }

    private void handleJson(final ByteArrayOutputStream baos, final OnRequestListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A 200 response with an empty body is reported as an error, not as a success.
                if (null == baos || baos.size() <= 0) {
                    listener.onError("数据返回异常");
                    return;
                }
                // Decodes with the platform default charset, which is UTF-8 on Android.
                String resultStr = new String(baos.toByteArray());
                Log.d(TAG, "RESPONSE--->: " + resultStr);
                listener.onSuccess(resultStr);
            }
        });
    }

    private void initHttps(HttpURLConnection conn) throws NoSuchAlgorithmException, KeyManagementException {
        if (conn instanceof HttpsURLConnection) {
            HttpsURLConnection httpsConn = (HttpsURLConnection) conn;
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // default trust managers: server certificates are verified
            sslContext.init(null, null, new SecureRandom());
            httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
        }
    }

    /**
     * Encodes params the same way getQuery does but sends them as the POST body, leaving url
     * unchanged; a null map sends no body.
     */
    public void postQuery(String url, Map<String, Object> params, OnRequestListener listener) {
        byte[] data = null;
        if (params != null) {
            StringBuffer buf = new StringBuffer();
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (buf.length() != 0) {
                    buf.append("&");
                }
                buf.append(key);
                buf.append("=");
                buf.append(Uri.encode(String.valueOf(params.get(key))));
            }
            data = buf.toString().getBytes();
        }
        query(url, "POST", data, listener);
    }

    /**
     * realQuery passes the decoded body String to onSuccess, and all three callbacks run on the
     * main thread.
     */
    public interface OnRequestListener<T> {
        public void onSuccess(T result);

        public void onError(String errorMsg);

        public void onComplete();
    }
}
