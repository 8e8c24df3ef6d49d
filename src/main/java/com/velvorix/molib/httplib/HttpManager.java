/*
 * Holds one static instance whose cached thread pool runs every request; doRequest queues the
 * client and returns at once. On the worker thread execute reads the client's parts, lets the
 * intercepter rewrite each, opens an HttpURLConnection with 10-second connect and read timeouts
 * and sends the request. The adapter reads a 200 body and calls the callback itself, while fail
 * and complete are posted through MainThread.
 */
package com.velvorix.molib.httplib;

import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.IIntercepter;
import com.velvorix.molib.httplib.iml.ResponseCallback;
import com.velvorix.molib.util.MainThread;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each RequestClient off the main thread. GET params follow the path as k=v&k=v; POST sends
 * them as the body. A 200 goes to the adapter, anything else to the callback's fail, and complete
 * comes last.
 */
public class HttpManager {
    private static final HttpManager sInstance = new HttpManager();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    public static HttpManager getInstance() {
        return sInstance;
    }

    /**
     * A cached pool reuses idle threads or starts new ones, so requests run in parallel with no
     * order between them.
     */
    public void doRequest(final RequestClient client) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute(client);
            }
        });
    }

    private void execute(RequestClient client) {
        IIntercepter intercepter = client.getIntercepter();
        String host = client.getHost();
        String path = client.getPath();
        HttpMethod method = client.getMethod();
        String params = toQuery(client.getParams());
        // Headers start empty; only the intercepter can add any.
        Map<String, Object> headers = new HashMap<>();
        IAdapter adapter = client.getAdapter();
        ResponseCallback callback = client.getCallback();
        if (intercepter != null) {
            host = intercepter.requestHostIntercept(host);
            path = intercepter.requestPathIntercept(path);
            method = intercepter.requestMethodIntercept(method);
            params = intercepter.requestParamsIntercept(params);
            headers = intercepter.requestHeaderIntercept(headers);
            adapter = intercepter.requestAdapterIntercept(adapter);
            callback = intercepter.requestCallbackIntercept(callback);
        }
        // Copied to a final local so the lambdas below can capture it.
        final ResponseCallback result = callback;
        HttpURLConnection conn = null;
        try {
            // Host, path and, for GET, the query are concatenated with nothing inserted between
            // them; for POST the params go into the body below instead.
            String url = host + path + (method == HttpMethod.GET ? params : "");
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method.getValue());
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // String.valueOf turns a null header value into the text "null".
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                // try-with-resources closes the body stream before getResponseCode reads the
                // reply.
                try (OutputStream os = conn.getOutputStream()) {
                    os.write(params.getBytes("UTF-8"));
                }
            }
            final int code = conn.getResponseCode();
            // Only 200 counts as success; a 201 goes to fail as "response code 201".
            if (code == HttpURLConnection.HTTP_OK) {
                // Runs on this worker thread; when the adapter posts through MainThread, its
                // success is queued before the complete posted in finally.
                adapter.dealStream(conn, result);
            } else if (result != null) {
                MainThread.run(() -> result.fail("response code " + code));
            }
        } catch (final Exception e) {
            if (result != null)
                MainThread.run(() -> result.fail(e.toString()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // Posted on every path, and after any fail, since both go through the same main-thread
            // queue.
            if (result != null)
                MainThread.run(result::complete);
        }
    }

    /**
     * {a=1, b=x} becomes "a=1&b=x" in the map's iteration order; values are not URL-encoded, and a
     * null or empty map gives "".
     */
    private String toQuery(Map<String, Object> params) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (query.length() != 0) {
                    query.append("&");
                }
                query.append(entry.getKey()).append("=").append(entry.getValue());
            }
        }
        return query.toString();
    }
}
