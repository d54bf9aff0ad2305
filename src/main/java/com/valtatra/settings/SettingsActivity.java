/*
 * Shows the current font size, search engine and ad-block state, and opens the pages or dialogs
 * that change them. Font size is picked in a reused dialog whose rows call back into onClick and
 * then applyFontSize. The search engine is picked in a dialog whose list adapter saves the tapped
 * engine itself. While no upgrade banner is visible, each resume starts an update check. A
 * has-update result reaches showUpgradeBanner through UpdateCallback, which inflates the banner
 * from its ViewStub and grows it into view. A tap on the banner starts the upgrade flow through
 * startUpgrade.
 */
package com.valtatra.settings;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.valtatra.R;
import com.valtatra.common.AppContext;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.utils.BusProvider;
import com.valtatra.common.utils.ClickUtils;
import com.valtatra.common.utils.LogUtils2;
import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.common.utils.ResourceUtils;
import com.valtatra.common.utils.StatisticsUtils;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.update.UpdateHintNotifier;
import com.valtatra.update.UpgradeHelper;
import com.valtatra.rule.adblock.AdBlockPrefs;
import com.valtatra.news.StarNewsHelper;
import com.valtatra.search.homelogo.event.SearchHomeLogoUpdateEvent;
import com.valtatra.search.searchengine.SearchEngineManager;
import com.valtatra.search.searchengine.model.SearchEngineBO;
import com.valtatra.switchlist.SwitchListCache;
import com.valtatra.usercenter.account.ui.UserCenterActivity;
import com.valtatra.webview.WebViewSettings;
import com.jaltetor.commonlib.bean.UpgradeResponse;
import com.jaltetor.commonlib.interfacz.ICheckUpdateCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Settings screen: font size, search engine, ad blocking, account and notification entries, plus
 * an upgrade banner that appears only after an update check finds a newer version.
 */
public class SettingsActivity extends SlidingActivity implements View.OnClickListener{

    /**
     * Filled by ButterKnife.bind in onCreate; every bound field is null before that.
     */
    @Bind(R.id.titlebar)
    TitleBarLayout mTitleBarLayout;
    @Bind(R.id.font_size_status) TextView mFontSizeStatus;
    @Bind(R.id.search_engine_status) TextView mSearchEngineStatus;
    @Bind(R.id.update_stub) ViewStub updatestub;
    @Bind(R.id.notification_manager_bar) LinearLayout mNotificationManagerBar;
    @Bind(R.id.line_short_2) View  mNofitificationShortLine;
    @Bind(R.id.ab_block_status) TextView mBlockAdsStatus;
    /**
     * Size indices run from 0 to 5. initViews caps the stored value at FONT_MODE_NUM-1 before it
     * indexes the label array.
     */
    public static final int FONT_MODE_NUM = 6; //字体的类型数量
    /**
     * Both dialogs are created on first use and kept for the activity's lifetime, so repeated
     * opens reuse the same window.
     */
    private Dialog fontSizeDialog;
    private Dialog searchEngineDialog;
    private SearchEngineAdapter searchEngineAdapter;
    /**
     * Created by startUpgrade on the first banner tap and reused for later taps.
     */
    private UpgradeHelper.UpgradeLogCallback upgradeTask;
    /**
     * Created once by checkUpgrade and reused for each resume's check. It reaches the activity
     * only through a weak reference.
     */
    private UpdateCallback upgradeCallback;
    /**
     * Null until the upgrade stub is inflated. onResume treats null or GONE as no banner shown
     * yet.
     */
    View updateBanner;
    View updateLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Binding must come before initViews, which writes to the bound views.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so that a change made in AdsBlockSettingActivity shows on
        // return.
        refreshAdBlockStatus();
        // Once the banner is visible, no further checks are made. While it is missing or gone,
        // each resume checks again, so an error or no-update result is retried on the next return.
        if (updateBanner == null || updateBanner.getVisibility() == View.GONE){
            checkUpgrade();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (upgradeTask !=null){
            upgradeTask = null;
        }
        if (upgradeCallback != null) upgradeCallback = null;
    }

