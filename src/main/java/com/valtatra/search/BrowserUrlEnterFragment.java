/*
 * Drives the address-bar page where the user types a URL or a search keyword. onActivityCreated
 * reads the arguments and fills the input through buildSearchUrl. Each text change then goes
 * through afterTextChanged, which debounces suggestion updates and calls openUrl to switch the go
 * button, engine icon and lists between visit, search and cancel states. A global layout listener
 * compares the window's visible height with the layout height to tell whether the soft keyboard is
 * up, and moves the bottom bar above it; resetLayoutListener and onKeyPreIme detach that listener
 * for short spans. Chosen suggestions are written to search history, which is trimmed once it
 * holds more than 80 records.
 */
package com.valtatra.search;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blog.www.guideview.Guide;
import com.valtatra.R;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.ScreenUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.helper.UrlUtils;
import com.valtatra.history.SearchHistoryManager;
import com.valtatra.search.searchengine.SearchEngineListener;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.search.searchengine.SearchEngineMatcher;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.search.suggest.model.SuggestItem;
import com.valtatra.search.suggest.model.SuggestItem3;
import com.valtatra.search.view.AbsUrlInputView;
import com.valtatra.search.view.UrlEnterRelativeLayout;
import com.valtatra.search.view.UrlInputView;
import com.valtatra.starunion.userguide.GuideListenerRegistry;
import com.valtatra.starunion.view.OffsetImageGuideItem;

