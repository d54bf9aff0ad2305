// Stand-in for OkGo's Callback (com.lzy.okgo, not served by any registry); the first commit names it
// by the mangled name b.a, with c(..) for onSuccess and b(..) for onError.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Receives one call's events on the main thread: onStart, then onSuccess or onError, then
 * onFinish. convertResponse runs on the network thread and turns the answer into the result type.
 */
public interface Callback<T> {

    void onStart(Request request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /** Converts a successful answer; a thrown exception makes the call fail. */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
