/*
 * Hosts a search marquee view from a separately loaded plugin, creating it by reflection and
 * forwarding text size and play state through reflective method calls. Construction reads styled
 * attributes, applies the background, then adds the plugin view at once if the shell is
 * initialized, otherwise once initialization finishes. mTextSize and mStartPlay act as a buffer:
 * setters always record them and addSearchView applies them, so calls made before the view exists
 * are kept. While attached, the view is registered as a browse-setting observer so leaving night
 * mode restores its background.
 */
package com.teltetec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.common.interactive.api.BrowseCustomObserver;
import com.teltetec.pluginsdk.PluginInitManager;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.pluginsdk.config.SdkBuildConfig;
import com.teltetec.pluginsdk.plugin.PluginManager;
import com.teltetec.pluginsdk.utils.ReflectUtils;
import com.teltetec.shell.R;
import com.teltetec.shell.StarNewsShell;

/**
 * 搜索跑马灯控件
 */
public class SearchBoxView extends FrameLayout implements BrowseCustomObserver, INoProGuard {
    // 插件里的对外暴露类
    private final static String MARQUEEVIEW_CLASS = "com.teltetec.search.view.SearchView";
    /**
     * Null until the plugin class is loaded and instantiated; each forwarding setter checks it and
     * only records its value while it is null.
     */
    private View marqueeView; // 跑马灯控件
    private boolean mIsNightMode; // 是否是夜间模式
    private Drawable mBackgroundDrawable; // 背景
    private int mTextSize = 16; // 字号
    /**
     * Initial play state passed to setStartPlay when the plugin view is created; updated by
     * startPlay and stopPlay.
     */
    private boolean mStartPlay = true; // 滚动开关

    public SearchBoxView(@NonNull Context context) {
        this(context, null);
    }

    public SearchBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBoxView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default drawable is loaded before init so it stays in effect when the layout gives
        // no background attribute.
        mBackgroundDrawable = getContext().getResources().getDrawable(R.drawable.news2345_plugin_search_box_bg);
        init(context, attrs, defStyleAttr);
    }

    /**
     * 添加插件View
     */
    private void addMarqueeView(){
        // 添加插件View的任务
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                addSearchView();
            }
        };
        // 判断是否已经初始化初始化了
        if(StarNewsShell.isInitSuccess()){
            // Runs synchronously, so in this case the plugin view is already a child when the
            // constructor returns.
            runnable.run();
        } else{
            // 等待shell初始化成功后执行
            PluginInitManager.getInstance().runWhenInitialized(runnable);
        }
    }

    /**
     * 添加插件View
     */
    private void addSearchView(){
        try {
            if (marqueeView == null) {
                // 获得类加载器
                ClassLoader classLoader = PluginManager.getInstance().getPlugin(SdkBuildConfig.apiHost).getClassLoader();
                // 生成实例
                marqueeView = (View) ReflectUtils.forName(MARQUEEVIEW_CLASS, true, classLoader)
                        .constructor(new Class[]{Context.class}).newInstance(new Object[]{getContext()});
            }
            // 处理参数
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // 设置字号
            ReflectUtils.on(marqueeView).method("setTextSize", new Class[]{Integer.class}).invoke(mTextSize);
            // 设置滚动开关
            ReflectUtils.on(marqueeView).method("setStartPlay", new Class[]{Boolean.class}).invoke(mStartPlay);
            // 添加View
            addView(marqueeView, layoutParams);
        } catch (Exception e) {
            // Load or call failures are printed and swallowed; if instantiation failed,
            // marqueeView stays null and the setters below only store their values.
            e.printStackTrace();
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.SearchBoxView, defStyleAttr, 0);
        // 背景图
        if (array.hasValue(R.styleable.SearchBoxView_news2345_search_background)) {
            mBackgroundDrawable = array.getDrawable(R.styleable.SearchBoxView_news2345_search_background);
        }

        // 设置字体大小
        if (array.hasValue(R.styleable.SearchBoxView_news2345_search_text_size)) {
            // getDimension returns pixels, so the value is converted back with px2dip, e.g. 48px
            // at density 3.0 gives 48 / 3 + 0.5 = 16.5, truncated to 16.
            mTextSize = (int) array.getDimension(R.styleable.SearchBoxView_news2345_search_text_size, mTextSize);
            mTextSize = px2dip(mTextSize);
        }

        // The night flag must be read before the background is applied, because
        // setSearchBoxBackgroundDrawable skips setBackground while it is true.
        mIsNightMode = StarNewsShell.isNightMode();
        array.recycle();

        // 如果有背景图则设置背景图片
        setSearchBoxBackgroundDrawable(mBackgroundDrawable);

        // Called last so the text size and play state are settled before the plugin view may be
        // created synchronously.
        addMarqueeView();
    }

    /**
     * px转dip
     */
    private int px2dip(float pxValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values, e.g. 50px at
        // density 3.0 gives 16.67 + 0.5, truncated to 17.
        return (int) (pxValue / scale + 0.5F);
    }

    @Override
    public void notifyNightMode(boolean isNight) {
        mIsNightMode = isNight;
        // Switching to day re-applies the stored drawable; switching to night only records the
        // flag and leaves the current background in place.
        if (!isNight && mBackgroundDrawable != null) {
            setBackground(mBackgroundDrawable);
        }
    }

    @Override
    public void notifyNoPictureMode(int mode) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册浏览设置观察者
        StarNewsShell.registerBrowseCustomObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so each attach is matched by a
        // removal on detach.
        StarNewsShell.removeBrowseCustomObserver(this);
    }

    /**
     * 设置Drawable
     */
    public void setSearchBoxBackgroundDrawable(Drawable drawable) {
        // A null drawable is ignored and the previous one kept; a non-null one is stored even in
        // night mode so a later switch to day can apply it.
        if (drawable == null) {
            return;
        }
        mBackgroundDrawable = drawable;
        if (!mIsNightMode) {
            setBackground(mBackgroundDrawable);
        }
    }

    /**
     * 设置字号
     */
    public void setSearchTextSize(int size) {
        // Non-positive sizes are rejected; an accepted size is stored first so addSearchView
        // applies it if the plugin view is created later.
        if (size <= 0) {
            return;
        }
        mTextSize = size;
        if (marqueeView == null) { // 如果插件View为空则不做处理
            return;
        }
        try {
            // 设置字号
            ReflectUtils.on(marqueeView).method("setTextSize", new Class[]{Integer.class}).invoke(mTextSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始滚动
     */
    public void startPlay(){
        // Recorded before the null check so the state reaches setStartPlay when the plugin view is
        // created later.
        mStartPlay = true;
        if (marqueeView == null) { // 如果插件View为空则不做处理
            return;
        }
        try {
            // 开始滚动
            ReflectUtils.on(marqueeView).method("startPlay", new Class[0]).invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止滚动
     */
    public void stopPlay(){
        // Clearing the flag first means a plugin view created later starts with
        // setStartPlay(false).
        mStartPlay = false;
        if (marqueeView == null) { // 如果插件View为空则不做处理
            return;
        }
        try {
            // 停止滚动
            ReflectUtils.on(marqueeView).method("stopPlay", new Class[0]).invoke();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
