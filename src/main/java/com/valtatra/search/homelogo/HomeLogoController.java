/*
 * Shows the search home logo in an ImageView. loadLogo looks up the current engine on a background
 * thread, picks the saved descriptor entry for ENGINE_BAIDU or ENGINE_OTHER, and accepts the
 * cached file only when its MD5 equals the descriptor's. It decodes that file; otherwise, or on
 * decoding failure, a built-in drawable is chosen. Each outcome is sent as a message through the
 * BusHandler to handleMessage, which sets the image. logoBitmap and engineCode are written in the
 * background task and read there. setImageView registers for both bus events and download
 * callbacks, and each of them reruns loadLogo.
 */
package com.valtatra.search.homelogo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.otto.Subscribe;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.FileHashUtils;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.FileUtils2;
import com.valtatra.common.utils.MessageBus;
import com.valtatra.common.utils.ThreadUtils;
import com.valtatra.search.homelogo.event.SearchHomeLogoUpdateEvent;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.search.searchengine.model.SearchEngineBean;

import java.io.File;

public class HomeLogoController implements MessageBus.MessageCallback, HomeLogoCache.LogoUpdateListener {

    /**
     * Message codes sent by the background steps and switched on in handleMessage.
     */
    private static final int MSG_SHOW_BAIDU_DEFAULT_LOGO = 0;
    private static final int MSG_SHOW_DEFAULT_LOGO = 1;
    private static final int MSG_SHOW_CACHED_LOGO = 2;

    private ImageView               imageView;
    private MessageBus.BusHandler   handler;
    /**
     * Set by showLogoBitmap before MSG_SHOW_CACHED_LOGO is sent, and read when that message is
     * handled.
     */
    private Bitmap                  logoBitmap;
    /**
     * Code of the engine found by the last loadLogo; it picks the fallback drawable and is null
     * until an engine is found.
     */
    private String                  engineCode;

    /**
     * Shows the logo in this view, and again whenever a logo is downloaded or the engine changes.
     */
    public void setImageView(ImageView iv) {
        imageView = iv;
        // Replaces any earlier listener in HomeLogoCache, so only the most recently attached
        // controller hears about downloads.
        HomeLogoCache.setListener(this);
        // Otto registration that makes onLogoEvent receive posted events; it is not undone in the
        // shown code.
        BusProvider.getInstance().register(this);
    }

    @Subscribe
    public void onLogoEvent(SearchHomeLogoUpdateEvent event) {
        // Any SearchHomeLogoUpdateEvent triggers a reload; its tag and content are ignored.
        loadLogo();
    }

    public void loadLogo() {
        // Created before the task is scheduled, so the show methods always have a handler to post
        // to from this path.
        if (handler == null) {
            handler = new MessageBus.BusHandler(this);
        }
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                boolean isLogoSatisfied = false;
                SearchEngineBO e = SearchEngineManager.getCurrentEngine(AppContext.getContext());
                if (e != null){
                    engineCode = e.code;
                    SearchEngineBean.SearchHomeLogo.SearchHomeData data;
                    // Only the ENGINE_BAIDU engine has its own entry; every other code shares the
                    // ENGINE_OTHER entry.
                    if (TextUtils.equals(engineCode, HomeLogoCache.ENGINE_BAIDU)) {
                        data = findLogoData(HomeLogoCache.ENGINE_BAIDU);
                    }
                    else {
                        data = findLogoData(HomeLogoCache.ENGINE_OTHER);
                    }
                    if (data != null && !TextUtils.isEmpty(data.imgUrl)) {
                        String filename = FileUtils2.urlToFileName(data.imgUrl);
                        String path = HomeLogoCache.getCacheDir2() + filename;
                        // The file is shown only when its MD5 equals the descriptor's md5, which
                        // keeps out a partial or replaced file.
                        if (TextUtils.equals(FileHashUtils.getFileMd5(new File(path)), data.md5)) {
                            isLogoSatisfied = true;
                            showLogoBitmap(path);
                        }
                        else {
                            // A file that does not match is deleted and the fallback drawable is
                            // shown instead.
                            FileUtils2.delete(path);
                        }
                    }
                }
                if (!isLogoSatisfied) {
                    showFallbackLogo();
                }
            }
        });
    }

    @Override
    public void onLogoUpdated(String engine) {
        SearchEngineBO e = SearchEngineManager.getCurrentEngine(AppContext.getContext());
        if (e == null) {
            return;
        }
        if (TextUtils.equals(e.code, HomeLogoCache.ENGINE_BAIDU)
                && TextUtils.equals(HomeLogoCache.ENGINE_BAIDU, engine)) {
            loadLogo();
        }
        if (!TextUtils.equals(e.code, HomeLogoCache.ENGINE_BAIDU)
                && TextUtils.equals(HomeLogoCache.ENGINE_OTHER, engine)) {
            loadLogo();
        }
    }

    /**
     * Reads the descriptor from preferences on each call and returns the first entry with a
     * matching code, or null.
     */
    private SearchEngineBean.SearchHomeLogo.SearchHomeData findLogoData(String engine) {
        SearchEngineBean.SearchHomeLogo logoData = HomeLogoCache.loadSavedLogo();
        if (logoData == null || logoData.data == null) {
            return null;
        }
        else {
            for (SearchEngineBean.SearchHomeLogo.SearchHomeData dd : logoData.data) {
                if (dd != null && TextUtils.equals(dd.code, engine)) {
                    return dd;
                }
            }
        }
        return null;
    }

    private void showLogoBitmap(String path) {
        try {
            // decodeFile gives null for an unreadable image, which leads to the fallback drawable.
            logoBitmap = BitmapFactory.decodeFile(path);
            if (logoBitmap == null) {
                showFallbackLogo();
            }
            else {
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_SHOW_CACHED_LOGO);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            showFallbackLogo();
        }
    }

    private void showFallbackLogo() {
        // A null code is mapped to "" because a switch on a null String throws
        // NullPointerException.
        switch (engineCode == null ? "" : engineCode) {
            case HomeLogoCache.ENGINE_BAIDU:
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_SHOW_BAIDU_DEFAULT_LOGO);
                }
                break;
            default:
                if (handler != null) {
                    handler.sendEmptyMessage(MSG_SHOW_DEFAULT_LOGO);
                }
                break;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages handled before setImageView has been called are dropped.
        if (imageView == null) {
            return;
        }
        switch (msg.what) {
            case MSG_SHOW_BAIDU_DEFAULT_LOGO:
                imageView.setImageResource(R.drawable.home_pic_baidu);
                break;
            case MSG_SHOW_DEFAULT_LOGO:
                imageView.setImageResource(R.drawable.home_pic_search);
                break;
            case MSG_SHOW_CACHED_LOGO:
                // A null bitmap at this point falls back to a built-in drawable.
                if (logoBitmap == null) {
                    showFallbackLogo();
                }
                else {
                    imageView.setImageBitmap(logoBitmap);
                }
                break;
        }
    }
}
