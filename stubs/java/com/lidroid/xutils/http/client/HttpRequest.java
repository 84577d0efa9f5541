package com.lidroid.xutils.http.client;

/** Stand-in for xUtils 2's HttpRequest: here it only names the methods HttpUtils.send takes. */
public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
