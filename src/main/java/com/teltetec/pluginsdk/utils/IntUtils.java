package com.teltetec.pluginsdk.utils;

/** Number parsing that gives 0 for what isn't a number. */
public class IntUtils {

    public static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed (" 42 " gives 42). Null, blank, non-numeric or
            // out-of-int-range text gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
