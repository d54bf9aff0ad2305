package com.welvalor.sdk;

/**
 * Settings of the feedback SDK, set through {@link FeedbackAPI}.
 */
public class AppConfig {

    /**
     * One shared instance: FeedbackAPI writes the package fields and the getters read them.
     */
    private static final AppConfig INSTANCE = new AppConfig();

    String appId;
    String appKey;
    String qqNumber;
    String qqKey;
    int themeRes;
    /**
     * Light unless setTheme says otherwise.
     */
    boolean lightTheme = true;
    /**
     * These have no setter here, so they stay null.
     */
    private String contentHint;
    private String contactHint;
    private String secondaryTitle;
    /**
     * No setter exists, so this stays 5.
     */
    private int minContentLength = 5;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getQqNumber() {
        return qqNumber;
    }

    public String getQqKey() {
        return qqKey;
    }

    public int getThemeRes() {
        return themeRes;
    }

    public boolean isLightTheme() {
        return lightTheme;
    }

    public String getContentHint() {
        return contentHint;
    }

    public String getContactHint() {
        return contactHint;
    }

    public String getSecondaryTitle() {
        return secondaryTitle;
    }

    /** The shortest feedback text that may be sent. */
    public int getMinContentLength() {
        return minContentLength;
    }
}
