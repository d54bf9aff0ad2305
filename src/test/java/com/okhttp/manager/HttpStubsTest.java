package com.okhttp.manager;

import static com.valtatra.dev.TestWait.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.okhttp.manager.callback.BaseCallback;
import com.okhttp.manager.callback.JsonCallback;
import com.valtatra.dev.server.DevData;
import com.valtatra.dev.server.DevServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The OkGo and com.okhttp.manager replacements against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HttpStubsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        DevServer.start();
    }


    private static HttpParams common() {
        HttpParams params = new HttpParams();
        params.put("commonAppName", "test");
        params.put("commonChannel", "nocommercial");
        params.put("commonAppVersionCode", 1);
        return params;
    }

    /** Events in order, as the callers rely on: start, success or error, finish. */
    static class Recorder<T> extends BaseCallback<T> {
        final List<String> events = new ArrayList<>();
        Response<T> response;

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onSuccess(Response<T> r) {
            response = r;
            events.add("success");
        }

        @Override
        public void onError(Response<T> r) {
            response = r;
            events.add("error");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    }

    static class Cloud extends JsonCallback<JSONObject> {
        Response<JSONObject> response;

        @Override
        public void onSuccess(Response<JSONObject> r) {
            response = r;
        }
    }

    @Test
    public void postsFormAndParsesJsonOverHttpAndHttps() throws Exception {
        Recorder<JSONObject> plain = new Recorder<JSONObject>() { };
        HttpClient2.post("http://api.example/SearchApi/switchList/index", common(), plain);
        Cloud tls = new Cloud();
        HttpManager.request("https://api.example/SearchApi/apiBase/getBaseCloudInfo", common(), tls);
        await(() -> plain.events.contains("finish") && tls.response != null);

        assertEquals(java.util.Arrays.asList("start", "success", "finish"), plain.events);
        // the channel's entry in the data turns the notification bar off
        assertEquals(0, plain.response.body().getJSONObject("data").getIntValue("notificationBarSwitch"));
        assertEquals(1, tls.response.body().getIntValue("stat"));
    }

    @Test
    public void failedCallsGoToOnErrorWithoutBody() throws Exception {
        Recorder<JSONObject> missing = new Recorder<JSONObject>() { };
        HttpClient2.get("http://api.example/no/such/path", new HttpParams(), missing);
        Recorder<JSONObject> notJson = new Recorder<JSONObject>() { };
        HttpClient2.request("http://img.example/pic/task/menu.png", notJson);
        await(() -> missing.events.contains("finish") && notJson.events.contains("finish"));

        assertEquals(java.util.Arrays.asList("start", "error", "finish"), missing.events);
        assertNull(missing.response.body());
        assertEquals(404, missing.response.code());
        assertTrue(notJson.events.contains("error"));
    }

    @Test
    public void stringAndFileBodies() throws Exception {
        final String[] text = new String[1];
        HttpParams query = new HttpParams("url", "http://blocked.example/a");
        HttpClient2.get("tag", "http://query.example/query_mobile.php", query, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                text[0] = response.body();
            }
        });
        final File[] saved = new File[1];
        String dir = tmp.getRoot().getPath() + "/logos";
        HttpClient2.download("http://img.example/pic/task/menu.png", new FileCallback(dir, "menu.png.tmp") {
            @Override
            public void onSuccess(Response<File> response) {
                saved[0] = response.body();
            }
        });
        await(() -> text[0] != null && saved[0] != null);

        assertEquals(true, JSONObject.parseObject(text[0]).getBoolean("status"));
        assertArrayEquals(Files.readAllBytes(DevData.file("files/img.example/pic/task/menu.png").toPath()),
                Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void cookieJarSendsBackWhatWasSetForThatHostOnly() {
        CookieJarImpl jar = new CookieJarImpl(new MemoryCookieStore());
        HttpUrl url = HttpUrl.get("http://dl.example/file.apk");
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=1; Path=/")));
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "sid=2; Path=/")));
        jar.saveFromResponse(url, Collections.singletonList(Cookie.parse(url, "old=1; Max-Age=0")));

        List<Cookie> sent = jar.loadForRequest(HttpUrl.get("http://dl.example/other"));
        assertEquals(1, sent.size());
        assertEquals("2", sent.get(0).value());
        assertTrue(jar.loadForRequest(HttpUrl.get("http://api.example/")).isEmpty());
    }
}
