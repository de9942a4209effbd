/*
 * Stand-in for OkGo 2.x's StringCallback (not the real library): the reply body as text.
 * All three methods run on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

public abstract class StringCallback {
    /** Called before the request is sent. */
    public void onBefore(BaseRequest request) {
    }

    /** Called with the body of a 2xx reply. */
    public abstract void onSuccess(String s, Call call, Response response);

    /** Called when the request fails or the reply is not 2xx; response is null on a failure. */
    public void onError(Call call, Response response, Exception e) {
    }
}
