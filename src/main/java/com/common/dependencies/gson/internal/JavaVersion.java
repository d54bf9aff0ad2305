package com.common.dependencies.gson.internal;

/** The running Java's major version, as the served gson works it out. */
public final class JavaVersion {

    private JavaVersion() {
    }

    /**
     * Delegates to gson's own detection, so this package and gson always report the same version.
     */
    public static int getMajorJavaVersion() {
        return com.google.gson.internal.JavaVersion.getMajorJavaVersion();
    }
}
