/*
 * Installs a BridgeWebViewClient subclass and a WebChromeClient on a bridge WebView and turns
 * their events into BridgeViewListener calls. Both clients share one hasError flag. A page start
 * or a normal title clears it, while the legacy error callback and error-looking titles set it.
 * The host reads the flag through isLoadFailed when a page finishes. Nothing takes effect until
 * bindWebView is called, and the listener is fixed at construction.
 */
package com.valtatra.jsbridge;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.helper.PageTitleHelper;
import com.valtatra.webview.BrowserBridgeWebView;

public class BridgeWebClientHelper {

  private BrowserBridgeWebView webView = null;

  private BridgeViewListener listener = null;
  private BridgeWebViewClient webViewClient = null;

  /**
   * Describes only the current load, because onPageStarted resets it.
   */
  private boolean hasError;

  public BridgeWebClientHelper(BridgeViewListener listener) {
    this.listener = listener;
  }

  public void bindWebView(BrowserBridgeWebView webview) {
    webView = webview;
    // A null WebView leaves everything unbound. The bridge client is built around the WebView so
    // that its superclass keeps handling bridge traffic.
    if (webView != null) {
      webViewClient = new BridgeWebViewClient(webView) {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
          super.onPageStarted(view, url, favicon);
          LogUtils2.d("BaseJsBridgeClient", "onPageStarted : url is " + url);
          if (listener != null) {
            listener.onPageStart();
          }
          // Cleared after the listener call, so an error from the previous page does not carry
          // over into this load.
          hasError = false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          super.onPageFinished(view, url);
          LogUtils2.d("BaseJsBridgeClient", "onPageFinished : url is " + url);
          if (listener != null) {
            listener.onPageFinished();
          }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
          super.onReceivedError(view, errorCode, description, failingUrl);
          LogUtils2.d("BaseJsBridgeClient", "onReceivedError : failingUrl is " + failingUrl +
              ", errorCode is " + errorCode + ", description is " + description);
          if (listener != null) {
            // This older callback always reports -1, whatever errorCode is.
            listener.onShowErrorPage(-1);
          }
          hasError = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
            WebResourceError error) {
          super.onReceivedError(view, request, error);
          LogUtils2.d("BaseJsBridgeClient", "onReceivedError : error info : " +
              (error != null ? error.toString() : ""));
          if (listener == null) {
            return;
          }
          if (request != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 只有在安卓5+时才有这么个方法
            String errorUrl = "";
            Uri uri = request.getUrl();
            if (uri != null) {
              errorUrl = uri.toString();
            }
            LogUtils2.e("BaseJsBridgeClient", "onReceivedError: errorUrl: " + errorUrl);
            if (!TextUtils.isEmpty(errorUrl) && errorUrl.startsWith("file://")) {
              listener.onShowErrorPage(-14);
            } else {
              listener.onShowErrorPage(-1);
            }
          } else {
            listener.onShowErrorPage(-1);
          }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          LogUtils2.d("BaseJsBridgeClient", "onReceivedSslError : error info : " +
              (error != null ? error.toString() : ""));
          // The load is cancelled for any certificate error, and super is not called.
          if (handler != null) {
            handler.cancel();
          }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
          return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
          return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
          super.onLoadResource(view, url);
        }
      };
      webView.setWebViewClient(webViewClient);
      webView.setWebChromeClient(chromeClient);
    }
  }

  /**
   * A field initializer, so it already exists when bindWebView installs it.
   */
  private final WebChromeClient chromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      LogUtils2.d("BaseJsBridgeClient",
          "onProgressChanged : Progress is " + newProgress + ", url is " + view.getUrl());
      if (listener != null) {
        listener.onProgress(newProgress);
      }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
      LogUtils2.d("BaseJsBridgeClient", "onReceivedTitle : title is " + title);
      // A title that PageTitleHelper flags as an error counts as a failed load: the error page is
      // shown, and hasError is set so that a later onPageFinished keeps it.
      if (PageTitleHelper.isErrorTitle(title)) {
        if (listener != null) {
          listener.onShowErrorPage(-1);
        }
        hasError = true;
      } else {
        if (listener != null) {
          // 使用webview的原始url与title进行比较
          listener.onReceiveTitle(title, view.getOriginalUrl());
        }
        // A normal title clears any earlier error, so a following onPageFinished hides the error
        // page.
        hasError = false;
      }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
      super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
      super.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
      super.onHideCustomView();
    }
  };

  /**
   * Read by the fragment in onPageFinished to decide whether to hide the error page.
   */
  public boolean isLoadFailed() {
    return hasError;
  }
}
