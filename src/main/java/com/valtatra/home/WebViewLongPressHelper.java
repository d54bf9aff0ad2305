/*
 * Builds the long-press context menu for a WebView from its hit test result. The long-pressed view
 * must be a BrowserWebView whose context is an Activity; the menu is anchored at the last touch
 * point that view recorded. Links get a copy-link menu. Images get a save-image menu that
 * downloads the image through DownloadHelpers. Other hit types, editable text and unknown targets
 * get no menu, and an invalid link returns without showing one.
 */
package com.valtatra.home;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.download.downloads.DownloadHelpers;
import com.valtatra.helper.ClipboardHelper;
import com.valtatra.home.webview.WebViewLongClickControl;
import com.valtatra.webview.BrowserWebView;

public class WebViewLongPressHelper {
    /**
     * When from equals 1, image links use the shared save-image menu; any other value builds that
     * menu inline. The inline version downloads before dismissing and stays open when the URL is
     * not a network URL.
     */
    public static void onWebViewLongClick(View v, final int from) {
        if (!(v instanceof WebView)) {
            return;
        }
        final WebView webView = (WebView) v;
        WebView.HitTestResult result = webView.getHitTestResult();
        if (result == null) {
            return;
        }
        int type = result.getType();
        // Unknown targets and editable text are skipped, so the system's own text selection
        // handling applies in fields.
        if (type == WebView.HitTestResult.UNKNOWN_TYPE) {
            return;
        }
        if (type == WebView.HitTestResult.EDIT_TEXT_TYPE) {
            return;
        }
        final Activity activity = (Activity) webView.getContext();
        final WebViewLongClickControl control = new WebViewLongClickControl(activity);
        // Touch coordinates are truncated to whole pixels. The casts throw if the context is not
        // an Activity or the view is not a BrowserWebView.
        control.setAnchorOffset((int) ((BrowserWebView) webView).getClickX(), (int) ((BrowserWebView) webView).getClickY());
        control.setVerticalOffset(48);
        control.setAnchorView(webView);
        final String extra = result.getExtra();
        switch (type) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                if (WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE == type) {
                    if (1 == from) {
                        final String imgUrl = extra;
                        showSaveImageMenu(activity, control, imgUrl, webView);
                    } else {
                        View menuView = control.showMenu(1);
                        if (menuView != null) {
                            menuView.findViewById(R.id.button_saveimage).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (extra != null && URLUtil.isNetworkUrl(extra)) {
                                                DownloadHelpers.startDownload(activity, extra, "");
                                                control.dismiss();
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // Only a non-empty, valid URL gets the copy-link menu. Anything else returns
                    // without showing a menu.
                    if (!TextUtils.isEmpty(extra) && URLUtil.isValidUrl(extra)) {
                        View menuView = control.showMenu(0);
                        if (menuView != null) {
                            menuView.findViewById(R.id.button_copylink).setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            copyToClipboard(extra);
                                            control.dismiss();
                                        }
                                    });
                        }
                    } else {
                        return;
                    }
                }
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                showSaveImageMenu(activity, control, extra, webView);
                break;
            // Other hit types, such as phone, email or geo targets, show no menu.
            default:
                break;
        }
    }

    /**
     * Empty or null text does nothing. Otherwise the text goes to the clipboard, a copy is stored
     * under CLIPBOARD_URL_INTERNAL, and a toast confirms it.
     */
    private static void copyToClipboard(CharSequence result) {
        if (!TextUtils.isEmpty(result)) {
            ClipboardHelper.copyToClipboard(AppContext.getContext(), result);
            PreferenceUtils.putString("CLIPBOARD_URL_INTERNAL", result.toString());
            CustomToast.showLongText(AppContext.getContext(), AppContext.getContext().getString(R.string.copy_toast_text));
        }
    }

    /**
     * A null URL or control shows nothing. In this version the menu is always dismissed on tap,
     * and a download starts only for a network URL.
     */
    private static void showSaveImageMenu(final Activity activity, final WebViewLongClickControl control, final String url, WebView webView) {
        if (control == null || url == null) {
            return;
        }
        View menuView = control.showMenu(1);
        menuView.findViewById(R.id.button_saveimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                control.dismiss();
                if (URLUtil.isNetworkUrl(url)) {
                    DownloadHelpers.startDownload(activity, url, "");
                }
            }
        });
    }
}
