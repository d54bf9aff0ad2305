/*
 * Hosts a plug-in page inside the host app. It inflates a container with a progress view, places a
 * plug-in fragment into it as a child, and forwards visibility, key, scroll and data calls to that
 * child by method name through ReflectUtils. The child comes from setRealFragment or, after
 * recreation from saved state, from StarNewsShell using the saved type and parameters. Since the
 * plug-in may still be loading, it listens to PluginInitManager: success attaches the child and
 * failure hides the progress.
 */
package com.teltetec.pluginsdk.plugin.delegate;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teltetec.pluginsdk.PluginInitManager;
import com.teltetec.pluginsdk.common.INoProGuard;
import com.teltetec.pluginsdk.tool.statistics.StatisticsHelper;
import com.teltetec.pluginsdk.utils.ReflectUtils;
import com.teltetec.shell.R;
import com.teltetec.shell.StarNewsShell;

/**
 * @description: 容器Fragment
 */
public class ContainerFragment extends Fragment implements INoProGuard, PluginInitManager.InitListener {

    /**
     * Values for mType. restoreRealFragment rebuilds only NORMAL and SINGLE, so a BROWSER
     * container comes back from saved state without a child.
     */
    public static final int KEY_FRAGMENT_TYPE_NORMAL = 1;
    public static final int KEY_FRAGMENT_TYPE_BROWSER = 2;
    public static final int KEY_FRAGMENT_TYPE_SINGLE = 3;

    /**
     * True only in an instance recreated from a bundle written by onSaveInstanceState. It tells
     * onCreate and onInitSuccess to rebuild the child from the saved parameters.
     */
    private boolean flag;
    private int mType;
    /**
     * The child that every forwarding method targets. While it is null, those methods do nothing
     * or return their defaults. The child itself is never put in the bundle, only the values that
     * rebuild it.
     */
    private Fragment mRealFragment;

    public static final String KEY_SAVE_TYPE = "key_save_type";
    public static final String KEY_SAVE_MEDIA_ID = "key_save_media_id";
    public static final String KEY_SAVE_MAIN_AD_ID = "key_save_main_ad_id";
    public static final String KEY_SAVE_SUB_AD_ID = "key_save_sun_ad_id";
    public static final String KEY_SAVE_SUPPORT_TASK = "key_save_support_task";
    public static final String KEY_SAVE_SUPPORT_IMMERSION_BAR = "key_save_support_immersion_bar";
    public static final String KEY_SAVE_STATE_FLAG = "key_save_state_flag";

    /**
     * Arguments for StarNewsShell when the child is rebuilt. setParams fills the NORMAL set and
     * setSingleParams the SINGLE set; both share mMediaId.
     */
    private String mMediaId;
    private String mMainAdId;
    private String mSubAdId;
    private boolean mIsSupportImmersionBar;
    private int mSupportTask;

    /**
     * Null until onCreateView runs, which is why onInitFailed checks it.
     */
    private View mContentView;

    public ContainerFragment() {
    }

