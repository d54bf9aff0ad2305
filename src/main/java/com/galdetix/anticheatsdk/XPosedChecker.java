package com.galdetix.anticheatsdk;

import java.lang.reflect.Field;

/**
 * Detects the Xposed hooking framework and, when present, switches its hooks off.
 */
public class XPosedChecker {

    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * @return whether Xposed is loaded in this process
     */
    public static boolean tryShutdownXposed() {
        Class<?> bridge;
        try {
            // Any failure to load the class, including an error, reads as Xposed absent.
            bridge = ClassLoader.getSystemClassLoader().loadClass(XPOSED_BRIDGE);
        } catch (Throwable e) {
            return false;
        }
        try {
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            // The field is static, so the target is null. If it cannot be set, the method still
            // returns true, because the result reports presence, not shutdown.
            disableHooks.set(null, Boolean.TRUE);
        } catch (Throwable e) {
            Logger.d("shutdown xposed failed");
        }
        return true;
    }
}
