package com.pelvivia.util;

import java.util.Map;

/**
 * Collection helpers.
 */
public class WlbCollectionUtils {

    public static boolean isValid(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isNotValid(Map<?, ?> map) {
        return !isValid(map);
    }
}
