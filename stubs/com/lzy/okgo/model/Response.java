// Stand-in for OkGo's Response (com.lzy.okgo, not served by any registry); the first commit names
// it by the mangled name model.a with a() for body().
package com.lzy.okgo.model;

/**
 * The outcome of one call as handed to a callback: the converted body on success, the failure
 * otherwise.
 */
public class Response<T> {
    private final T body;
    private final Throwable exception;
    private final okhttp3.Response rawResponse;

    public Response(T body, Throwable exception, okhttp3.Response rawResponse) {
        this.body = body;
        this.exception = exception;
        this.rawResponse = rawResponse;
    }

    /** The converted body, or null when the call failed. */
    public T body() {
        return body;
    }

    /** Why the call failed, or null. */
    public Throwable getException() {
        return exception;
    }

    /** The HTTP status code, or -1 when no answer came. */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }
}
