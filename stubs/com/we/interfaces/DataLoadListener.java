/*
 * Stand-in for the ad plug-in protocol's load callback (com.we.interfaces), an outside ad service.
 */
package com.we.interfaces;

public interface DataLoadListener<T> {

    void onSuccess(T data);

    void onFail(Throwable error);
}
