/*
 * Posts the params' multipart body over okhttp3 and answers the callback on the main looper:
 * upload progress comes from a counting sink wrapped around the body, then success with the
 * response text for statuses below 300, or failure otherwise. Unlike xUtils 2, whose send returns
 * an HttpHandler that can cancel the request, this send returns nothing.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Stand-in for xUtils 2's HttpUtils: send() posts the params' multipart body over okhttp3 on
 * okhttp's own thread and calls back on the main thread, with the upload's progress on the way.
 */
public class HttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private OkHttpClient client = CLIENT;

    /** How long to wait for the answer, in milliseconds. */
    public void configSoTimeout(int timeout) {
        client = client.newBuilder().readTimeout(timeout, TimeUnit.MILLISECONDS).build();
    }

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        final RequestBody body = params.getEntity();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    long current;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        current += byteCount;
                        final long sent = current;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, sent, true);
                            }
                        });
                    }
                });
                body.writeTo(counting);
                counting.flush();
            }
        };
        Request request = new Request.Builder().url(url).method(method.name(), counted).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(new HttpException(e.toString()), e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                final String message = response.message();
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        if (code < 300) {
                            ResponseInfo<T> info = new ResponseInfo<>();
                            // Whatever T is, the result is the response text.
                            info.result = (T) text;
                            callBack.onSuccess(info);
                        } else {
                            callBack.onFailure(new HttpException(code + " " + message), message);
                        }
                    }
                });
            }
        });
    }
}
