package com.valtatra.h5page;

import static com.valtatra.h5page.BridgeTestSupport.call;
import static com.valtatra.h5page.BridgeTestSupport.find;
import static com.valtatra.h5page.BridgeTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valtatra.LauncherActivity;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.event.IntValueEvent;
import com.valtatra.home.ui.HomePageActivity;
import com.valtatra.webview.BrowserBridgeWebView;
import com.valtatra.webview.ErrorPageView;
import com.widget2345.ui.refreshlayout.UIRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The H5 page: its JS bridge commands and their codes, title bar, error page, refresh, login reload. */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewActivityTest {
    private static final String URL = "http://portal.example/h5/task/index.html";

    private final BridgeWebViewActivity activity = Robolectric.buildActivity(BridgeWebViewActivity.class,
            new Intent(AppContext.getContext(), BridgeWebViewActivity.class)
                    .putExtra(BridgeWebViewActivity.KEY_JUMP_URL, URL)
                    .putExtra(BridgeWebViewActivity.KEY_H5LIVE_TITLE, "任务中心")).setup().get();
    private final BrowserBridgeWebView web = find(activity.getWindow().getDecorView(), BrowserBridgeWebView.class);
    private final ShadowWebView shadow = shadowOf(web);

    @Test
    public void pageCallsTheBridgeAndGetsAnswers() throws Exception {
        assertEquals(URL, shadow.getLastLoadedUrl());
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        shadow.getWebViewClient().onPageFinished(web, URL);
        idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));

        assertEquals(0, call(web, "jsx_isLogin", "").getJSONObject("data").getIntValue("isLogin"));
        JSONObject common = call(web, "jsx_getCommonParam", "").getJSONObject("data");
        assertEquals("com.valtatra", common.getString("commonPackagename"));
        assertEquals("com.valtatra", call(web, "jsx_getAppInfo", "").getJSONObject("data").getString("packageName"));

        assertEquals(200, call(web, "jsx_saveData", "{\"key\":\"k1\",\"value\":\"v1\"}").getIntValue("code"));
        assertEquals("v1", call(web, "jsx_getData", "{\"key\":\"k1\"}").getJSONObject("data").getString("value"));

        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.versionName = "2.1";
        shadowOf(activity.getPackageManager()).installPackage(other);
        JSONObject app = call(web, "jsx_queryApp", "{\"packageName\":\"com.example.other\"}").getJSONObject("data");
        assertEquals("com.example.other", app.getString("packageName"));
        assertEquals("2.1", app.getString("appVersionName"));
        assertEquals("-1", call(web, "jsx_queryApp", "{\"packageName\":\"com.example.none\"}")
                .getJSONObject("data").getString("appVersionCode"));

        String secret = call(web, "jsx_encryptString", "{\"plainText\":\"hello\"}").getJSONObject("data").getString("encryptText");
        assertNotEquals("", secret);
        assertNotEquals("hello", secret.trim());
        JSONObject encrypted = new JSONObject();
        encrypted.put("encryptText", secret);
        assertEquals("hello", call(web, "jsx_decryptString", encrypted.toJSONString())
                .getJSONObject("data").getString("plainText"));

        // The codes: a missing parameter is -100, an unknown command 404.
        assertEquals(-100, call(web, "jsx_saveData", "").getIntValue("code"));
        assertEquals(404, call(web, "jsx_noSuchCommand", "{}").getIntValue("code"));
        assertEquals(400, call(web, "jsx_queryApp", "not json").getIntValue("code"));

        assertEquals(200, call(web, "jsx_jumpPage", "{\"jumpType\":\"6\",\"jumpNativeTag\":\"browser_taskCenter\"}").getIntValue("code"));
        Intent jump = shadowOf(AppContext.getContext()).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("action_js_common_jump", jump.getAction());
        assertEquals("browser_taskCenter", jump.getStringExtra("jumpNativeTag"));
        // jumpType 2 launches an installed app.
        call(web, "jsx_jumpPage", "{\"jumpType\":\"2\",\"jumpDeepLink\":\"com.valtatra\"}");
        assertEquals(LauncherActivity.class.getName(),
                shadowOf(AppContext.getContext()).getNextStartedActivity().getComponent().getClassName());

        call(web, "jsx_openUrlInNewWindow", "{\"uri\":\"http://portal.example/h5/task/index.html#sub\",\"hasTitleBar\":0}");
        Intent page = shadowOf(AppContext.getContext()).getNextStartedActivity();
        assertEquals(BridgeWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://portal.example/h5/task/index.html#sub", page.getStringExtra("open_h5_url"));
        assertEquals(0, page.getIntExtra("key_has_titlebar", -1));
        call(web, "jsCallJavaStartActivity", "http://portal.example/other");
        assertEquals("http://portal.example/other",
                shadowOf(AppContext.getContext()).getNextStartedActivity().getStringExtra("open_h5_url"));
    }

    @Test
    public void titleErrorPageRefreshAndLoginReload() throws Exception {
        TextView title = (TextView) activity.findViewById(R.id.tv_title);
        assertEquals("任务中心", title.getText().toString());
        View errorPage = activity.findViewById(R.id.live_error_page);

        // A failed load shows the error page; its retry reloads the page, and a good load hides it.
        shadow.getWebViewClient().onReceivedError(web, -2, "offline", URL);
        idle();
        assertEquals(View.VISIBLE, errorPage.getVisibility());
        int reloads = shadow.getReloadInvocations();
        activity.findViewById(R.id.error_page_retry).performClick();
        assertEquals(reloads + 1, shadow.getReloadInvocations());
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        shadow.getWebViewClient().onPageFinished(web, URL);
        idle();
        assertEquals(null, find(errorPage, ErrorPageView.class));
        assertEquals(View.VISIBLE, web.getVisibility());

        // Pull-to-refresh is off until the page turns it on; a pull then reloads.
        UIRefreshLayout refresh = (UIRefreshLayout) activity.findViewById(R.id.smart_refresh_layout);
        assertEquals(false, refresh.isEnabled());
        call(web, "jsCallJavaGestureControl", "{\"refresh\":1}");
        assertTrue(refresh.isEnabled());
        reloads = shadow.getReloadInvocations();
        long now = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, 600, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 600, 0));
        assertTrue(refresh.isRefreshing());
        assertEquals(reloads + 1, shadow.getReloadInvocations());
        shadow.getWebChromeClient().onProgressChanged(web, 90);
        assertEquals(false, refresh.isRefreshing());

        // Login and logout reload the page.
        reloads = shadow.getReloadInvocations();
        BusProvider.getInstance().post(new IntValueEvent(1));
        assertEquals(reloads + 1, shadow.getReloadInvocations());
    }
}
