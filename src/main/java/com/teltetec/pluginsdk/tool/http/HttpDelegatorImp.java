/*
 * Adapts IHttpDelegator calls onto HttpClientUtils, which runs the okhttp requests. Each of the
 * four full request methods (delete, put, get, post) passes its arguments through unchanged and
 * wraps the caller's HttpCallback in an HttpResultListener that forwards start, success, error and
 * finish events, skipping them when the callback is null. The shorter get and post overloads fill
 * in a null namespace and null params or headers, then delegate to the full versions. Error
 * reports turn the failed Call into its url string, falling back to an empty string.
 */
package com.teltetec.pluginsdk.tool.http;

import com.common.interactive.tool.http.HttpCallback;
import com.common.interactive.tool.http.IHttpDelegator;
import com.teltetec.pluginsdk.annotation.Keep;
import com.teltetec.pluginsdk.network.HttpClientUtils;
import com.teltetec.pluginsdk.network.callback.HttpResultListener;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * okhttp请求服务
 */
@Keep
public class HttpDelegatorImp implements IHttpDelegator {

    /**
     * Passes the object straight to HttpClientUtils.cancel; how it matches requests, such as by
     * the namespace given to the request methods, is decided inside HttpClientUtils.
     */
    @Override
    public void cancelHttpRequestTag(Object object) {
        HttpClientUtils.cancel(object);
    }

    /**
     * Hands the request to HttpClientUtils.delete; the three timeouts are passed on as given, in
     * whatever unit HttpClientUtils uses.
     */
    @Override
    public void delete(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                       final HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut) {
        HttpClientUtils.delete(namespace, url, params, headers, new HttpResultListener() {

            @Override
            public void onFinish() {
                // Every forwarded event is skipped when callback is null, so with a null callback
                // the caller hears nothing back.
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSuccess(String response, String requestUrl) {
                if (callback != null) {
                    callback.onSuccess(response, requestUrl);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    // Starts as an empty string so that onError still receives a url when the Call
                    // cannot supply one.
                    String url = "";
                    // A null call or request, or any exception from the okhttp accessors, is
                    // caught and printed; for example, a null call throws NullPointerException
                    // here and the callback gets onError(e, "").
                    try {
                        url = call.request().url()
                                .toString();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onError(e, url);
                }
            }

            // The okhttp Request is dropped because HttpCallback.onStart takes no arguments.
            @Override
            public void onStart(Request request) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * Returns HttpClientUtils' network check unchanged.
     */
    @Override
    public boolean isNetWorkable() {
        return HttpClientUtils.isNetworkAvailable();
    }

    /**
     * PUT counterpart of delete, with identical callback forwarding and the same url fallback on
     * error.
     */
    @Override
    public void put(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                    final HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut) {
        HttpClientUtils.put(namespace, url, params, headers, new HttpResultListener() {

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSuccess(String response, String requestUrl) {
                if (callback != null) {
                    callback.onSuccess(response, requestUrl);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    String url = "";
                    try {
                        url = call.request().url()
                                .toString();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onError(e, url);
                }
            }

            @Override
            public void onStart(Request request) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * Full GET form; the two shorter GET overloads below delegate to this one.
     */
    @Override
    public void startHttpForGet(Object namespace, String url, Map<String, String> params, Map<String, String> headers,
                                final HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut) {
        HttpClientUtils.get(namespace, url, params, headers, new HttpResultListener() {

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSuccess(String response, String requestUrl) {
                if (callback != null) {
                    callback.onSuccess(response, requestUrl);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    String url = "";
                    try {
                        url = call.request().url()
                                .toString();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onError(e, url);
                }
            }

            @Override
            public void onStart(Request request) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * Convenience GET with no namespace, params or headers.
     */
    @Override
    public void startHttpForGet(String url, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut) {
        startHttpForGet(null, url, null, null, callback, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * Convenience GET with params but no namespace or headers.
     */
    @Override
    public void startHttpForGet(String url, Map<String, String> params, HttpCallback callback, int connTimeOut,
                                int writeTimeOut, int readTimeOut) {
        startHttpForGet(null, url, params, null, callback, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * Full POST form with the same callback wrapping as the other verbs; both shorter POST
     * overloads delegate here with a null namespace.
     */
    @Override
    public void startHttpForPost(Object namespace, String url, Map<String, String> params,
                                 Map<String, String> headers, final HttpCallback callback, int connTimeOut,
                                 int writeTimeOut, int readTimeOut) {
        HttpClientUtils.post(namespace, url, params, headers, new HttpResultListener() {

            @Override
            public void onFinish() {
                if (callback != null) {
                    callback.onFinish();
                }
            }

            @Override
            public void onSuccess(String response, String requestUrl) {
                if (callback != null) {
                    callback.onSuccess(response, requestUrl);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (callback != null) {
                    String url = "";
                    try {
                        url = call.request().url()
                                .toString();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    callback.onError(e, url);
                }
            }

            @Override
            public void onStart(Request request) {
                if (callback != null) {
                    callback.onStart();
                }
            }
        }, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * This overload forwards the caller's map as the form params, with no headers.
     */
    @Override
    public void startHttpForPost(String url, Map<String, String> params, HttpCallback callback, int connTimeOut,
                                 int writeTimeOut, int readTimeOut) {
        startHttpForPost(null, url, params, null, callback, connTimeOut, writeTimeOut, readTimeOut);
    }

    /**
     * POST with the caller's headers but no namespace.
     */
    @Override
    public void startHttpForPost(String url, Map<String, String> params, Map<String, String> headers,
                                 HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut) {
        startHttpForPost(null, url, params, headers, callback, connTimeOut, writeTimeOut, readTimeOut);
    }

}
