/*
 * Result callback typed to T, with success, fail and complete notifications.
 */
package com.velvorix.molib.httplib.iml;

public interface ResponseCallback<T> {
    void success(T result);

    void fail(String msg);

    void complete();
}
