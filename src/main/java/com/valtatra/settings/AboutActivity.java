package com.valtatra.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.valtatra.R;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.utils.PackageUtils2;
import com.valtatra.common.widget.TitleBarLayout;

/**
 * About: the app's name and version.
 */
public class AboutActivity extends SlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls, which find nothing without a layout.
        setContentView(R.layout.activity_about);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.about_title);
        // This page always uses the day look, whatever the app's mode.
        titleBar.setNightMode(false);
        ((TextView) findViewById(R.id.tv_about_version)).setText(
                getString(R.string.about_version, PackageUtils2.getVersionName(this)));
    }
}
