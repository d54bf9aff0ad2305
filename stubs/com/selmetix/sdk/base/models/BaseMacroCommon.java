/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Macro substitution in ad tracking URLs; SigmobMacro answers the common macros.
 */
package com.selmetix.sdk.base.models;

public abstract class BaseMacroCommon {

    public abstract String macroProcess(String url);

    /**
     * Macros every ad shares: time stamps.
     */
    public static class SigmobMacro {

        public static String getMacroValue(String key) {
            if ("_TIMESTAMP_".equals(key)) {
                return String.valueOf(System.currentTimeMillis() / 1000);
            }
            if ("_TIMEMILLIS_".equals(key)) {
                return String.valueOf(System.currentTimeMillis());
            }
            return "unFind";
        }
    }
}
