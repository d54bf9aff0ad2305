// Stand-in for the com.okhttp.manager HTTP helper (not served by any registry): static GET, POST and
// file download over the OkGo replacement.
package com.okhttp.manager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpParams;

/**
 * One-line requests; results reach the callback on the main thread.
 */
public class HttpClient2 {

    /** POSTs the parameters as a form. */
    public static void post(String url, HttpParams params, Callback callback) {
        OkGo.post(url).params(params).execute(callback);
    }

    /** GETs with the parameters in the query string. */
    public static void get(String url, HttpParams params, Callback callback) {
        OkGo.get(url).params(params).execute(callback);
    }

    /** GETs as get(url, params, callback), marking the call with tag for setTag. */
    public static void get(String tag, String url, HttpParams params, Callback callback) {
        OkGo.get(url).params(params).tag(tag).execute(callback);
    }

    /** Plain GET of the URL. */
    public static void request(String url, Callback callback) {
        OkGo.get(url).execute(callback);
    }

    /** Downloads the URL into the callback's file. */
    public static void download(String url, FileCallback callback) {
        OkGo.get(url).execute(callback);
    }

    /**
     * Starts a new round under this tag: the calls still pending under it are cancelled, so that
     * only the newest answer arrives.
     */
    public static void setTag(String tag) {
        OkGo.getInstance().cancelTag(tag);
    }
}
