package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for OkGo 2's callback. onBefore runs when the request starts; convertSuccess turns the
 * network response into the result off the main thread; the rest run on the main looper, onAfter
 * last with the result or the error.
 */
public abstract class AbsCallback<T> {

    public abstract void onBefore(BaseRequest request);

    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public abstract void onCacheSuccess(T t, Call call);

    /** The request failed, answered with an HTTP error (response then set) or was not converted. */
    public abstract void onError(Call call, Response response, Exception e);

    /** The result kept for the request could not be read. */
    public abstract void onCacheError(Call call, Exception e);

    /** convertSuccess failed; onError follows. */
    public abstract void parseError(Call call, Exception e);

    public void onAfter(T t, Exception e) {
    }
}
