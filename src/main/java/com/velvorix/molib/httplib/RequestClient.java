/*
 * Immutable request built through Builder: apply copies each builder field into a final field, and
 * the package-private getters hand them to HttpManager in the same package. Builder defaults are
 * an empty path and GET; host, params, intercepter, adapter and callback stay null unless set.
 */
package com.velvorix.molib.httplib;

import com.velvorix.molib.httplib.config.HttpMethod;
import com.velvorix.molib.httplib.iml.IAdapter;
import com.velvorix.molib.httplib.iml.IIntercepter;
import com.velvorix.molib.httplib.iml.ResponseCallback;

import java.util.Map;

/**
 * One request for HttpManager: host and path joined as they are, the params, and what handles
 * the response.
 */
public class RequestClient {
    private final String host;
    private final String path;
    private final HttpMethod method;
    /**
     * The same map object the builder got; changes to it before the request runs change what is
     * sent.
     */
    private final Map<String, Object> params;
    private final IIntercepter intercepter;
    /**
     * HttpManager calls dealStream on it for every 200, so it must be set whenever a 200 can come
     * back.
     */
    private final IAdapter adapter;
    /**
     * May be null; HttpManager then posts neither fail nor complete.
     */
    private final ResponseCallback callback;

    private RequestClient(Builder builder) {
        host = builder.host;
        path = builder.path;
        method = builder.method;
        params = builder.params;
        intercepter = builder.intercepter;
        adapter = builder.adapter;
        callback = builder.callback;
    }

    /**
     * Package-private, so only httplib code reads a built request.
     */
    String getHost() {
        return host;
    }

    String getPath() {
        return path;
    }

    HttpMethod getMethod() {
        return method;
    }

    Map<String, Object> getParams() {
        return params;
    }

    IIntercepter getIntercepter() {
        return intercepter;
    }

    IAdapter getAdapter() {
        return adapter;
    }

    ResponseCallback getCallback() {
        return callback;
    }

    public static class Builder {
        /**
         * No default; HttpManager concatenates it as is, so a null host becomes the text "null" at
         * the start of the url.
         */
        private String host;
        private String path = "";
        private HttpMethod method = HttpMethod.GET;
        private Map<String, Object> params;
        private IIntercepter intercepter;
        private IAdapter adapter;
        private ResponseCallback callback;

        public Builder setHost(String host) {
            this.host = host;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public Builder setMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder setIntercepter(IIntercepter intercepter) {
            this.intercepter = intercepter;
            return this;
        }

        public Builder setAdapter(IAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setCallback(ResponseCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new RequestClient from the builder's current values, so one builder
         * can make several requests.
         */
        public RequestClient apply() {
            return new RequestClient(this);
        }
    }
}
