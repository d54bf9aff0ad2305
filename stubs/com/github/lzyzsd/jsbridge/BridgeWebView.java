// Stand-in for the lzyzsd JsBridge library (not served by any registry): a small replacement over WebView.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A WebView that carries calls between the page and named native handlers. The page side is the
 * asset {@link #BRIDGE_ASSET}, injected by {@link BridgeWebViewClient} when a page finishes; it
 * reaches this view through the JavaScript interface {@link #NATIVE_NAME}, and this view answers by
 * evaluating script on the page.
 */
public class BridgeWebView extends WebView {

    /** The asset holding the page side of the bridge. */
    public static final String BRIDGE_ASSET = "jsbridge/bridge.js";

    /** Name of the JavaScript interface that the page side calls. */
    public static final String NATIVE_NAME = "JsBridgeNative";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> pendingCallbacks = new HashMap<>();
    private final List<String> startupScripts = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bridgeReady;
    private int callbackSeq;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeSide(), NATIVE_NAME);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    /**
     * Registers the native handler that the page reaches under {@code name}.
     */
    public void registerHandler(String name, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(name, handler);
        }
    }

    /**
     * Removes the handler registered under {@code name}.
     */
    public void unregisterHandler(String name) {
        handlers.remove(name);
    }

    /**
     * Calls the handler that the page registered under {@code name}; its answer reaches
     * {@code callback}. Calls made before the page side is ready are sent once it is.
     */
    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            synchronized (pendingCallbacks) {
                id = "java_" + (++callbackSeq);
                pendingCallbacks.put(id, callback);
            }
        }
        String script = "WebViewJavascriptBridge._onCall(" + JSONObject.quote(name) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ");";
        if (bridgeReady) {
            runScript(script);
        } else {
            startupScripts.add(script);
        }
    }

    /** Called when a page starts: its bridge is not there yet. */
    void onBridgePageStarted() {
        bridgeReady = false;
    }

    /** Called when a page finishes: injects the page side and sends the calls that waited. */
    void onBridgePageFinished() {
        runScript(readBridgeScript());
        bridgeReady = true;
        List<String> waiting = new ArrayList<>(startupScripts);
        startupScripts.clear();
        for (String script : waiting) {
            runScript(script);
        }
    }

    private String readBridgeScript() {
        try (java.io.InputStream in = getContext().getAssets().open(BRIDGE_ASSET)) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    private void runScript(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    /** Hands a call from the page to its handler on the main thread. */
    private void dispatchFromPage(final String name, final String data, final String callbackId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                CallBackFunction reply = new CallBackFunction() {
                    @Override
                    public void onCallBack(String answer) {
                        if (callbackId != null && !callbackId.isEmpty()) {
                            runScript("WebViewJavascriptBridge._onReply(" + JSONObject.quote(callbackId)
                                    + "," + JSONObject.quote(answer == null ? "" : answer) + ");");
                        }
                    }
                };
                BridgeHandler handler = handlers.get(name);
                if (handler != null) {
                    handler.handler(data, reply);
                } else {
                    reply.onCallBack("");
                }
            }
        });
    }

    private void deliverReply(final String callbackId, final String data) {
        final CallBackFunction callback;
        synchronized (pendingCallbacks) {
            callback = pendingCallbacks.remove(callbackId);
        }
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallBack(data);
                }
            });
        }
    }

    /** The object the page side calls; its methods run on the WebView's JavaScript thread. */
    public class NativeSide {

        /** The page calls the native handler {@code name}; {@code callbackId} is empty for no answer. */
        @JavascriptInterface
        public void send(String name, String data, String callbackId) {
            dispatchFromPage(name, data, callbackId);
        }

        /** The page answers a call made with {@link #callHandler}. */
        @JavascriptInterface
        public void reply(String callbackId, String data) {
            deliverReply(callbackId, data);
        }
    }
}
