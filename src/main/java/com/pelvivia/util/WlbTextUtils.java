package com.pelvivia.util;

import android.text.TextUtils;

/**
 * Text helpers.
 */
public class WlbTextUtils {

    /**
     * True when no strings are given or any of them is empty.
     */
    public static boolean isAnyEmpty(String... texts) {
        if (texts == null || texts.length == 0) {
            return true;
        }
        for (String text : texts) {
            if (TextUtils.isEmpty(text)) {
                return true;
            }
        }
        return false;
    }
}
