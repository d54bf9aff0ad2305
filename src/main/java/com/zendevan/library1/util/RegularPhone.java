package com.zendevan.library1.util;

import java.util.regex.Pattern;

/**
 * Checks mainland mobile numbers: 11 digits starting with 13-19.
 */
public class RegularPhone {

    /**
     * The number must be exactly 11 digits. 13812345678 passes, while 12345678901 and
     * +8613812345678 fail.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
