package com.lidroid.xutils.http;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Stand-in for xUtils 2's RequestParams: the fields and files of a multipart body (okhttp3). */
public class RequestParams {

    private final MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public void addBodyParameter(String name, String value) {
        body.addFormDataPart(name, value);
    }

    public void addBodyParameter(String name, File file) {
        body.addFormDataPart(name, file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
    }

    /** The body HttpUtils sends. */
    public RequestBody getEntity() {
        // Throws when no part was added, since okhttp needs one. xUtils sends no body then.
        return body.build();
    }
}
