/*
 * Merges the common params with this request's own (its own values replace the common ones for a
 * shared key), builds the okhttp request from them and answers the callback on the main looper.
 * With a cache mode other than NO_CACHE, a result kept in a file under the cache dir, named by the
 * MD5 of method, URL and params, is delivered first, and each converted network result is
 * serialized back there. A result that cannot be serialized is not kept.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.ByteString;

/**
 * Stand-in for OkGo 2's request: sends the URL with the common params and its own through okhttp3
 * (on okhttp's threads) and answers the callback on the main looper. A cached request keeps its
 * converted result in a file under the app's cache dir, named after the method, URL and params.
 */
public abstract class BaseRequest<R extends BaseRequest> {

    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler delivery = new Handler(Looper.getMainLooper());

    final String url;
    private final HttpParams params = new HttpParams();
    private CacheMode cacheMode = OkGo.getInstance().getCacheMode();

    BaseRequest(String url) {
        this.url = url;
    }

    public R params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
        }
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The okhttp request carrying these params. */
    abstract Request buildRequest(LinkedHashMap<String, List<String>> params);

    public <T> void execute(final AbsCallback<T> callback) {
        LinkedHashMap<String, List<String>> all =
                new LinkedHashMap<>(OkGo.getInstance().getCommonParams().urlParamsMap);
        all.putAll(params.urlParamsMap);
        Request request = buildRequest(all);
        final Call call = client.newCall(request);
        final File cache = cacheMode == CacheMode.NO_CACHE ? null : new File(OkGo.getContext().getCacheDir(),
                "okgo-" + ByteString.encodeUtf8(request.method() + " " + url + " " + all).md5().hex());
        callback.onBefore(this);
        if (cache != null && cache.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(cache))) {
                final T data = (T) in.readObject();
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheSuccess(data, call);
                    }
                });
            } catch (final Exception e) {
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCacheError(call, e);
                    }
                });
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (!response.isSuccessful()) {
                    response.close();
                    fail(callback, call, response, new IOException("HTTP " + response.code()));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (final Exception e) {
                    delivery.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.parseError(call, e);
                        }
                    });
                    fail(callback, call, response, e);
                    return;
                }
                if (cache != null) {
                    try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cache))) {
                        out.writeObject(data);
                    } catch (IOException e) {
                        // A result that cannot be written is not kept.
                        cache.delete();
                    }
                }
                delivery.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, response);
                        callback.onAfter(data, null);
                    }
                });
            }
        });
    }

    private static <T> void fail(final AbsCallback<T> callback, final Call call, final Response response,
                                 final Exception e) {
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }
}
