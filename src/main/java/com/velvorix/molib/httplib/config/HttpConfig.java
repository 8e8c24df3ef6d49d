/*
 * Holds the HTTP method names POST and GET as shared string constants.
 */
package com.velvorix.molib.httplib.config;

public class HttpConfig {
    public final static String METHOD_POST = "POST";
    public final static String METHOD_GET = "GET";

}
