/*
 * Holds the texts, drawables and button styling for one permission dialog. PermissionDelegatorImp
 * copies it field by field to and from PmsUiConfig. The dialog shells treat an int left at 0 and
 * an empty string as unset.
 */
package com.teltetec.pluginsdk.tool.permission;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;
import com.teltetec.pluginsdk.common.INoProGuard;

public class NewsPermissionUiConfigShell implements INoProGuard {
    @SerializedName("background") public Drawable background;
    @SerializedName("content") public String content;
    @SerializedName("icon") public Drawable icon;
    /**
     * Colour ints are passed straight to setTextColor or to the button drawable, and 0 means
     * unset.
     */
    @SerializedName("negativeBtnBackgroundColor") public int negativeBtnBackgroundColor;
    @SerializedName("negativeBtnBackgroundRadius") public int negativeBtnBackgroundRadius;
    /**
     * A non-zero resource id takes precedence, and the dialogs then ignore this button's colour
     * and radius fields.
     */
    @SerializedName("negativeBtnBackgroundRes") public int negativeBtnBackgroundRes;
    @SerializedName("negativeBtnText") public String negativeBtnText;
    @SerializedName("negativeBtnTextColor") public int negativeBtnTextColor;
    @SerializedName("positiveBtnBackgroundColor") public int positiveBtnBackgroundColor;
    @SerializedName("positiveBtnBackgroundRadius") public int positiveBtnBackgroundRadius;
    @SerializedName("positiveBtnBackgroundRes") public int positiveBtnBackgroundRes;
    @SerializedName("positiveBtnText") public String positiveBtnText;
    @SerializedName("positiveBtnTextColor") public int positiveBtnTextColor;
    @SerializedName("subTitle") public String subTitle;
    @SerializedName("title") public String title;
}
