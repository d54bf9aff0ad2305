package com.galdetix.permissionsdk.ui.config;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Texts, colours and the dialog to show for one permission dialog.
 */
public class PmsUiConfig {

    public String title;
    public String subTitle;
    public String content;
    public Drawable icon;
    public Drawable background;
    public int positiveBtnBackgroundRes;
    /**
     * Colour ints are ARGB, so 0 is transparent.
     */
    public int positiveBtnBackgroundColor;
    public int positiveBtnBackgroundRadius;
    public String positiveBtnText;
    public int positiveBtnTextColor;
    public int negativeBtnBackgroundRes;
    public int negativeBtnBackgroundColor;
    public int negativeBtnBackgroundRadius;
    public String negativeBtnText;
    public int negativeBtnTextColor;
    /**
     * For the flow's click handling, a custom dialog must return its buttons from getPositiveBtn
     * and getNegativeBtn.
     */
    public AbstractPmsDialog dialog;
}