    private void initViews(){
        mSearchEngineStatus.setText(SearchEngineManager.getCurrentName(this));
        mTitleBarLayout.setTitle(ResourceUtils.getString(R.string.setting_title));
        mTitleBarLayout.setNightMode(false);
        String[] fontSizeArr = getResources().getStringArray(R.array.entries_fontsize_list_preference);
        // The size is stored as a string index that defaults to "0", and a non-numeric value makes
        // Integer.parseInt throw. A stored "9" is capped to 5 by the next line.
        int currFontSize = Integer.parseInt(PreferenceUtils.getString("FontSize","0"));
        currFontSize = (currFontSize > (FONT_MODE_NUM-1)) ? (FONT_MODE_NUM-1) : currFontSize;
        //字号 2 与 0 同为标准字号，按 0 显示
        if (currFontSize == 2){
            currFontSize = 0;
        }
        // For example, a stored "2" is shown with the label at index 0.
        mFontSizeStatus.setText(fontSizeArr[currFontSize]);
        // The entry and its divider line are hidden or shown together, following the notification
        // bar switch.
        if (!SwitchListCache.isNotificationBarSwitchOn()){
            mNotificationManagerBar.setVisibility(View.GONE);
            mNofitificationShortLine.setVisibility(View.GONE);
        }else {
            mNotificationManagerBar.setVisibility(View.VISIBLE);
            mNofitificationShortLine.setVisibility(View.VISIBLE);
        }
        refreshAdBlockStatus();
    }

    private void refreshAdBlockStatus() {
        int resId = AdBlockPrefs.isEnabled() ? R.string.setting_ad_block_status_open :
                R.string.setting_ad_block_status_close;
        mBlockAdsStatus.setText(resId);
    }

    @OnClick(R.id.account_manager_bar)
    public void enterAccoutPage(){
        // Taps that ClickUtils.isFastClick(200) reports as too quick are ignored, so a double tap
        // opens only one page.
        if (ClickUtils.isFastClick(200)) return;
        Intent intent = new Intent();
        intent.setClass(this, UserCenterActivity.class);
        intent.putExtra("NEXT_ACTION", 4);
        startActivity(intent);
    }

