// Stand-in for OkGo's AbsCallback (com.lzy.okgo, not served by any registry).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * A callback whose start, error and finish events do nothing unless overridden.
 */
public abstract class AbsCallback<T> implements Callback<T> {

    @Override
    public void onStart(Request request) {
    }

    @Override
    public void onError(Response<T> response) {
    }

    @Override
    public void onFinish() {
    }
}
