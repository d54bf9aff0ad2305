// Stand-in for OkGo's StringCallback (com.lzy.okgo, not served by any registry); the first commit
// names it by the mangled name b.e.
package com.lzy.okgo.callback;

/**
 * Hands on the answer's body as text.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
