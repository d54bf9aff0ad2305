/*
 * Base fragment for the browser's address and search input panel: it reads the text in urlInput,
 * turns it or a tapped suggestion into a SuggestItem3 and either loads it in the hosting
 * SearchPageActivity or runs the item's action. Typed queries go from submitSearch through
 * onSuggestSelected and handleSuggestItem. Type 7 items then go to handleSuggestAction, and all
 * others go to openSuggestUrl and reportClick. The current search engine is cached in searchEngine
 * and supplies both the URL template and the icon. Subclasses build the views in initViews and
 * receive every executed item through onSuggestItem. The host activity is cast to
 * SearchPageActivity wherever a page must be loaded or hidden, so the fragment must be attached to
 * that activity.
 */
package com.valtatra.search;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.base.BaseFragment;
import com.valtatra.common.utils.ImageLoader;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.NetworkUtils2;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.helper.UrlUtils;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.search.suggest.model.SuggestItem3;
import com.valtatra.search.view.AbsUrlInputView;
import com.valtatra.search.view.SuggestPanel;
import com.valtatra.webview.WebViewConfig;

public abstract class AbsBrowserSearchFragment extends BaseFragment implements TextWatcher, AbsUrlInputView.UrlInputListener {
    /**
     * 浏览器地址输入栏&候选栏容器
     */
    protected ViewStub stubView;
    protected LinearLayout contentLayout;
    protected RelativeLayout browserUrlLayout;
    /**
     * 浏览器地址的输入&输入区域的取消
     */
    protected ImageView engineIcon;
    protected AbsUrlInputView urlInput;
    protected ImageView clearImage;
    protected Button cancelButton;
    protected ListView suggestList;
    protected View transparentLayout;
    protected View placeholderView;
    protected String searchKeyword;
    protected String pendingText;
    protected boolean enabled = true;
    protected InputMethodManager inputMethodManager;
    protected Activity hostActivity;
    protected boolean isReady;
    protected Button goButton;
    protected ImageView clearButton;
    protected ListView tipListView;
    protected RelativeLayout bottomBar;
    protected LinearLayout transparentLayout2;
    protected View engineIconLayout;
    protected View urlEnterContainer;
    protected ViewStub engineStub;
    protected String lastInputText;
    protected SuggestPanel suggestListener;
    protected boolean isSearchEngineUrl;

    /**
     * Set in onAttach and null before it, so callers such as hideKeyboard check it first.
     */
    public Activity getHostActivity() {
        return this.hostActivity;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.hostActivity = activity;
    }

    /**
     * 是否需要执行挂起的搜索请求
     */
    protected boolean hasPendingSearch = false;

    /**
     * 搜索引擎对象
     */
    protected SearchEngineBO searchEngine = null;

    /**
     * 候选视图面板对象
     */
    protected SuggestPanel suggestPanel;
    protected static int sceneType;


    /**
     * A null keyword is ignored, so the previous keyword stays in place.
     */
    public void setSearchKeyword(String keyword) {
        if (null != keyword) {
            searchKeyword = keyword;
        }
    }

    /**
     * Loads the engine lazily on first use and caches it in searchEngine, so later calls keep
     * returning that engine until setSearchEngine or refreshSearchEngine replaces it.
     */
    public String getEngineUrl() {
        if ( searchEngine == null ) {
            searchEngine = SearchEngineManager.getCurrentEngine( hostActivity );
        }
        return searchEngine.url;
    }

    /**
     * 候选词点击事件处理 实体回调
     */
    @Override
    public void onSuggestSelected( SuggestItem3 item ) {
        if ( null == item ) {
            return;
        }
        handleSuggestItem(item);
    }

    /**
     * 上报输入栏&候选栏执行请求
     */
    private void recordSuggestion(SuggestItem3 item) {
        if (item == null) {
            return;
        }
        onSuggestItem(item);
    }

    /**
     * 默认的候选栏实体点击事件处理
     */
    private void handleSuggestItem( SuggestItem3 item ) {
        if (item == null) {
            return;
        }

        if (item.getType() == 7) {
            handleSuggestAction(item);
        } else {
            openSuggestUrl(item);
            reportClick(item);
        }
    }