    public static ContainerFragment newInstance() {
        Bundle args = new Bundle();
        ContainerFragment containerFragment = new ContainerFragment();
        containerFragment.setArguments(args);
        return containerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Non-null only on recreation. Every field is read back first, because restoreRealFragment
        // depends on mType and the parameters.
        if (savedInstanceState != null) {
            flag = savedInstanceState.getBoolean(KEY_SAVE_STATE_FLAG, false);
            mMediaId = savedInstanceState.getString(KEY_SAVE_MEDIA_ID);
            mMainAdId = savedInstanceState.getString(KEY_SAVE_MAIN_AD_ID);
            mSubAdId = savedInstanceState.getString(KEY_SAVE_SUB_AD_ID);
            mSupportTask = savedInstanceState.getInt(KEY_SAVE_SUPPORT_TASK);
            mIsSupportImmersionBar = savedInstanceState.getBoolean(KEY_SAVE_SUPPORT_IMMERSION_BAR);
            mType = savedInstanceState.getInt(KEY_SAVE_TYPE);
            if(flag) {
                restoreRealFragment();
            }
            // Passing null to super.onCreate keeps the base Fragment from restoring its saved
            // child fragments. The only child is then the one rebuilt here.
            savedInstanceState = null;
        }
        // Registered on each creation so the child can be attached once the plug-in finishes
        // loading.
        PluginInitManager.getInstance().addOnInitListener(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = inflater.inflate(R.layout.plguinsdk_fragment_container, container, false);
        // If mRealFragment is already known, the child is committed now and the progress view
        // hidden. Otherwise the progress stays until onInitSuccess.
        setChildFragment();
        return mContentView;
    }

    @Override
    public void onInitSuccess() {
        // A recreated instance whose rebuild in onCreate left mRealFragment null tries again now
        // that init has succeeded.
        if(mRealFragment == null && flag) {
            restoreRealFragment();
        }
        addChildFragmentIfNeed();
    }

    /** The plug-in could not be loaded: the progress view stops, the page stays empty. */
    @Override
    public void onInitFailed() {
        if (mContentView != null) {
            mContentView.findViewById(R.id.plugin_fragment_container_progress).setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Always true, so every instance recreated from this bundle attempts a rebuild.
        outState.putBoolean(KEY_SAVE_STATE_FLAG, true);
        outState.putString(KEY_SAVE_MEDIA_ID, mMediaId);
        outState.putString(KEY_SAVE_MAIN_AD_ID, mMainAdId);
        outState.putString(KEY_SAVE_SUB_AD_ID, mSubAdId);
        outState.putInt(KEY_SAVE_SUPPORT_TASK, mSupportTask);
        outState.putBoolean(KEY_SAVE_SUPPORT_IMMERSION_BAR, mIsSupportImmersionBar);
        outState.putInt(KEY_SAVE_TYPE, mType);
    }

    /**
     * Example: mType 3 gives getInternalSingleListFragment(mMediaId, mIsSupportImmersionBar),
     * while mType 1 passes the media id, both ad ids and mSupportTask to getInternalFragment. Any
     * other type leaves mRealFragment unchanged.
     */
    private void restoreRealFragment() {
        switch (mType) {
            case KEY_FRAGMENT_TYPE_NORMAL:
                mRealFragment = StarNewsShell.getInternalFragment(mMediaId, mMainAdId, mSubAdId, mSupportTask);
                break;

            case KEY_FRAGMENT_TYPE_SINGLE:
                mRealFragment = StarNewsShell.getInternalSingleListFragment(mMediaId, mIsSupportImmersionBar);
                break;

            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (mRealFragment != null) {
            try {
                // The hidden state goes to the child's onHiddenChangedFromParent. A missing method
                // or thrown exception is caught and only printed.
                ReflectUtils.wrap(mRealFragment).method("onHiddenChangedFromParent",
                        new Class<?>[]{boolean.class}).call(hidden);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mRealFragment != null) {
            try {
                // Runs after the base method and mirrors the same flag to the child's
                // setUserVisibleHintFromParent.
                ReflectUtils.wrap(mRealFragment).method("setUserVisibleHintFromParent",
                        new Class<?>[]{boolean.class}).call(isVisibleToUser);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean setNestedScrollingEnabled(boolean enabled) {
        if (mRealFragment != null) {
            try {
                // Returns the child's own result, or false when there is no child or the call
                // throws.
                return ReflectUtils.wrap(mRealFragment).method("setNestedScrollingEnabled",
                        new Class<?>[]{boolean.class}).call(enabled);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public boolean isCell() {
        if (mRealFragment != null) {
            try {
                return ReflectUtils.wrap(mRealFragment).method("isCell", new Class<?>[0]).call();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
        // The default here is true, unlike the other boolean forwards, which fall back to false.
        return true;
    }

    /**
     * This and the scroll and refresh methods below forward a no-argument call by name and do
     * nothing without a child.
     */
    public void scrollToFirstChannelNoSmoothScroll() {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("scrollToFirstChannelNoSmoothScroll", new Class<?>[0]).call();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void scrollToFirstChannel() {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("scrollToFirstChannel", new Class<?>[0]).call();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scrollTop() {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("scrollTop", new Class<?>[0]).call();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateChannelList() {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("updateChannelList", new Class<?>[0]).call();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void refreshCurrentNewsList() {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("refreshCurrentNewsList", new Class<?>[0]).call();
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setChildFragment() {
        try {
            if (mRealFragment != null) {
                // Hides the progress, then replaces whatever is in the container with
                // mRealFragment.
                mContentView.findViewById(R.id.plugin_fragment_container_progress).setVisibility(View.GONE);
                FragmentTransaction mFragmentTransaction = this.getChildFragmentManager().beginTransaction();
                mFragmentTransaction.replace(R.id.plugin_fragment_container, mRealFragment);
                // commitAllowingStateLoss lets this run after state was saved, such as from a late
                // onInitSuccess. The price is that this transaction is not kept in that saved
                // state.
                mFragmentTransaction.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failures here are also reported as plug-in errors, while the forwarding methods only
            // print them.
            StatisticsHelper.reportPluginError(e);
        }
    }

    public void setLocalCityData(String cityData) {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("setLocalCityData",
                        new Class<?>[]{String.class}).call(cityData);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void scrollToChannel(String id) {
        if (mRealFragment != null) {
            try {
                ReflectUtils.wrap(mRealFragment).method("scrollToChannel",
                        new Class<?>[]{String.class}).call(id);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mRealFragment != null) {
            try {
                // True means the child consumed the key. Without a child, or on failure, false
                // lets the caller handle it.
                return ReflectUtils.wrap(mRealFragment).method("onKeyDown",
                        new Class<?>[]{int.class, KeyEvent.class}).call(keyCode, event);
            } catch ( Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 初始化参数及类型
     * @param type KEY_FRAGMENT_TYPE_NORMAL 等
     * @param fragment
     */
    public void setRealFragment(int type, Fragment fragment) {
        // Set before onCreateView, the child is attached there. Setting it later attaches nothing
        // by itself. The type is saved so a recreated container can rebuild the same kind of
        // child.
        mType = type;
        mRealFragment = fragment;
    }


    public void setParams(String mediaId, String mainAdId, String subAdId, int sundryAdId) {
        mMediaId = mediaId;
        mMainAdId = mainAdId;
        mSubAdId = subAdId;
        // sundryAdId is stored as mSupportTask, which becomes the fourth argument of
        // getInternalFragment on a NORMAL rebuild.
        mSupportTask = sundryAdId;
    }

    /**
     * 单独资讯列表页面
     * @param id 类目ID
     * @param isSupportSlidr 是否支持沉浸式状态栏
     */
    public void setSingleParams(String id, boolean isSupportSlidr){
        // The category id reuses mMediaId, and isSupportSlidr is saved as mIsSupportImmersionBar.
        mMediaId = id;
        mIsSupportImmersionBar = isSupportSlidr;
    }

    public void showReadGuideView() {
    }

    private void addChildFragmentIfNeed(){
        // Commits only while attached; otherwise onCreateView commits the child when the view is
        // next created.
        if(isAdded()){
            setChildFragment();
        }
    }
}
