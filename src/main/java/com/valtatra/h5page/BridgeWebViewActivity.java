/*
 * Shows a web page in a fragment configured from the launching Intent: a URL, a title, a
 * back-button style, a title-bar flag and a full-screen mode. onCreate reads the mode first,
 * because full-screen window features must be requested before super.onCreate and setContentView.
 * parseIntent then reads the remaining extras and, when the URL is empty, shows a toast and closes
 * the screen. showFragment adds either a full-screen or a standard fragment into the container.
 * Key-up events go to the fragment first so it can consume back presses.
 */
package com.valtatra.h5page;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.valtatra.R;
import com.valtatra.common.base.BaseActivity;
import com.valtatra.common.widget.CustomToast;
import com.valtatra.helper.StatusBarUtils;

public class BridgeWebViewActivity extends BaseActivity{
    public static final String KEY_JUMP_URL = "open_h5_url";
    public static final String KEY_H5LIVE_TITLE = "h5live_title";
    /**
     * Takes one of the STYLE_BACK_* values; it is reset to STYLE_BACK_NONE unless the page is full
     * screen.
     */
    public static final String KEY_BACKSTYLE = "key_backstyle";  // 返回按钮的位置，靠左 or 靠右
    /**
     * 0不显示返回按钮
     */
    public static final int STYLE_BACK_NONE = 0;

    /**
     * 1靠左
     */
    public static final int STYLE_BACK_LEFT = 1;

    /**
     * 2靠右
     */
    public static final int STYLE_BACK_RIGHT = 2;

    private String url;
    private String title;
    private int backStyle;
    private BridgeWebViewFragment fragment;
    /**
     * The default applies when there is no Intent or no full-screen extra.
     */
    private int fullScreenMode = MODE_NOT_FULL_SCREEN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        if(intent != null){
            fullScreenMode = intent.getIntExtra(KEY_FULLSCREEN, MODE_NOT_FULL_SCREEN);
        }
        if(isFullScreen()){//全屏显示时，隐藏状态栏
            // The feature request has to come before any content is set, otherwise Android throws,
            // which is why this runs ahead of super.onCreate.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_webview);
        // Dark status-bar text and immersion are applied only when the status bar is visible.
        if(!isFullScreen()){
            setDarkFont(true);
            if(getWindow() != null) {
                StatusBarUtils.applyImmersion(
                        getWindow().getDecorView(), R.id.immersion_bar_stub);
            }
        }
        parseIntent();
    }

    private void parseIntent(){
        final Intent intent = getIntent();
        if(intent != null){
            url = intent.getStringExtra(KEY_JUMP_URL);
            title = intent.getStringExtra(KEY_H5LIVE_TITLE);
            backStyle = intent.getIntExtra(KEY_BACKSTYLE,STYLE_BACK_NONE);
            // Defaults to TITLEBAR_SHOW and only reaches the standard fragment.
            hasTitlebar = intent.getIntExtra(KEY_HAS_TITLEBAR, TITLEBAR_SHOW);
            // A back style only matters in full screen, so mode 1 with style 2 ends up with style
            // 0.
            if(!isFullScreen()){
                backStyle = STYLE_BACK_NONE;
            }
        }
        // Both a missing and an empty URL end the screen, after a toast.
        if(TextUtils.isEmpty(url)){
            CustomToast.makeToast(R.string.h5_live_task_url_empty_tips, Toast.LENGTH_SHORT).show();
            finish();
        }
        showFragment();
    }

    private void showFragment(){
        if(!TextUtils.isEmpty(url)){
            if(fragment == null){
                // After recreation the fragment manager has already restored the fragment into the
                // container, so finding it here means returning without adding a second copy.
                fragment = (BridgeWebViewFragment) getSupportFragmentManager().findFragmentById(R.id.star_h5live_contrains);
                if(fragment != null){
                    return;
                }
                if(isFullScreen()){
                    fragment = FullScreenBridgeWebViewFragment.newInstance(url,title,backStyle);
                }else{
                    fragment = BridgeWebViewFragment.newInstance(url,title,hasTitlebar,false);
                }
            }
            // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at
            // the cost of the transaction possibly not surviving a restore.
            getSupportFragmentManager().beginTransaction().add(R.id.star_h5live_contrains,fragment).commitAllowingStateLoss();
        }else{
            finish();
        }
    }

    /**
     * 是否全屏显示
     */
    private boolean isFullScreen(){
        // Only the value 2 counts as full screen; any other value gives the standard layout.
        return fullScreenMode == MODE_FULL_SCREEN;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // When the fragment handles the key, true stops the activity's default handling, such as
        // closing the screen.
        if(fragment.handleKeyBack(keyCode, event)){
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 常量：不显示标题栏
     */
    public static final int TITLEBAR_HIDE = 0;

    /**
     * 常量：显示标题栏
     */
    public static final int TITLEBAR_SHOW = 1;


    /**
     * 是否隐藏标题栏 0=不显示，1=显示 (默认显示)
     */
    public static final String KEY_HAS_TITLEBAR = "key_has_titlebar";

    /**
     * Set from the Intent in parseIntent, with TITLEBAR_SHOW when the extra is absent.
     */
    private int hasTitlebar;

    /**
     * 常量：非全屏显示
     */
    public static final int MODE_NOT_FULL_SCREEN = 1;

    /**
     * 常量：全屏显示
     */
    public static final int MODE_FULL_SCREEN = 2;

    /**
     * 是否全屏显示 1=非全屏显示（默认值），2=全屏显示
     */
    public static final String KEY_FULLSCREEN = "key_fullscreen";

}
