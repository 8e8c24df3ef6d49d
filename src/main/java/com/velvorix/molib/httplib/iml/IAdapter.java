/*
 * Hands an open HttpURLConnection and a callback typed to T to an implementation.
 */
package com.velvorix.molib.httplib.iml;

import java.net.HttpURLConnection;

public interface IAdapter<T> {
    void dealStream(HttpURLConnection conn, ResponseCallback<T> callback);
}