    /**
     * Static, so it reads the engine through the application context instead of the host activity.
     * If there is no current engine, "-1" is reported as the engine code.
     */
    public static void reportClick(SuggestItem item) {
        if (item == null) {
            return;
        }
        String engineCode;
        SearchEngineBO engine;
        engine = SearchEngineManager.getCurrentEngine(AppContext.getContext());
        if ( engine == null ) {
            engineCode = "-1";
        } else {
            engineCode = engine.code;
        }

        // Text that is not a URL counts as a search under the engine code, and a URL counts as a
        // visit. Types 4 and 3 are also counted as a suggestion or an input-history click, but
        // only when the text is not a URL.
        if ( ! UrlUtils.isUrl( item.getText() ) ) {
            StatisticsUtils.onEvent("执行搜索", engineCode);
        } else {
            StatisticsUtils.onEvent(new String[]{"执行访问"});
        }

        // 如果点击的是联想词
        if ( item.getType() == 4 ) {
            if ( !UrlUtils.isUrl( item.getText() ) ) {
                StatisticsUtils.onEvent("点击搜索联想词", "联想词");
            }

        } else if ( item.getType() == 3 ) {
            if ( !UrlUtils.isUrl( item.getText() ) ) {
                StatisticsUtils.onEvent("点击搜索联想词", "输入记录");
            }

        }
    }

    public void onQuery(String query) {
        fillInputText(query);
    }

    public void onFillSuggestion(String text) {
        fillInputText(text);
    }

    public void onRecommendConfirm(SuggestItem3 item) {
        onSuggestClicked(item);
    }

    @Override
    public void onInputShow() {
    }

    @Override
    public void onInputHide() {
    }

    /**
     * A null text leaves the input untouched. Otherwise the cursor is moved to the end, so "abc"
     * puts it at index 3, and the soft keyboard is requested.
     */
    @Override
    public void fillInputText( String text ) {
        if ( null != text ) {
            urlInput.setText( text );
            // The cast requires urlInput to hold Spannable text.
            Selection.setSelection( (Spannable)urlInput.getText(), text.length() );
            if ( null != inputMethodManager ) {
                try {
                    inputMethodManager.showSoftInput( urlInput, 0 );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        }
    }


    protected final View.OnClickListener suggestClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = ( (TextView)view ).getText().toString().trim();

            //用户遇到输入"."后自动弹出"com"的候选词，点击后自动在输入框中插入
            int selectionStart = urlInput.getSelectionStart(); // 获取选中位置的开始位置
            int selectionEnd = urlInput.getSelectionEnd(); // 获取选中位置的结束位置
            if(selectionStart > 0){//删除.com
                String atvText = urlInput.getText().toString();
                // Only ".com" and ".cn" trigger the removal of the dot, and only when the
                // character just before the cursor is ".".
                if(atvText.substring(selectionStart-1, selectionStart).equals(".") && (text.equals(".com") || text.equals(".cn"))){
                    urlInput.getText().delete(selectionStart-1, selectionStart); // 删除输入框中选中的内容
                    // The selection is read again because the deletion shifted it one place to the
                    // left.
                    selectionStart = urlInput.getSelectionStart(); // 获取选中位置的开始位置
                    selectionEnd = urlInput.getSelectionEnd(); // 获取选中位置的结束位置
                }
            }
            if(selectionEnd >= selectionStart){
                urlInput.getText().delete(selectionStart, selectionEnd); // 删除输入框中选中的内容
            }
            urlInput.getText().insert(urlInput.getSelectionStart(), text);
        }
    };

    @Override
    public void onSuggestClicked( SuggestItem3 item ) {
        handleSuggestItem(item);
    }