    @OnClick(R.id.notification_manager_bar)
    public void enterNofiticationPage(){
        if (ClickUtils.isFastClick(200)) return;
        Intent intent = new Intent();
        intent.setClass(this, MessageManagerActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.font_size_bar)
    public void clickFortBar(){
        if (ClickUtils.isFastClick(200)) return;
        showFontSizeDialog();
    }

    @OnClick(R.id.search_engine)
    public void clickSearchEngineSettings(){
        // There is no fast-click check here. The isShowing test in showSearchEngineDialog stops a
        // second dialog from opening.
        showSearchEngineDialog();
    }


    @OnClick(R.id.ad_block)
    public void clickAdBlock(){
        if (ClickUtils.isFastClick(200)) return;
        startActivity(new Intent(this, AdsBlockSettingActivity.class));
    }
    private void startUpgrade(){
        if (upgradeTask == null){
            upgradeTask = new UpgradeHelper.UpgradeLogCallback();
        }
        UpgradeHelper.checkUpdateWithUi(this, upgradeTask);
    }

    private void showFontSizeDialog(){
        if (fontSizeDialog == null){
            fontSizeDialog = new Dialog(this,R.style.dialog);
        }
        fontSizeDialog.setCanceledOnTouchOutside(true);
        // No dialog is shown on a finishing activity, and a dialog already open is not shown
        // again.
        if (isFinishing()||fontSizeDialog.isShowing()) return;
        fontSizeDialog.show();
        // The layout is set again on every open. Checked marks from the last open are therefore
        // replaced by fresh views before the stored size is checked below.
        fontSizeDialog.setContentView(R.layout.dialog_setting_fontsize);
        //勾选当前字体大小
        int temp = Integer.parseInt(PreferenceUtils.getString("FontSize","0"));
        // Stored 0 and 2 both check the normal row. A value outside 0 to 5 leaves every row
        // unchecked.
        switch (temp){
            case 1:
                ((CheckedTextView) fontSizeDialog.findViewById(R.id.text_small)).setChecked(true);
                break;
            case 0:
            case 2:
                ((CheckedTextView) fontSizeDialog.findViewById(R.id.text_normal)).setChecked(true);
                break;
            case 3:
                ((CheckedTextView) fontSizeDialog.findViewById(R.id.text_big)).setChecked(true);
                break;
            case 4:
                ((CheckedTextView) fontSizeDialog.findViewById(R.id.text_extra)).setChecked(true);
                break;
            case 5:
                ((CheckedTextView) fontSizeDialog.findViewById(R.id.text_max)).setChecked(true);
                break;
        }

        // Each row sends its tap to this activity's onClick, which maps it to a size index.
        fontSizeDialog.findViewById(R.id.fontsize_small).setOnClickListener(this);
        fontSizeDialog.findViewById(R.id.fontsize_normal).setOnClickListener(this);
        fontSizeDialog.findViewById(R.id.fontsize_big).setOnClickListener(this);
        fontSizeDialog.findViewById(R.id.fontsize_extra).setOnClickListener(this);
        fontSizeDialog.findViewById(R.id.fontsize_max).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Font rows map small, normal, big, extra and max to 1 through 5. Normal writes 2, never
        // 0, and the code treats both 0 and 2 as standard. update_layout is the inflated banner,
        // whose listener is set in showUpgradeBanner.
        switch(v.getId()){
            case R.id.fontsize_small:
                applyFontSize(1);
                break;
            case R.id.fontsize_normal:
                applyFontSize(2);
                break;
            case R.id.fontsize_big:
                applyFontSize(3);
                break;
            case R.id.fontsize_extra:
                applyFontSize(4);
                break;
            case R.id.fontsize_max:
                applyFontSize(5);
                break;
            // A banner tap is ignored if too quick; otherwise it is logged and the UI upgrade
            // check starts.
            case R.id.update_layout:
                if (ClickUtils.isFastClick(200)) return;
                StatisticsUtils.onEvent(new String[]{"设置点击升级banner"});
                startUpgrade();
                break;
        }
    }
    /**
     * 应用字体大小
     * @param which 从0开始
     */
    private void applyFontSize(int which){
        // Applies the size to web views and the news list, closes the dialog and relabels the
        // status row. It relies on fontSizeDialog being set, which holds because only the dialog's
        // rows call it. For example, which 4 shows font_text_extra.
        WebViewSettings.setFontSize(which);
        // The news list follows the same size.
        StarNewsHelper.syncFontSize(which);
        fontSizeDialog.dismiss();
        // 0 and 2 share the default label. An index outside 0 to 5 leaves the text unchanged.
        switch(which){
            case 0:
            case 2:
                mFontSizeStatus.setText(R.string.setting_text_size_default);
                break;
            case 1:
                mFontSizeStatus.setText(R.string.font_text_small);
                break;
            case 3:
                mFontSizeStatus.setText(R.string.font_text_big);
                break;
            case 4:
                mFontSizeStatus.setText(R.string.font_text_extra);
                break;
            case 5:
                mFontSizeStatus.setText(R.string.font_text_max);
                break;
        }
    }

    /**
     * Reuses the dialog window but builds a new adapter on each open, so the engine list and
     * current engine are read again every time.
     */
    private void showSearchEngineDialog(){
        if (searchEngineDialog == null){
            searchEngineDialog = new Dialog(this,R.style.dialog);
        }
        if (isFinishing()||searchEngineDialog.isShowing()) return;
        searchEngineDialog.setCanceledOnTouchOutside(true);
        searchEngineDialog.setContentView(R.layout.dialog_search_engine);
        RecyclerView searchEngineList = (RecyclerView)searchEngineDialog.findViewById(R.id.search_engine_recyclerview);
        searchEngineList.setLayoutManager(new LinearLayoutManager(this));
        searchEngineAdapter = new SearchEngineAdapter();
        searchEngineList.setAdapter(searchEngineAdapter);
        searchEngineDialog.show();
    }

    /**
     * Holds a snapshot of the engine list and the current engine code, both taken when the adapter
     * is constructed.
     */
    class SearchEngineAdapter extends RecyclerView.Adapter {

        private List<SearchEngineBO> engines = SearchEngineManager.getEngineList(AppContext.getContext()).data;
        private String currentCode = SearchEngineManager.getCurrentEngine(AppContext.getContext()).code;
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((EngineViewHolder)holder,position);
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public EngineViewHolder createItemHolder(ViewGroup parent, int viewType){
            // The click handler is attached once per created holder and finds its row through the
            // view's tag. bindItem refreshes that tag on each rebind, so a recycled view selects
            // the right engine.
            final View  itemView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.pop_search_engine_item,parent, false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the boxed position set in bindItem, and the cast unboxes it.
                    SearchEngineBO item = engines.get((int) itemView.getTag());
                    // The change time is saved in seconds.
                    item.changeTimstamp = System.currentTimeMillis()/1000;
                    SearchEngineManager.saveEngine(AppContext.getContext(), item);
                    mSearchEngineStatus.setText(item.name);
                    currentCode = item.code;
                    searchEngineDialog.dismiss();
                    StatisticsUtils.onEvent("设置切换搜索引擎", item.code);
                    BusProvider.getInstance().post(new SearchHomeLogoUpdateEvent(1, item.img));
                }
            });
            return new EngineViewHolder(itemView);
        }
        
        public void bindItem(EngineViewHolder holder,int position){
            if (holder != null){
                CheckedTextView itemName = holder.checkView;
                itemName.setText(engines.get(position).name);
                // TextUtils.equals treats two nulls as equal and a single null as unequal, so a
                // missing code never causes a call on null.
                itemName.setChecked(TextUtils.equals(engines.get(position).code,currentCode));
                // Storing the position here lets the click handler in createItemHolder find the
                // engine.
                holder.itemView.setTag(position);
            }
        }

        @Override
        public int getItemCount() {
            return engines.size();
        }

        class EngineViewHolder extends RecyclerView.ViewHolder{
            CheckedTextView checkView;

            EngineViewHolder(View itemView) {
                super(itemView);
                checkView = (CheckedTextView)itemView.findViewById(R.id.search_engine_check);
            }
        }
    }

    private void checkUpgrade(){
        // UpgradeHelper.checkUpdateOnly reports back through the callback, not directly to the
        // activity.
        if (upgradeCallback == null) upgradeCallback = new UpdateCallback(this);
        UpgradeHelper.checkUpdateOnly(this, upgradeCallback);
    }

    private void showUpgradeBanner(){


        // A ViewStub leaves its parent when inflated, so this runs only on the first call. Later
        // calls reuse updateBanner.
        if (updatestub != null && updatestub.getParent() != null){
            updateBanner = updatestub.inflate();
            // The clickable part is found in the activity after inflation and routed to onClick's
            // update_layout case.
            updateLayout = findViewById(R.id.update_layout);
            updateLayout.setOnClickListener(this);
            applyBannerColors();
        }
        // Returns when nothing was inflated or the banner is already showing, so repeated
        // has-update results do not restart the animation.
        if (updateBanner == null || updateBanner.getVisibility() == View.VISIBLE){
            return;
        }
        // The height grows from 0 to the 113dp dimension in pixels over 400 ms, after a 500 ms
        // delay.
        float targetHeight= ResourceUtils.getDimensionPixelSize(R.dimen.dimen_113dp);
        ValueAnimator animator = ValueAnimator.ofInt(0,(int)targetHeight);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            LinearLayout.LayoutParams params;
            {
                params = (LinearLayout.LayoutParams)updateBanner.getLayoutParams();
            }
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                params.height= (int) animation.getAnimatedValue();
                updateBanner.setLayoutParams(params);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The height is set to 0 before the banner becomes visible, so it grows from
                // nothing instead of first appearing at full size.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)updateBanner.getLayoutParams();
                params.height = 0;
                updateBanner.setLayoutParams(params);
                updateBanner.setVisibility(View.VISIBLE);
                StatisticsUtils.onEvent(new String[]{"设置展现升级banner"});
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The hint is recorded only when the animation finishes.
                UpdateHintNotifier.getInstance().recordUpdateHint();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.setStartDelay(500);
        animator.start();
    }

    private void applyBannerColors() {
        // Colours are applied once, right after inflation.
        updateBanner.setBackgroundResource(R.color.B010);
        ((TextView)updateBanner.findViewById(R.id.update_title)).setTextColor(ResourceUtils.getColor(R.color.C010));
        ((TextView)updateBanner.findViewById(R.id.update_desc)).setTextColor(ResourceUtils.getColor(R.color.C030));
        updateBanner.findViewById(R.id.update_line1).setBackgroundResource(R.color.B040);
        updateBanner.findViewById(R.id.update_line2).setBackgroundResource(R.color.B040);
        updateBanner.findViewById(R.id.update_splite).setBackgroundResource(R.color.B030);
    }

    /**
     * As a static class it holds no hidden reference to the activity. The WeakReference lets the
     * activity be collected while a check is still pending.
     */
    static class UpdateCallback implements ICheckUpdateCallback{

        WeakReference<SettingsActivity> activityRef;

        public UpdateCallback(SettingsActivity activity) {
            activityRef = new WeakReference<SettingsActivity>(activity);
        }

        @Override
        public void onResponse(UpgradeResponse response) {
            // Logs the raw response as JSON; the banner is driven only by onSuccess.
            LogUtils2.d(SettingsActivity.class.getSimpleName(),"onResponse: "+ JSON.toJSONString(response));
        }

        @Override
        public void onSuccess(int result) {
            LogUtils2.d(SettingsActivity.class.getSimpleName(),"onSuccess: "+result);
            // Only RESULT_HAS_UPDATE shows the banner. The activity is checked as alive before its
            // views are touched.
            if (activityRef != null && result == ICheckUpdateCallback.RESULT_HAS_UPDATE) {
                SettingsActivity activity = activityRef.get();
                if (ClickUtils.isActivityAlive(activity)){
                    activity.showUpgradeBanner();
                }
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            // Errors are only logged. The banner stays hidden, so the next resume checks again.
            LogUtils2.d(SettingsActivity.class.getSimpleName(),"onError: "+errorCode+"  errorMsg: "+errorMsg);
        }
    }
}
