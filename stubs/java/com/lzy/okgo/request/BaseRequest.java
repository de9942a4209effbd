/*
 * Stand-in for OkGo 2.x's request builder (not the real library): a GET through OkHttp whose
 * callbacks are posted to the main thread. Failures and non-2xx replies go to onError with a
 * message. OkGo.cancelTag stops the callbacks of a request.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BaseRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /** Calls whose callback has not run yet. */
    private static final Set<Call> PENDING = Collections.synchronizedSet(new HashSet<Call>());
    private final String url;
    private Object tag;

    public BaseRequest(String url) {
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Cancels the pending calls sent with this tag, for OkGo.cancelTag. */
    public static void cancelTag(Object tag) {
        synchronized (PENDING) {
            for (Call call : PENDING) {
                if (tag.equals(call.request().tag())) call.cancel();
            }
        }
    }

    /** Sends the request on the calling thread. */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** Sends the request in the background and reports to the callback on the main thread. */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        callback.onBefore(this);
        Call pending = newCall();
        PENDING.add(pending);
        pending.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                final IOException error = new IOException("request failed: " + e, e);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        PENDING.remove(call);
                        if (!call.isCanceled()) callback.onError(call, null, error);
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
                        PENDING.remove(call);
                        if (call.isCanceled()) return;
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
