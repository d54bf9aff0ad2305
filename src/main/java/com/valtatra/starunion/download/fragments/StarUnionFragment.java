/*
 * Shows a web page in a BrowserWebView built in code, and lays an error page over it when loading
 * fails. newInstance packs the URL, money, start type and page source into arguments. onCreate
 * reads them, listens for preference changes and registers a package-install receiver.
 * onCreateView binds the layout and builds the web view with its StarWebController, and
 * onViewCreated loads the URL. The start type picks one JavaScript bridge, quiz or download; only
 * the download bridge gets install reports and UI refreshes. onDestroy undoes the registrations
 * and releases the controller.
 */
package com.valtatra.starunion.download.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.web.WebViewUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.starunion.download.StarAnswerGoldImpl;
import com.valtatra.starunion.download.StarDownloadBridge;
import com.valtatra.starunion.download.StarDownloadCallback;
import com.valtatra.starunion.download.StarDownloadImpl;
import com.valtatra.starunion.download.widget.StarWebController;
import com.valtatra.webview.BrowserWebView;
import com.valtatra.webview.BrowserWebViewFactory;
import com.valtatra.webview.ErrorPageView;

import java.lang.ref.WeakReference;

public class StarUnionFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener,
        StarDownloadCallback, StarDownloadBridge.Callback2 {
    private static final String KEY_URL = "key_url";
    private static final String RED_MONEY = "red_money";
    private static final String START_TYPE = "start_type";
    private String pageFrom;
    @Bind(R.id.live_error_page)
    FrameLayout mErrorPageContainer;
    @Bind(R.id.webview_container)
    FrameLayout mWebviedContainer;
    private View rootView;
    StarWebController webController;
    BrowserWebView webView;
    private ErrorPageView errorPage;
    /**
     * setupWebView sets only one of these two, depending on startType.
     */
    private StarAnswerGoldImpl answerGoldImpl;
    private StarDownloadImpl downloadImpl;
    private String url;
    private String redMoney;
    private String startType;
    private InstallReceiver installReceiver;
    private SharedPreferences prefs;

    /**
     * The page_from key is written as a literal here and in onCreate, so the two must stay in
     * step.
     */
    public static StarUnionFragment newInstance(String url, String money, String type, String pageFrom) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(RED_MONEY, money);
        args.putString(START_TYPE, type);
        args.putString("page_from", pageFrom);
        StarUnionFragment fragment = new StarUnionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // downloadImpl exists only in download mode and only after onCreateView, so in quiz mode
        // or earlier this refresh does nothing.
        if (isVisibleToUser && downloadImpl != null) {
            downloadImpl.updateServerUI();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys default to empty strings. With no arguments at all the fields stay
            // null, which TextUtils.equals treats as not h5_answer, so download mode is chosen.
            this.url = bundle.getString(KEY_URL, "");
            this.redMoney = bundle.getString(RED_MONEY, "");
            this.startType = bundle.getString(START_TYPE, "");
            this.pageFrom = bundle.getString("page_from", "");
        }
        prefs = PreferenceUtils.getPreferences();
        if(prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
        // registerInstallReceiver registers only when getActivity() is non-null.
        registerInstallReceiver();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_starunion, container, false);
        ButterKnife.bind(this, rootView);
        initWebView();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(downloadImpl!=null){
            downloadImpl.updateServerUI();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception is printed and swallowed, so destruction does not fail, but a throw in one
        // cleanup call skips the calls after it.
        try {
            if(prefs != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(this);
            }
            if (webController != null) {
                webController.release();
            }
            if (installReceiver != null && getActivity() != null) {
                getActivity().unregisterReceiver(installReceiver);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // webController was built in onCreateView through initWebView, so it exists before this
        // first load.
        webController.loadUrl(url);
    }

    private void initWebView() {
        // The web view is built on AppContext's context, while the controller and the factory get
        // the fragment's context.
        webView = new BrowserWebView(AppContext.getContext());
        // The controller's constructor registers itself as StarTitleBar's progress source.
        // setupWebView runs before the view is added to the container and handed its clients by
        // attachWebView.
        webController = new StarWebController(getContext(), redMoney, startType, this);
        setupWebView();
        mWebviedContainer.addView(webView);
        webController.attachWebView(webView);
    }

    @SuppressLint({"SetJavaScriptEnabled","AddJavascriptInterface","JavascriptInterface"})
    protected void setupWebView() {
        new BrowserWebViewFactory(getContext()).init(getContext().getApplicationContext(), webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        // Pages that declare no charset are decoded as gb2312.
        webView.getSettings().setDefaultTextEncodingName("gb2312");

        // The quiz page and the download page expose different JS bridges
        if (TextUtils.equals(startType, "h5_answer")) {
            answerGoldImpl = new StarAnswerGoldImpl(getActivity(), webView);
            webView.addJavascriptInterface(answerGoldImpl, "quiz");

        } else {
            downloadImpl = new StarDownloadImpl(startType, redMoney, pageFrom, this);
            webView.addJavascriptInterface(downloadImpl, "market");
        }
    }

    @Override
    public void onError() {
        // An error page that is already attached is only re-shown. Otherwise it is created once
        // and attached with a retry callback that reloads url; then the container is shown and the
        // web view hidden.
        if (errorPage != null && errorPage.getParent() != null) {
            errorPage.setShowing(true);
        } else {
            if (errorPage == null) {
                errorPage = new ErrorPageView(getContext());
            }
            mErrorPageContainer.addView(errorPage);
            errorPage.setShowing(true);
            errorPage.setCallback(new ErrorPageView.ErrorPageCallback() {
                @Override
                public void onRetry() {
                    reloadPage();
                }
            });
            mErrorPageContainer.setVisibility(View.VISIBLE);
            if (webController != null) {
                webController.setWebVisibility(View.GONE);
            }
        }
    }

    private void reloadPage() {
        webController.loadUrl(url);
    }

    @Override
    public void onFinished() {
        // Runs only while the error page is attached. It detaches the page and shows the web view
        // again, so the next onError re-adds the page through the else branch.
        if (mErrorPageContainer != null && errorPage != null && errorPage.getParent() != null) {
            errorPage.setShowing(false);
            errorPage.setVisibility(View.GONE);
            mErrorPageContainer.removeView(errorPage);
            if (webController != null) {
                webController.setWebVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onStatusChanged(String url) {
        if (webView != null) {
            WebViewUtils.loadUrl(webView, url);
        }
    }

    @Override
    public void onError(String info) {
        // Shows the bridge's error text as a short toast.
        CustomToast.showShortText(AppContext.getContext(), info);
    }

    /**
     * Forwards newly installed package names to the download bridge.
     */
    public static class InstallReceiver extends BroadcastReceiver {
        /**
         * A weak reference, so the registered receiver does not keep a destroyed fragment alive.
         */
        private WeakReference<StarUnionFragment> fragmentRef;

        public InstallReceiver(StarUnionFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            StarUnionFragment fragment = fragmentRef.get();
            // Broadcasts that arrive while the fragment is not added are dropped.
            if (!fragment.isAdded()) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)
                    && intent.getData() != null) {
                // The data URI has the form package:<name>, so the scheme-specific part is the
                // bare name; package:com.example.app gives com.example.app.
                fragment.reportInstall(intent.getData().getSchemeSpecificPart());
            }
        }
    }

    public void registerInstallReceiver() {
        installReceiver = new InstallReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // ACTION_PACKAGE_ADDED intents carry a package: URI. A filter with no data scheme would
        // not match intents that have data.
        filter.addDataScheme("package");
        if(getActivity() != null) {
            getActivity().registerReceiver(installReceiver, filter);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Only the night-mode key is handled, and a missing value reads as false, which turns
        // night mode off.
        if (TextUtils.equals(key, "reader_mode_night_53")) {
            boolean nightMode = prefs.getBoolean(key, false);
            if (webController != null) {
                webController.setNightMode(nightMode);
            }
        }
    }

    public void handleBack() {
        if(getActivity() == null || getActivity().isFinishing())
            return;
        // In quiz mode the back press goes to the page through the quiz bridge. Otherwise, or when
        // the bridge is missing, the activity finishes.
        if(TextUtils.equals(startType, "h5_answer") && answerGoldImpl!=null){
            answerGoldImpl.notifyQuizBackPressed();
        }else{
            getActivity().finish();
        }
    }

    private void reportInstall(String packageName) {
        // Installs are reported only in download mode; in quiz mode downloadImpl is null and the
        // package name is dropped.
        if (downloadImpl != null) {
            downloadImpl.reportPackageInstall(packageName);
        }
    }
}
