/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The splash on screen: the material, an "ad" label and a skip button with
 * the seconds left. It reports through broadcasts tagged with its identifier: skip, click, and close
 * when the count reaches 0 after it was shown.
 */
package com.selmetix.sdk.splash;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selmetix.sdk.base.common.BaseBroadcastReceiver;
import com.selmetix.sdk.base.models.BaseAdUnit;
import com.selmetix.sdk.base.views.AdLogoView;

public class SplashAdView extends FrameLayout {

    public static final String ACTION_SKIP = "com.sigmob.action.splash.skip";
    public static final String ACTION_CLICK = "com.sigmob.action.splash.click";
    public static final String ACTION_CLOSE = "com.sigmob.action.splash.close";

    private long mBroadcastIdentifier;
    private boolean mShowAppLogo;
    private BaseAdUnit mAdUnit;
    private SplashAdContentView mContentView;
    private final TextView mSkipView;
    private int mDuration = -1;
    private boolean mShown;
    private boolean mClosed;

    public SplashAdView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
        mSkipView = new TextView(context);
        mSkipView.setTextColor(Color.WHITE);
        mSkipView.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(40);
        mSkipView.setBackground(bg);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mSkipView.setPadding(pad * 2, pad, pad * 2, pad);
        mSkipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(ACTION_SKIP);
            }
        });
    }

    public void setBroadcastIdentifier(long broadcastIdentifier) {
        mBroadcastIdentifier = broadcastIdentifier;
    }

    public void enableFullScreenMode() {
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public void setShowAppLogo(boolean showAppLogo) {
        mShowAppLogo = showAppLogo;
    }

    /**
     * Prepares the content view for the ad's material; false when the material is not an image.
     */
    public boolean loadAdUnit(BaseAdUnit adUnit) {
        mAdUnit = adUnit;
        if (adUnit == null || adUnit.getMaterial().image_src == null) {
            return false;
        }
        mContentView = new SplashAdImageContentView(getContext());
        mContentView.baseAdUnit = adUnit;
        return true;
    }

    /**
     * Shows the material with the label and the skip button; false when it can't be shown.
     */
    public boolean showAd() {
        if (mContentView == null || !mContentView.showContent(mAdUnit)) {
            return false;
        }
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(ACTION_CLICK);
            }
        });
        AdLogoView logo = new AdLogoView(getContext(), mShowAppLogo ? 1 : 0);
        logo.showAdText("广告");
        LayoutParams logoLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.LEFT);
        addView(logo, logoLp);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        LayoutParams skipLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT);
        skipLp.setMargins(margin, margin * 2, margin, margin);
        addView(mSkipView, skipLp);
        mShown = true;
        return true;
    }

    public void setDuration(int seconds) {
        mDuration = seconds;
        mSkipView.setText("跳过 " + Math.max(seconds, 0));
        if (seconds <= 0 && mShown && !mClosed) {
            mClosed = true;
            send(ACTION_CLOSE);
        }
    }

    public int getDuration() {
        return mDuration;
    }

    public TextView getSkipView() {
        return mSkipView;
    }

    public void dismiss() {
        setVisibility(View.GONE);
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    private void send(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra(BaseBroadcastReceiver.BROADCAST_IDENTIFIER_KEY, mBroadcastIdentifier);
        getContext().sendBroadcast(intent);
    }
}
