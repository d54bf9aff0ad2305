package com.valtatra.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtatra.common.R;

/**
 * A screen's title bar ({@code layout_title_bar}): back button that closes the activity, title,
 * optional right menu text and a split line at the bottom.
 */
public class TitleBarLayout extends RelativeLayout {

    private static final int BG_DAY = 0xFFFFFFFF;
    private static final int BG_NIGHT = 0xFF1E1E1E;
    private static final int TEXT_DAY = 0xFF222222;
    private static final int TEXT_NIGHT = 0xFFBBBBBB;

    private final TextView titleView;
    private final TextView rightMenu;
    private final View splitLine;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views into this bar. The ids looked up below must
        // exist in it.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true);
        titleView = (TextView) findViewById(R.id.abs_title);
        rightMenu = (TextView) findViewById(R.id.right);
        splitLine = findViewById(R.id.abs_line);
        findViewById(R.id.abs_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the context is not an Activity itself, such as a wrapper, the back button
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });
        // Day colours are set here, so a bar never switched by setNightMode is still coloured.
        setNightMode(false);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Only the background, title and right menu change. The split line keeps its colour.
     */
    public void setNightMode(boolean night) {
        setBackgroundColor(night ? BG_NIGHT : BG_DAY);
        titleView.setTextColor(night ? TEXT_NIGHT : TEXT_DAY);
        rightMenu.setTextColor(night ? TEXT_NIGHT : TEXT_DAY);
    }

    public void setSplitLineShow(boolean show) {
        splitLine.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightMenuShow(boolean show) {
        rightMenu.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightMenuTitle(int resId) {
        rightMenu.setText(resId);
    }

    public void setRightMenuClickListener(OnClickListener listener) {
        rightMenu.setOnClickListener(listener);
    }
}
