package com.valtatra.usercenter.account.utils;

import android.text.TextUtils;

/**
 * Formats a user name for display: a mobile number shows its middle four digits masked.
 */
public class NameFormatter {

    public static String format(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // An 11-digit number starting with 1, such as 13812345678, shows as 138****5678.
        return name.matches("1\\d{10}") ? name.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2") : name;
    }
}
