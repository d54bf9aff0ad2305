package com.common.interactive.tool.http;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Host/plug-in contract: IHttpDelegator, as the host's code calls and implements it. */
public interface IHttpDelegator {
    /**
     * Cancels the requests started with this object as their namespace.
     */
    void cancelHttpRequestTag(Object object);

    /**
     * Each call takes separate connect, write and read timeouts. Their unit is the host's.
     */
    void delete(Object namespace, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    /**
     * Lets the caller check connectivity before sending a request.
     */
    boolean isNetWorkable();

    void put(Object namespace, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    /**
     * namespace is the tag that cancelHttpRequestTag matches. The overloads without it pass no tag
     * of the caller's.
     */
    void startHttpForGet(Object namespace, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    void startHttpForGet(String url, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    void startHttpForGet(String url, Map<String, String> params, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    void startHttpForPost(Object namespace, String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    void startHttpForPost(String url, Map<String, String> params, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);

    void startHttpForPost(String url, Map<String, String> params, Map<String, String> headers, HttpCallback callback, int connTimeOut, int writeTimeOut, int readTimeOut);
}
