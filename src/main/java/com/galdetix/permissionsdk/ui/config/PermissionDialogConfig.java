package com.galdetix.permissionsdk.ui.config;

import android.graphics.drawable.Drawable;

/**
 * Look of the dialog that explains a permission request.
 */
public class PermissionDialogConfig {

    public String title;
    public String content;
    public Drawable icon;
    public String buttonText;
    /**
     * Colours are ARGB ints; 0 is fully transparent, not unset.
     */
    public int buttonTextColor;
    public int accentColor;
}