    /**
     * Clear empties the input, Go submits it, and tapping the transparent layer closes the
     * keyboard and the URL page.
     */
    protected final View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch ( view.getId() ) {
                case R.id.browser_clear_img:
                    urlInput.setText("");
                    break;
                case R.id.browser_go_btn:
                    submitSearch();
                    break;
                case R.id.layout_transparent:
                    hideKeyboard();
                    ( (SearchPageActivity)hostActivity ).hideBrowserUrlPage();
                    break;
            }
        }
    };

    protected void setSearchEngine( SearchEngineBO engine ) {
        if ( null == engine ) {
            return;
        }
        searchEngine = engine;
        loadEngineIcon( engine.img );
    }

    /**
     * Unlike getEngineUrl, this always fetches the current engine again, so call it after the
     * engine setting changes.
     */
    protected void refreshSearchEngine() {
        searchEngine = SearchEngineManager.getCurrentEngine( hostActivity );
        loadEngineIcon( searchEngine.img );
    }

    protected abstract void initViews();

    protected void loadEngineIcon( String logoUrl ) {
        ImageLoader.with( hostActivity ).load( logoUrl, engineIcon, R.drawable.default_icon );
    }
    /**
     * Only logs on success.
     */
    public com.lzy.okgo.callback.Callback requestCallback = new com.lzy.okgo.callback.StringCallback() {
        @Override
        public void onSuccess( com.lzy.okgo.model.Response<String> response ) {
            LogUtils2.d( "AbsBrowserSearchFragment", "onsuccess" );
        }
    };


    /**
     * An empty query, or a Go button showing the cancel label, just closes the page. Otherwise the
     * trimmed query becomes a type 3 item and follows the same path as a tapped suggestion.
     */
    public void submitSearch() {

        final String query = urlInput.getText().toString().trim();
        if (TextUtils.isEmpty(query) || TextUtils.equals(goButton.getText(),ResourceUtils.getString(R.string.url_enter_cancle))) {
            hideKeyboard();
            // Runs 200 ms after the keyboard hide is requested. The activity is checked again
            // because it may have finished during the delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (hostActivity != null && !hostActivity.isFinishing()) {
                        ((SearchPageActivity) hostActivity).hideBrowserUrlPage();
                    }
                }
            }, 200);
            return;
        }

        hideKeyboard();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Title and text both hold the raw query. Type 3 makes reportClick count it as an
                // input-history click.
                SuggestItem3 item = new SuggestItem3();
                item.title = query;
                item.text = query;
                item.type = 3;
                onSuggestSelected(item);
            }
        }, 200);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations hide the keyboard. Any other orientation value leaves it as it is.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏
            hideKeyboard();
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏
            hideKeyboard();
        }
    }


    /**
     * 关闭键盘
     */
    public void hideKeyboard() {
        if ( getHostActivity() == null ) {
            return;
        }
        // Hiding needs the window token of the currently focused view, so nothing happens when no
        // view has focus.
        if ( null != inputMethodManager && inputMethodManager.isActive() ) {
            if ( getHostActivity().getCurrentFocus() != null && getHostActivity().getCurrentFocus().getWindowToken() != null ) {
                try {
                    inputMethodManager.hideSoftInputFromWindow( getHostActivity().getCurrentFocus().getWindowToken(), 0 );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 输入栏候选栏SuggestItem3对象执行，尝试请求
     */
    private void openSuggestUrl(SuggestItem3 item) {
        if (this.hostActivity == null || item == null) {
            return;
        }

        String url = item.resolveUrl(item.getText(), item.getUrl());
        recordSuggestion(item);
        // Handles the "related search" form: a URL that starts and ends with the configured prefix
        // and suffix strings. The query is the text between the curly quotes “ and ”, and it is
        // searched with the current engine.
        if (url != null &&
                url.startsWith(AppContext.getContext().getString(R.string.suggest_search_pre))
                && url.endsWith(this.hostActivity.getString(R.string.suggest_search_postfix))) {
            //处理 xxx 相关搜索
            int left = url.indexOf("“", 0);
            int right = url.indexOf("”", left);
            String item_query = url.substring(left + 1, right);
            String query = item_query.trim();
            // The engine URL holds a "%s" placeholder that the trimmed query replaces.
            String item_url = URLUtil.composeSearchUrl(query, getEngineUrl(), "%s"); //getEngineUrl包含模板参数
            ((SearchPageActivity) hostActivity).loadSearchUrl(item_url, query);
            ((SearchPageActivity) hostActivity).hideBrowserUrlPage();

            if ( null != urlInput ) {
                urlInput.setText("");
            }
        } else {
            // With no network, only a toast is shown and the panel stays open.
            if ( !NetworkUtils2.isNetworkAvailable(false) ) {
                CustomToast.showShortResource( AppContext.getContext(), R.string.net_no_geili );
            } else {
                url = buildSearchUrl(url);
                // The load method depends on whether the item's text, not the built URL, is a URL.
                // Text that is a URL is opened directly; anything else is loaded as a search for
                // that text.
                if (!TextUtils.isEmpty(url) && UrlUtils.isUrl(item.getText())) {
                    ((SearchPageActivity) this.hostActivity).loadUrl(url, WebViewConfig.DEFAULT);
                } else if (!TextUtils.isEmpty(url)) {
                    ((SearchPageActivity) this.hostActivity).loadSearchUrl(url, item.getText());
                }
                // The panel closes even when the built URL is empty and nothing was loaded.
                closeBrowserPanel();
            }
        }
    }

    /**
     * 根据当前搜索引擎地址生成要加载的url
     */
    private String buildSearchUrl(String item_url) {
        // Passes the engine template from getEngineUrl, so this also triggers the lazy engine
        // load.
        return UrlUtils.buildUrl(AppContext.getContext(), item_url, true, getEngineUrl());
    }


    /**
     * 候选栏Item实体 的Action执行体
     */
    private void handleSuggestAction(SuggestItem3 item) {
        boolean action_taken = false;
        if (item == null) {
            return;
        }

        if (item.clickTarget == 1) {
            String action_type = item.getActionType();
            if (TextUtils.equals(action_type, "download")) {
                String target_url = item.getTargetUrl();
                if (!TextUtils.isEmpty(target_url) && UrlUtils.isUrl(target_url)) {
                    startDownload(item, target_url);
                    action_taken = true;
                } else {
                    //目标地址无效时打开默认地址
                    openUrl(item.getUrl());
                }
            } else if (TextUtils.equals(action_type, "deeplink")) {
                // A deeplink item opens the deeplink and then also opens its target URL.
                openDeepLink(item.getDeeplink());
                openUrl(item.resolveUrl(item.getTargetUrl(), item.getUrl()));
            } else {
                openUrl(item.resolveUrl(item.getTargetUrl(), item.getUrl()));
            }
        } else if (item.clickTarget == 2) {
            String action_type = item.getSecondActionType();
            if (TextUtils.equals(action_type, "download")) {
                String target_url = item.getSecondTargetUrl();
                if (!TextUtils.isEmpty(target_url) && UrlUtils.isUrl(target_url)) {
                    startDownload(item, target_url);
                    action_taken = true;
                } else {
                    //目标地址无效时打开默认地址
                    openUrl(item.getUrl());
                }
            } else if (TextUtils.equals(action_type, "deeplink")) {
                openDeepLink(item.getDeeplink());
                openUrl(item.resolveUrl(item.getSecondTargetUrl(), item.getUrl()));
            } else {
                openUrl(item.resolveUrl(item.getSecondTargetUrl(), item.getUrl()));
            }
        } else {
            openUrl(item.resolveUrl(item.getTargetUrl(), item.getUrl()));
        }

        // After a started download, only the keyboard is hidden. The item is not reported and the
        // panel stays open, while every other path reports the item and closes the panel.
        if (action_taken) {
            hideKeyboard();
        } else {
            recordSuggestion(item);
            closeBrowserPanel();
        }
    }

    private void closeBrowserPanel() {
        hideKeyboard();
        if (hostActivity != null) {
            ((SearchPageActivity) hostActivity).hideBrowserUrlPage();
        }
    }

    private void openUrl(String format_url) {

    }

    public void openDeepLink(String deeplink) {

    }

    private void startDownload(SuggestItem3 item, String download_url) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Receives every item the fragment executes, from openSuggestUrl and from non-download
     * actions.
     */
    protected abstract void onSuggestItem(SuggestItem3 item);

}
