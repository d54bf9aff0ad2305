/*
 * Callbacks through which the WebView client helper reports page-loading events to its host.
 */
package com.valtatra.jsbridge;

public interface BridgeViewListener {

  void onReceiveTitle(String title, String url);

  void onShowErrorPage(int errorCode);

  void onProgress(int progress);

  void onPageStart();

  void onPageFinished();


}
