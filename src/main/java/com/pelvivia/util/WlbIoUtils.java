package com.pelvivia.util;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class WlbIoUtils {

    public static void closeSilently(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
