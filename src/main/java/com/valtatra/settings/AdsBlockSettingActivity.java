package com.valtatra.settings;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.valtatra.R;
import com.valtatra.common.base.SlidingActivity;
import com.valtatra.common.widget.TitleBarLayout;
import com.valtatra.rule.adblock.AdBlockPrefs;

/**
 * Ad-block settings: switches blocking for the pages that load after the change.
 */
public class AdsBlockSettingActivity extends SlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_block_setting);
        TitleBarLayout titleBar = (TitleBarLayout) findViewById(R.id.titlebar);
        titleBar.setTitle(R.string.ad_block_title);
        titleBar.setNightMode(false);
        CompoundButton toggle = (CompoundButton) findViewById(R.id.switch_ad_block);
        // Set before the listener is attached, so loading the saved state is not written back as a
        // change.
        toggle.setChecked(AdBlockPrefs.isEnabled());
        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once; per the class comment, pages already open keep their old setting.
                AdBlockPrefs.setEnabled(isChecked);
            }
        });
    }
}
