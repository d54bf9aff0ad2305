/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  File helpers.
 */
package com.selmetix.sdk.base.common.utils;

import java.io.File;
import java.nio.file.Files;

public class FileUtils {

    /**
     * The file's bytes, or an empty array when it can't be read.
     */
    public static byte[] readFileBytes(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
