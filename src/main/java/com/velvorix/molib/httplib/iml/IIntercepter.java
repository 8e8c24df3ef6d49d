/*
 * Hooks that each receive one part of a request (host, path, headers, adapter, callback, method or
 * parameter string) and return a value of the same type.
 */
package com.velvorix.molib.httplib.iml;

import com.velvorix.molib.httplib.config.HttpMethod;

import java.util.Map;

public interface IIntercepter {
    String requestHostIntercept(String dynamicHost);

    String requestPathIntercept(String path);

    Map<String, Object> requestHeaderIntercept(Map<String, Object> headers);

    IAdapter requestAdapterIntercept(IAdapter iAdapter);

    ResponseCallback requestCallbackIntercept(ResponseCallback callback);

    HttpMethod requestMethodIntercept(HttpMethod method);

    String requestParamsIntercept(String params);
}