//地址栏页面
public class BrowserUrlEnterFragment extends AbsBrowserSearchFragment implements
        ViewPager.OnPageChangeListener, SearchEngineListener, AbsUrlInputView.UrlInputListener {

    private View rootView;
    private UrlEnterRelativeLayout urlEnterLayout;
    private FrameLayout searchRecordContainer;
    private UrlEnterListFragment listFragment;
    /**
     * buildSearchUrl sets this to false, so the text change caused by its own setText hides the
     * search record list; afterTextChanged sets it back to true on every call.
     */
    private boolean hideRecordOnInput = true;
    private LinearLayout toolLayout;
    /**
     * Read from the hot_word_id argument, which gives 0 when absent, and handed to the list
     * fragment.
     */
    private long hotWordId;
    /**
     * Last mode passed to applyTheme; openUrl reads it to pick night or day icons and colours.
     */
    private boolean nightMode;
    /**
     * Full URL last given to buildSearchUrl, stored before any search query is extracted from it;
     * the copy action puts this exact string on the clipboard.
     */
    private String copyUrl;
    private int bottomMargin = 0;//默认的底部距离，地址栏底部与键盘顶部之间的距离
    private boolean firstLayout = true;//第一次layout的标识
    /**
     * Height of urlEnterLayout; the layout listener refreshes it on every pass and compares it
     * with the visible window height.
     */
    private int layoutHeight = 0;
    private boolean needsLandscapeCheck = true;//进行横屏检查标识
    private int lastLayoutHeight;//上一次计算得到的可见高度
    private boolean listenerPaused = false;//listener不再监听键盘弹出/收起状态的标识
    /**
     * Created on the first text change and used only to debounce suggestion updates.
     */
    private Handler handler;
    private boolean barShown = false;
    private LinearLayout prefixBar;
    private Guide guideView;

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the stored theme to the current views, then closeBrowserPanel focuses the
        // input and asks for the soft keyboard each time the page resumes.
        applyTheme(Boolean.valueOf(nightMode));
        closeBrowserPanel();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A shown guide is dismissed here, again in onDestroyView, and on any text change.
        releaseGuide();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are only looked up here; listeners, the input method manager and the input state
        // are wired later in onActivityCreated.
        rootView = inflater.inflate(R.layout.activity_browser_enter_url, container, false);
        urlEnterLayout = (UrlEnterRelativeLayout) rootView.findViewById(R.id.brosersearch_wholelayout);
        searchRecordContainer = (FrameLayout) rootView.findViewById(R.id.search_search_record_container);
        urlEnterContainer = rootView.findViewById(R.id.url_enter_ll);
        engineIcon = (ImageView) rootView.findViewById(R.id.search_engine_icon);
        engineIconLayout = rootView.findViewById(R.id.enter_icon_ll);
        transparentLayout2 = (LinearLayout) rootView.findViewById(R.id.layout_transparent);
        bottomBar = (RelativeLayout) rootView.findViewById(R.id.enter_url_bottom);
        goButton = (Button) rootView.findViewById(R.id.browser_go_btn);
        clearButton = (ImageView) rootView.findViewById(R.id.browser_clear_img);
        tipListView = (ListView) rootView.findViewById(R.id.url_tip_listview);
        urlInput = (UrlInputView) rootView.findViewById(R.id.url);
        prefixBar = (LinearLayout) rootView.findViewById(R.id.url_prefix_bar);
        engineStub = (ViewStub) rootView.findViewById(R.id.searchengine_stub);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        //计算布局高度
        Rect rect = new Rect();
        urlEnterLayout.getWindowVisibleDisplayFrame(rect);
        int rectBottom = rect.bottom;
        int rectTop = rect.top;
        // Only the first call records the height; the layout listener overwrites layoutHeight on
        // every later pass, so this value is just a starting point.
        if (firstLayout) {
            firstLayout = false;
            layoutHeight = urlEnterLayout.getHeight();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // closeBrowserPanel skips its keyboard request while this is still null.
        inputMethodManager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        engineIconLayout.setOnClickListener(toolbarClickListener);
        transparentLayout2.setOnClickListener(toolbarClickListener);
        // The engine must be refreshed before text is set from arguments. buildSearchUrl and
        // openUrl read searchEngine.
        refreshSearchEngine();
        goButton.setOnClickListener(toolbarClickListener);
        clearButton.setOnClickListener(toolbarClickListener);
        urlInput.addTextChangedListener(this);
        urlInput.setUrlInputListener(this);
        urlInput.setPreImeKeyeventListener(this);
        bottomBar.setVisibility(View.VISIBLE);
        urlInput.setHint(R.string.default_web_title);
        urlInput.setListView(tipListView);
        tipListView.setVisibility(View.GONE);
        // Every TextView child of the prefix bar gets the suggestion click handler; other children
        // get none.
        for (int i = 0; i < prefixBar.getChildCount(); i++) {
            if (prefixBar.getChildAt(i) instanceof TextView) {
                prefixBar.getChildAt(i).setOnClickListener(suggestClickListener);
            }
        }
        initViews();

        // resetLayoutListener and onKeyPreIme remove and re-add this same listener instance, so
        // the field must keep referring to one object.
        urlEnterLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        //在滑动时隐藏键盘
        tipListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including a return to idle, detaches the layout
                // listener for 200 ms and hides the keyboard, so layout passes from the keyboard
                // closing in that span are ignored.
                resetLayoutListener();
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        final Bundle args = getArguments();
        if (args != null) {
            // A missing search_page_url gives null, which buildSearchUrl ignores; a missing
            // show_search_guide reads as false.
            String url = args.getString("search_page_url");
            String keyword = args.getString("search_page_title");
            boolean showGuide = args.getBoolean("show_search_guide");
            buildSearchUrl(url);
            setSearchKeyword(keyword);
            if (showGuide) {
                showSearchGuide();
            }
        }
        // The hot word id is read before showUrlEnterList, which passes it to the list fragment
        // when creating it or through setHotwordsId.
        readHotWordId();
        showUrlEnterList();
    }

    private void readHotWordId() {
        final Bundle args = getArguments();
        if (args != null) {
            hotWordId = args.getLong("hot_word_id");
        }
    }

    private void showSearchGuide() {
        // Both preference flags are written as true on every call, before the guide is shown over
        // the input.
        PreferenceUtils.putBoolean("sp_key_search_detail_guide", true);
        PreferenceUtils.putBoolean("key_star_search_keyword_from_user_center", true);
        GuideListenerRegistry.showGuide(urlInput, getActivity(), guideView, new OffsetImageGuideItem(R.drawable.star_guide_input_search));
    }

    private void releaseGuide() {
        if (guideView != null) {
            guideView.dismiss();
            guideView = null;
        }
    }

    /**
     * Focuses the URL input and requests the soft keyboard for it; an exception from the input
     * method manager is printed and otherwise ignored.
     */
    public void closeBrowserPanel() {
        urlInput.requestFocus();
        if (inputMethodManager != null) {
            try {
                inputMethodManager.showSoftInput(urlInput, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the child fragment reference makes the next showUrlEnterList add a new list
        // fragment instead of showing the old one.
        listFragment = null;
        releaseGuide();
    }

    /**
     * When shown, the bar's bottom margin is set to bottomMargin, the keyboard gap measured by the
     * layout listener, so the bar sits just above the keyboard; hiding is skipped when the bar is
     * not currently shown.
     */
    @SuppressLint("NewApi")
    public void setBottomBarVisible(boolean visible) {
        if (visible) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, bottomMargin);
            bottomBar.setLayoutParams(layoutParams);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            if (bottomBar.isShown()) {
                bottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        // Input type 1 is plain text; 17 is TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_URI (16).
        // A NoSuchFieldError from that call falls back to plain text.
        if (this.sceneType == 0) {
            urlInput.setInputType(1);
        } else {
            try {
                urlInput.setInputType(17);
            } catch (NoSuchFieldError e) {
                urlInput.setInputType(1);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void showUrlTips() {
        // Tips appear only when the last handled input is non-empty, and the search record list is
        // then hidden in their place.
        if (!TextUtils.isEmpty(lastInputText)) {
            if (tipListView != null) {
                tipListView.setVisibility(View.VISIBLE);
            }
            hideSearchRecord();
        }
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (s == null) {
            return;
        }
        releaseGuide();
        String newText = s.toString().trim();
        // enabled lets onInputStarted fire once per run of non-empty text: the first non-empty
        // text clears it, and only trimmed-empty text sets it again. Example: typing a, ab, abc
        // calls it once; clearing and then typing x calls it again.
        if (newText.length() > 0 && enabled) {
            urlInput.onInputStarted();
            if (!hideRecordOnInput) {
                hideSearchRecord();
            }
            enabled = false;
        }
        hideRecordOnInput = true;
        if (newText.length() == 0) {
            enabled = true;
        }
        if (toolLayout != null) {
            toolLayout.setVisibility(View.GONE);
        }
        if (handler == null) {
            handler = new Handler();
        }
        // Pending suggestion updates are dropped and a single one is posted 150 ms out, so a burst
        // of keystrokes causes one update. The same Editable object is handed over, so the update
        // sees its content as it is at run time.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (urlInput != null) {
                    urlInput.updateSuggestions(s);
                }
            }
        }, 150);

        // openUrl sees the new text while lastInputText still holds the previous one, because the
        // field is updated only after the call.
        openUrl(newText);

        lastInputText = newText;
    }

    /**
     * Switches the toolbar between three states based on the trimmed text. Empty text gives a
     * cancel button, the engine icon and the record list. Text that UrlUtils.isUrl rejects gives a
     * search button and the engine icon. A URL gives a visit button and a globe icon. Nothing is
     * loaded here.
     */
    private void openUrl(String url) {
        if (url == null) {
            return;
        }
        String ul = url.trim();
        if (!TextUtils.isEmpty(ul)) {
            goButton.setText(R.string.url_enter_to_page);
            goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_visit_or_search_color));
            // A keyword is searched with the engine, so it shows "search" and the engine icon. A URL
            // is opened, so it shows the globe icon in the current theme.
            if (!UrlUtils.isUrl(ul)) {
                goButton.setText(R.string.url_enter_search);
                goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_visit_or_search_color));
                // With no engine loaded yet, refreshSearchEngine is called instead of drawing an
                // icon.
                if (searchEngine != null) {
                    loadEngineIcon(searchEngine.img);
                } else {
                    refreshSearchEngine();
                }
            } else {
                goButton.setText(R.string.url_enter_to_page);
                goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_visit_or_search_color));
                if (nightMode) {
                    engineIcon.setImageResource(R.drawable.urlbar_globe_night);
                } else {
                    engineIcon.setImageResource(R.drawable.urlbar_globe);
                }
            }
            // Only non-empty text notifies the suggestion listener.
            if (suggestListener != null) {
                suggestListener.notifyInputChanged();
            }
            clearButton.setVisibility(View.VISIBLE);
            tipListView.setVisibility(View.VISIBLE);
            hideSearchRecord();
        } else {
            goButton.setText(R.string.url_enter_cancle);
            if (nightMode) {
                goButton.setTextColor(ResourceUtils.getColor(R.color.btn_browser_go_color_night));
                goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_go_color_night));
            } else {
                goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_go_empty_color));
            }
            if (searchEngine != null) {
                loadEngineIcon(searchEngine.img);
            } else {
                refreshSearchEngine();
            }
            clearButton.setVisibility(View.GONE);
            tipListView.setVisibility(View.GONE);
            // Clearing the text brings the history list back; showUrlEnterList reuses the existing
            // list fragment when one exists.
            showUrlEnterList();
        }
    }

    @Override
    public void onSuggestItem(SuggestItem3 item) {
        //加入搜索记录
        recordSearchHistory(item, getEngineUrl());
        // Once more than 80 records exist, the oldest 40 are removed. Example: at the 81st record,
        // 41 remain, so the store grows back to 81 before the next trim.
        if (SearchHistoryManager.getInstance().countRecords() > 80) {
            SearchHistoryManager.getInstance().deleteOldestRecords(40);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the input view and clears isSearchEngineUrl.
        urlInput.release();
        isSearchEngineUrl = false;
    }

    /**
     * Stores the mode for openUrl, then recolours the input, tip list, container selection and
     * clear icon. The folder name, copy text and tool layout are looked up by id and skipped when
     * absent, since the tool layout comes from a stub that may not be inflated yet. The back icon
     * is looked up in the host activity rather than in this fragment's view.
     */
    @SuppressLint("ResourceAsColor")
    public void applyTheme(Boolean isNight) {
        nightMode = isNight;
        if (isNight) {
            goButton.setTextColor(ResourceUtils.getColor(R.color.btn_browser_go_color_night));
            goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_go_color_night));
            urlEnterContainer.setSelected(true);
            tipListView.setBackgroundColor(ResourceUtils.getColor(R.color.B011));
            urlInput.setHighlightColor(ResourceUtils.getColor(R.color.A01_80));
            urlInput.setHintTextColor(ResourceUtils.getColor(R.color.C031));
            urlInput.setTextColor(ResourceUtils.getColor(R.color.C011));
            TextView infoText = (TextView) rootView.findViewById(R.id.urlenter_foldername);
            if (null != infoText) {
                infoText.setTextColor(ResourceUtils.getColor(R.color.C011));
            }
            ImageView backIcon = (ImageView) getActivity().findViewById(R.id.urlenter_folder_back_icon);
            if (null != backIcon) {
                backIcon.setImageResource(R.drawable.public_back_night);
            }
            TextView copyTv = (TextView) rootView.findViewById(R.id.urlenter_copyurl);
            if (null != copyTv) {
                copyTv.setTextColor(ResourceUtils.getColorStateList(R.color.urlenter_tool_text_color_n));
                copyTv.setBackgroundResource(R.drawable.urlenter_tool_back_color_n);
            }
            View toolLayoutBack = rootView.findViewById(R.id.url_tool_layout);
            if (null != toolLayoutBack) {
                toolLayoutBack.setBackgroundColor(ResourceUtils.getColor(R.color.B011));
            }
            if (clearButton != null) {
                clearButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.public_delete_night));
            }
        } else {
            goButton.setTextColor(ResourceUtils.getColorStateList(R.color.btn_browser_go_empty_color));
            urlEnterContainer.setSelected(false);
            tipListView.setBackgroundColor(ResourceUtils.getColor(R.color.B010));
            urlInput.setHighlightColor(ResourceUtils.getColor(R.color.A01_80));
            urlInput.setHintTextColor(ResourceUtils.getColor(R.color.C030));
            urlInput.setTextColor(ResourceUtils.getColor(R.color.C010));
            TextView infoText = (TextView) rootView.findViewById(R.id.urlenter_foldername);
            if (null != infoText) {
                infoText.setTextColor(ResourceUtils.getColor(R.color.C010));
            }
            ImageView backIcon = (ImageView) getActivity().findViewById(R.id.urlenter_folder_back_icon);
            if (null != backIcon) {
                backIcon.setImageResource(R.drawable.public_back);
            }
            TextView copyTv = (TextView) rootView.findViewById(R.id.urlenter_copyurl);
            if (null != copyTv) {
                copyTv.setTextColor(ResourceUtils.getColorStateList(R.color.urlenter_tool_text_color));
                copyTv.setBackgroundResource(R.drawable.urlenter_tool_back_color);
            }
            View toolLayoutBack = rootView.findViewById(R.id.url_tool_layout);
            if (null != toolLayoutBack) {
                toolLayoutBack.setBackgroundResource(R.color.B010);
            }
            if (clearButton != null) {
                clearButton.setImageDrawable(ResourceUtils.getDrawable(R.drawable.public_delete));
            }
        }
    }

    /**
     * A stub inflates only once and then has no parent, so later calls skip inflation and just
     * find the layout by id. Every call sets the B010 background used by the day theme and wires
     * the copy click again.
     */
    private void inflateToolLayout() {
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.url_tool_layout_stub);
        if (stub != null && stub.getParent() != null) {
            stub.inflate();
        }
        toolLayout = (LinearLayout) rootView.findViewById(R.id.url_tool_layout);
        toolLayout.setBackgroundResource(R.color.B010);
        setupCopyUrlClick();
    }

    private void setupCopyUrlClick() {
        TextView copyUrlText = (TextView) rootView.findViewById(R.id.urlenter_copyurl);
        copyUrlText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies copyUrl, the full URL before any query extraction, then hides the
                // keyboard and asks the host to close the URL page; the cast requires the host to
                // be SearchPageActivity.
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if (null != clipboard) {
                    clipboard.setText(copyUrl);
                    CustomToast.showShortResource(getActivity(), R.string.copy_toast_text);
                    hideKeyboard();
                    ((SearchPageActivity) getActivity()).hideBrowserUrlPage();
                }
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The keyboard is hidden once a page swipe settles.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            hideKeyboard();
        }
    }

    /**
     * Fills the input from a page URL. Null is ignored, and an empty string just clears the input.
     * A URL that matches a known search engine shows only its query and selects that engine. Any
     * other URL is shown whole and selected, with the copy tool layout visible. setText runs
     * afterTextChanged at once, so hideRecordOnInput, and enabled for engine URLs, are set before
     * it.
     */
    public void buildSearchUrl(String fullUrl) {
        if (null != fullUrl) {
            copyUrl = fullUrl;
            hideRecordOnInput = false;
            if (TextUtils.isEmpty(fullUrl)) {
                urlInput.setText("");
                return;
            }
            SearchEngineBO item = SearchEngineMatcher.findEngineByUrl(fullUrl);
            boolean match = SearchEngineMatcher.matchesEngine(item, fullUrl);
            if (match) {
                enabled = true;
                fullUrl = SearchEngineMatcher.extractQuery(item, fullUrl);
                isSearchEngineUrl = true;
            } else {
                isSearchEngineUrl = false;
            }
            urlInput.setText(fullUrl);
            if (isSearchEngineUrl) {
                setSearchEngine(item);
                // When the matched engine's URL differs from the one SearchEngineManager holds,
                // the engine icon stops responding to clicks.
                if (!TextUtils.equals(searchEngine.url, SearchEngineManager.getSearchUrl(getContext()))) {
                    engineIconLayout.setOnClickListener(null);
                }
                // An empty query inflates the tool layout and hides tips; a non-empty one puts the
                // cursor at its end and shows tips.
                if (TextUtils.isEmpty(fullUrl)) {
                    inflateToolLayout();
                    tipListView.setVisibility(View.GONE);
                } else {
                    urlInput.setSelection(urlInput.length());
                    tipListView.setVisibility(View.VISIBLE);
                }
                StatisticsUtils.onEvent("点击搜索框", "搜索页顶部");
            } else {
                urlInput.selectAll();
                inflateToolLayout();
                toolLayout.setVisibility(View.VISIBLE);
                tipListView.setVisibility(View.GONE);
                StatisticsUtils.onEvent("点击搜索框", "网页顶部");
            }
        }
    }

    /**
     * Detaches the keyboard layout listener, hides the bottom bar and re-attaches the listener
     * after 200 ms, so layout passes in that span cannot show or move the bar. The API check picks
     * the removal method that exists on older releases.
     */
    @SuppressLint("NewApi")
    public void resetLayoutListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            urlEnterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        } else {
            urlEnterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        bottomBar.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                urlEnterLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }, 200);
    }

    //布局监听
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Skips passes while paused or once the fragment is no longer attached to an activity.
            if (listenerPaused || !isAdded()) {
                return;
            }

            //计算比上一次高或低多少。
            Rect rect = new Rect();
            urlEnterLayout.getWindowVisibleDisplayFrame(rect);
            int layoutHeight1 = rect.bottom - rect.top;//去掉状态栏的剩余高度
            // When the visible frame starts at 0, the status bar lies inside it, so its height is
            // subtracted.
            if (rect.top <= 0) {
                layoutHeight1 = layoutHeight1 -
                        ScreenUtils.getStatusBarHeight(urlEnterLayout.getContext());
            }
            layoutHeight = urlEnterLayout.getHeight();
            // The keyboard test is skipped in landscape and while the layout has no height.
            // Example: a layout of 1800 px and a visible height of 1100 px give bottomMargin 700,
            // which lifts the bar above the keyboard; a visible height of 1800 or more hides the
            // bar.
            if (layoutHeight != 0 && Configuration.ORIENTATION_LANDSCAPE !=
                    ResourceUtils.getConfiguration().orientation) {
                if (layoutHeight1 >= layoutHeight) {
                    //toolbar之上的框高度大于toolbar高度，说明没有键盘（或键盘被折叠）。
                    setBottomBarVisible(false);
                } else {
                    //键盘弹起
                    bottomMargin = layoutHeight - layoutHeight1;
                    setBottomBarVisible(true);
                    if (layoutHeight1 < lastLayoutHeight && lastLayoutHeight > 0 && lastLayoutHeight < layoutHeight) {
                        bottomMargin = layoutHeight - layoutHeight1;
                        setBottomBarVisible(true);
                    }
                }
            }
            // Kept for the comparison on the next pass.
            lastLayoutHeight = layoutHeight1;
            //横屏时收起键盘并隐藏底部栏
            if (needsLandscapeCheck) {
                if (Configuration.ORIENTATION_LANDSCAPE ==
                        ResourceUtils.getConfiguration().orientation) {
                    hideKeyboard();
                    bottomBar.setVisibility(View.GONE);
                    needsLandscapeCheck = false;
                } else {
                    needsLandscapeCheck = true;
                }
            }
        }
    };

    /**
     * Back key down detaches the layout listener and hides the bottom bar; the matching key up
     * attaches the listener again. Null events and other keys are ignored.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onKeyPreIme(KeyEvent ev) {
        if (ev == null) {
            return;
        }
        if (ev.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (ev.getAction() == KeyEvent.ACTION_DOWN) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    urlEnterLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                } else {
                    urlEnterLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                }
                bottomBar.setVisibility(View.GONE);
            } else if (ev.getAction() == KeyEvent.ACTION_UP) {
                urlEnterLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    @Override
    public void openDeepLink(final String url) {
        fillInputText(url);
    }

    /**
     * Builds a new history record from a chosen suggestion. Types 7, 6, 1 and 0 keep their URL and
     * are stored at once. Any other type whose text is a URL becomes type 3, taking the item URL
     * (normalized when it has a scheme), or else the text. Otherwise the item is a keyword: type
     * 2, resolved against the engine URL, set as the pending record and saved with the resolved
     * URL as title; a null resolution saves nothing.
     */
    private void recordSearchHistory(SuggestItem item, String url) {
        if (item == null) {
            return;
        }
        //添加历史记录时，需要判断是否是网址URL
        String query = item.getText();
        SuggestItem suggestItem = new SuggestItem();
        String recordUrl = null;
        boolean directRecord = false;
        if (item.getType() == 7) {
            suggestItem.type = 7;
            recordUrl = item.getUrl();
            directRecord = true;
        } else if (item.getType() == 6) {
            suggestItem.type = 6;
            recordUrl = item.url;
            directRecord = true;
        } else if (item.getType() == 1) {
            suggestItem.type = 1;
            recordUrl = item.url;
            directRecord = true;
        } else if (item.getType() == 0) {
            suggestItem.type = 0;
            recordUrl = item.url;
            directRecord = true;
        } else {
            if (!TextUtils.isEmpty(query) && UrlUtils.isUrl(query)) {
                suggestItem.type = 3;
                if (!TextUtils.isEmpty(item.url) && UrlUtils.hasScheme(item.url)) {
                    recordUrl = UrlUtils.normalizeUrl(item.url);
                } else if (!TextUtils.isEmpty(item.url)) {
                    recordUrl = item.url;
                } else {
                    recordUrl = query;
                }
                directRecord = true;
            } else {
                suggestItem.type = 2;
                query = UrlUtils.normalizeUrl(query);
                recordUrl = query;
            }
        }
        suggestItem.extra = null;
        suggestItem.url = recordUrl;
        suggestItem.title = query;
        suggestItem.time = item.getTime();
        if (directRecord) {
            SearchHistoryManager.getInstance().addRecord(suggestItem);
        } else {
            // url is the engine URL that onSuggestItem got from getEngineUrl.
            String resolvedUrl = UrlUtils.resolveUrl(hostActivity, recordUrl, true, url);
            if (resolvedUrl == null) {
                return;
            }
            suggestItem.url = resolvedUrl;
            DataController.getInstance().setPendingRecord(suggestItem);
            suggestItem.title = resolvedUrl;
            SearchHistoryManager.getInstance().addRecord(suggestItem);
        }
    }

    @Override
    public void onItemClicked(SuggestItem item) {

    }

    private void showUrlEnterList() {
        // Returns without touching fragments when there is no activity or it is finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        showSearchRecord();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        // The first call adds the list fragment with no-op animations; later calls show the
        // existing fragment and update its hot word id. executePendingTransactions applies the
        // change before returning, and commitAllowingStateLoss lets it run even after state is
        // saved.
        if (listFragment == null) {
            listFragment = new UrlEnterListFragment(this, false, this.hotWordId, hostActivity);
            ft.setCustomAnimations(R.anim.hot_anim_no, R.anim.hot_anim_no);
            ft.add(R.id.search_search_record_container, listFragment)
                    .commitAllowingStateLoss();
        } else {
            ft.show(listFragment).commitAllowingStateLoss();
            listFragment.setHotwordsId(hotWordId);
        }
        getChildFragmentManager().executePendingTransactions();
    }

    private void hideSearchRecord() {
        // Both this and showSearchRecord do nothing while the container has not been found.
        if (searchRecordContainer != null)
            searchRecordContainer.setVisibility(View.GONE);
    }

    private void showSearchRecord() {
        if (searchRecordContainer != null)
            searchRecordContainer.setVisibility(View.VISIBLE);
    }

}
