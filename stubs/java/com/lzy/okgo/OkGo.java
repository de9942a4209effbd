/*
 * Stand-in for the OkGo 2.x HTTP library (not the real library): only the members the app calls.
 * Requests go through OkHttp. When the system property "okgo.base.url" is set (for example
 * http://127.0.0.1:PORT), each request goes to that address with the same path and query.
 */
package com.lzy.okgo;

import com.lzy.okgo.request.BaseRequest;

public class OkGo {
    public static final String BASE_URL_PROPERTY = "okgo.base.url";
    private static final OkGo INSTANCE = new OkGo();

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static BaseRequest get(String url) {
        String base = System.getProperty(BASE_URL_PROPERTY);
        int path = url.indexOf('/', url.indexOf("://") + 3);
        if (base != null && !base.isEmpty()) {
            url = base + (path < 0 ? "" : url.substring(path));
        }
        return new BaseRequest(url);
    }

    /** Cancels the requests sent with this tag whose callbacks have not run yet: they never run. */
    public void cancelTag(Object tag) {
        BaseRequest.cancelTag(tag);
    }
}
