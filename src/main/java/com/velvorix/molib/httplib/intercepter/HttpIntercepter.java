/*
 * Default IIntercepter whose hooks return their argument, so a request using it behaves like one
 * without. A subclass can override single hooks; HttpManager calls them in the order host, path,
 * method, params, headers, adapter, callback.
 */
package com.velvorix.molib.httplib.intercepter;

import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.IIntercepter;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.util.Map;

/**
 * Leaves every part of the request as it is.
 */
public class HttpIntercepter implements IIntercepter {
    @Override
    public String requestHostIntercept(String dynamicHost) {
        return dynamicHost;
    }

    @Override
    public String requestPathIntercept(String path) {
        return path;
    }

    @Override
    public Map<String, Object> requestHeaderIntercept(Map<String, Object> headers) {
        // Returns the map HttpManager built, so entries an override adds here are sent as headers.
        return headers;
    }

    @Override
    public IAdapter requestAdapterIntercept(IAdapter iAdapter) {
        return iAdapter;
    }

    @Override
    public ResponseCallback requestCallbackIntercept(ResponseCallback callback) {
        return callback;
    }

    @Override
    public HttpMethod requestMethodIntercept(HttpMethod method) {
        return method;
    }

    @Override
    public String requestParamsIntercept(String params) {
        return params;
    }
}
