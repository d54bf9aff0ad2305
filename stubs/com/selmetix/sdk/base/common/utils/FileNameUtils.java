/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  File-name helpers.
 */
package com.selmetix.sdk.base.common.utils;

public class FileNameUtils {

    /**
     * The text after the last dot of the name, or "" when there is none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return null;
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }
}
