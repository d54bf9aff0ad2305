package com.zendevan.library1.util;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address.
 */
public class RegularEmail {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
