/*
 * Each value of each param becomes its own form field.
 */
package com.lzy.okgo.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/** Stand-in for OkGo 2's POST request: the params go in a form body. */
public class PostRequest extends BaseRequest<PostRequest> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    Request buildRequest(LinkedHashMap<String, List<String>> params) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            for (String value : entry.getValue()) {
                body.add(entry.getKey(), value);
            }
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }
}
