package com.valtatra.h5page;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.json.JSONArray;
import org.robolectric.shadows.ShadowWebView;

/** Plays the page side of the JS bridge: calls as bridge.js does and reads the answer it gets. */
public final class BridgeTestSupport {
    /**
     * Raised on every call, so each request id is new and only the reply to this call matches.
     */
    private static int seq;

    private BridgeTestSupport() {
    }

    /**
     * Depth-first and the root itself counts. It returns the first match or null.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls jsCallJavaAllInOne with {method, params} and returns the answer as JSON. */
    public static JSONObject call(BridgeWebView web, String method, String params) throws Exception {
        ShadowWebView shadow = shadowOf(web);
        BridgeWebView.NativeSide nativeSide =
                (BridgeWebView.NativeSide) shadow.getJavascriptInterface(BridgeWebView.NATIVE_NAME);
        JSONObject request = new JSONObject();
        request.put("method", method);
        request.put("params", params);
        String id = "js_" + (++seq);
        nativeSide.send("jsCallJavaAllInOne", request.toJSONString(), id);
        // 200 rounds of 10 ms, about 2 s, before giving up.
        for (int i = 0; i < 200; i++) {
            idle();
            String js = shadow.getLastEvaluatedJavascript();
            if (js != null && js.startsWith("WebViewJavascriptBridge._onReply(\"" + id + "\"")) {
                // For `WebViewJavascriptBridge._onReply("js_3","{\"code\":200}")` the args are
                // `"js_3","{\"code\":200}"`. Wrapped in brackets they form a JSON array whose
                // element 1 is the answer string, parsed here into an object.
                String args = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
                return JSON.parseObject(new JSONArray("[" + args + "]").getString(1));
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer to " + method);
    }
}
