package com.valtatra.common.utils;

import android.text.TextUtils;

import java.math.BigDecimal;

/** Number parsing and display. */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The number in a string, 0 when it is not one. */
    public static Number parseNumber(String s) {
        // Null, blank or malformed input all end in the catch and give 0.
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The fraction is cut off: "3.9" -> 3.
     */
    public static long parseLong(String s) {
        return parseNumber(s).longValue();
    }

    /** A decimal string without trailing zeros ("1.50" -> "1.5", "2.0" -> "2"); "" when not a number. */
    public static String format(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        // A blank string passes isEmpty and then fails in BigDecimal, giving "".
        try {
            return new BigDecimal(s.trim()).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
