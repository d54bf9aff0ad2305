package com.common.interactive.plugin;

import dalvik.system.DexClassLoader;

/** Loads the plug-in's code from its APK, with the host's loader as parent. */
public class PluginClassLoader extends DexClassLoader {

    /**
     * Delegation is parent-first, so a class the host's loader can supply is taken from the host,
     * not from the APK.
     */
    public PluginClassLoader(String dexPath, String optimizedDirectory, String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
    }
}
