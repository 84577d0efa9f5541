package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

/**
 * Stand-in for OkGo 2's entry point: keeps the app (whose cache dir holds cached results), the
 * default cache mode and the params that go with every request, and starts GET and POST requests.
 */
public class OkGo {

    private static final OkGo instance = new OkGo();
    private static Application context;

    private CacheMode cacheMode = CacheMode.NO_CACHE;
    private final HttpParams commonParams = new HttpParams();

    public static void init(Application app) {
        context = app;
    }

    public static OkGo getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Null before init, unlike OkGo, which throws IllegalStateException.
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public OkGo setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.urlParamsMap.putAll(params.urlParamsMap);
        return this;
    }

    public HttpParams getCommonParams() {
        return commonParams;
    }
}
