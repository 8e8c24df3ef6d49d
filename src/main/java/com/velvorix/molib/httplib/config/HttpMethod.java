/*
 * Pairs each supported method with the string HttpManager passes to setRequestMethod.
 */
package com.velvorix.molib.httplib.config;

public enum HttpMethod {
    GET(HttpConfig.METHOD_GET),
    POST(HttpConfig.METHOD_POST);

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
