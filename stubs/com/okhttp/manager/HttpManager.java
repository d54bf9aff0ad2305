// Stand-in for com.okhttp.manager.HttpManager (not served by any registry), over the OkGo
// replacement.
package com.okhttp.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;

/**
 * Sends an API request: the parameters are POSTed as a form.
 */
public class HttpManager {

    public static void request(String url, HttpParams params, Callback callback) {
        OkGo.post(url).params(params).execute(callback);
    }
}
