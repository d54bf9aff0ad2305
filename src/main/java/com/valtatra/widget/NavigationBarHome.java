/*
 * A home-screen search bar whose clicks open the search page or act on the hot word shown as its
 * hint. onFinishInflate wires the left icon, the text and the bar itself to onClick. onClick
 * routes the icon to handleLeftClick and everything else to openSearch, then tells any
 * OnHomeTitleBarListener. refreshHotWords fills the hint and hotWordId from the repository, and
 * both click paths use that id. A one-second guard in openSearch drops repeated search launches.
 */
package com.valtatra.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.search.SearchPageActivity;
import com.valtatra.search.hotwords.HotWordsNotifier;
import com.valtatra.search.hotwords.HotWordsRepository;
import com.valtatra.search.hotwords.db.HotWordsEntity;

public class NavigationBarHome extends RelativeLayout implements View.OnClickListener {

    protected TextView  urlTextView;

    protected ImageView leftIcon;

    public boolean               searchEnabled = true;

    private long lastClickTime;
    private String location;
    private long hotWordId;

    public void setOnHomeTitleBarListener(OnHomeTitleBarListener onHomeTitleBarListener) {
        this.titleBarListener = onHomeTitleBarListener;
    }

    private OnHomeTitleBarListener titleBarListener;

    public interface OnHomeTitleBarListener{
        void onTitleBarClicked();
    }

    public NavigationBarHome(Context context) {
        this(context, null);
    }

    public NavigationBarHome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBarHome(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain urlbar_left and urlbar_urltext; otherwise findViewById
        // returns null and the listener calls throw.
        leftIcon = (ImageView) findViewById(R.id.urlbar_left);
        leftIcon.setOnClickListener(this);
        urlTextView = (TextView) findViewById(R.id.urlbar_urltext);
        urlTextView.setOnClickListener(this);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.urlbar_left:
                handleLeftClick();
                break;
            case R.id.urlbar_urltext:
                openSearch();
                break;
            default:
                openSearch();
                break;
        }

        if (null!=titleBarListener){
            titleBarListener.onTitleBarClicked();
        }
    }


    private void handleLeftClick() {
        if (urlTextView != null) {
            HotWordsEntity entity =
                    HotWordsRepository.getHotWordById(hotWordId);
            if (entity != null) {
                // Jump types 1 and 2 go to HotWordsNotifier with 2 as the last argument and bypass
                // the double-click guard; any other type, or no entity for the id, opens search.
                if (entity.jumpType == 1 || entity.jumpType == 2) {
                    HotWordsNotifier.onHotWordClicked(getContext(), entity, 2);
                    reportVideoTab();
                } else {
                    openSearch();
                }
            } else {
                openSearch();
            }
        } else {
            openSearch();
        }
    }

    public void openSearch() {
        searchEnabled = false;
        searchEnabled = false;
        if (isDoubleClick()) {
            return;
        }

        // hotWordId is -1 after a refresh that found no usable hot word, and 0 before any refresh.
        SearchPageActivity.startSearchActivity(
                getContext(), "", "",hotWordId);
        reportVideoTab();

    }

    private void reportVideoTab() {
        // TextUtils.equals accepts a null location, which never matches.
        if(TextUtils.equals("video",location)){
            StatisticsUtils.onEvent(new String[]{"tab_videotop_click"});
        }
    }

    public boolean isDoubleClick() {
        long now = System.currentTimeMillis();
        long between = now - lastClickTime;

        // lastClickTime moves only on accepted clicks, so the window counts from the last launch.
        // With lastClickTime 10000, a click at 10600 is dropped and one at 11200 is accepted; a
        // zero or negative gap is accepted too.
        if( 0 < between && between < 1000) {
            return true;
        } else {
            lastClickTime = now;
            return false;
        }
    }


    public void refreshHotWords() {
        if (urlTextView == null) {
            return;
        }
        HotWordsEntity entity = HotWordsRepository.getFirstHotWord(0);
        if( entity != null && !TextUtils.isEmpty(entity.title)) {
            urlTextView.setHint(entity.title);
            hotWordId = entity._id;
            StatisticsUtils.onEvent(new String[]{"首页搜索框热词总展现"});
            if (entity.isStatistics == 1) {
                StatisticsUtils.onEvent("首页搜索框运营热词展现", entity.title);
            }
            // The shown entity is passed back to the repository after its display has been
            // counted.
            HotWordsRepository.updateHotWord(entity);
        } else {
            urlTextView.setHint(R.string.default_web_title);
            hotWordId = -1;
        }

    }

    public void setLocation(String location) {
        this.location = location;
    }

}
