/*
 * Stand-in for OkGo 2.x's request builder (not the real library): a GET through OkHttp whose
 * callbacks are posted to the main thread. Failures and non-2xx replies go to onError with a
 * message.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final String url;
    private Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Sends the request on the calling thread. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** Sends the request in the background and reports to the callback on the main thread. */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                final IOException error = new IOException("request failed: " + e, e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, null, error);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            callback.onSuccess(body, call, response);
                        } else {
                            callback.onError(call, response, new IOException("HTTP " + response.code()));
                        }
                    }
                });
            }
        });
    }

    private Call newCall() {
        return CLIENT.newCall(new Request.Builder().url(url).tag(tag).build());
    }
}
