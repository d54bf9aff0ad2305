package com.valtatra.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.valtatra.R;
import com.valtatra.rule.adblock.AdBlockPrefs;
import com.valtatra.webview.WebViewSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ad-block page: its switch turns blocking off for the pages, and on again. */
@RunWith(RobolectricTestRunner.class)
public class AdsBlockSettingTest {

    @Test
    public void switchTurnsBlockingOffAndOn() {
        AdsBlockSettingActivity page = Robolectric.buildActivity(AdsBlockSettingActivity.class).setup().get();
        CompoundButton toggle = (CompoundButton) page.findViewById(R.id.switch_ad_block);
        assertTrue(toggle.isChecked());
        toggle.performClick();
        assertFalse(AdBlockPrefs.isEnabled());
        assertFalse(WebViewSettings.getInstance().isAdBlockEnabled());
        toggle.performClick();
        assertTrue(WebViewSettings.getInstance().isAdBlockEnabled());
    }
}
