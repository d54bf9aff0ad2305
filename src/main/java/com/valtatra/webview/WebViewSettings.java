package com.valtatra.webview;

import com.valtatra.common.utils.PreferenceUtils;
import com.valtatra.rule.adblock.AdBlockPrefs;

/**
 * The browsing settings that pages read: ad blocking, night mode, no-image mode, private mode and
 * the font size. All live in PreferenceUtils; ad blocking is the same switch as AdBlockPrefs and
 * the font size the "FontSize" value the settings screen shows.
 */
public class WebViewSettings {

    /**
     * Stored as a string; setFontSize writes it in the same form.
     */
    private static final String KEY_FONT_SIZE = "FontSize";
    /** Text zoom (percent) per font size index: 0 and 2 standard, 1 small, 3 big, 4 extra, 5 max. */
    private static final int[] TEXT_ZOOM = {100, 85, 100, 115, 130, 150};

    private static final WebViewSettings INSTANCE = new WebViewSettings();

    public static WebViewSettings getInstance() {
        return INSTANCE;
    }

    public boolean isAdBlockEnabled() {
        // The global switch; each BrowserBridgeWebView has its own switch as well.
        return AdBlockPrefs.isEnabled();
    }

    public boolean isNightMode() {
        // Read on every call, so a change applies without a restart.
        return PreferenceUtils.getBoolean("night_mode", false);
    }

    public boolean isNoImageMode() {
        return PreferenceUtils.getBoolean("no_image_mode", false);
    }

    public boolean isPrivateMode() {
        return PreferenceUtils.getBoolean("private_mode", false);
    }

    /** The user agreement page shown from the sign-in screen. */
    public String getLicenceUrl() {
        return "http://portal.example/h5/licence";
    }

    /** The font size index (0 to 5) stored under "FontSize"; 0 when unset or unreadable. */
    public static int getFontSize() {
        try {
            return Integer.parseInt(PreferenceUtils.getString(KEY_FONT_SIZE, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void setFontSize(int index) {
        // Not range-checked; getTextZoom turns any index outside 0 to 5 into 100 percent.
        PreferenceUtils.putString(KEY_FONT_SIZE, String.valueOf(index));
    }

    /** The WebView text zoom for the stored font size. */
    static int getTextZoom() {
        int index = getFontSize();
        // For example, index 4 gives 130, and -1 or 6 gives 100.
        return index >= 0 && index < TEXT_ZOOM.length ? TEXT_ZOOM[index] : 100;
    }
}
