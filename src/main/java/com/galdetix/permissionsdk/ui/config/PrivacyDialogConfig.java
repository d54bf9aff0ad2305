package com.galdetix.permissionsdk.ui.config;

/**
 * Look of the privacy-agreement dialog.
 */
public class PrivacyDialogConfig {

    public String agreementHolder;
    public String content;
    public String buttonText;
    public int buttonTextColor;
    /**
     * Colours are ARGB ints; 0 means transparent.
     */
    public int linkColor;
    public int accentColor;
}
