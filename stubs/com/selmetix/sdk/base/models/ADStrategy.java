/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  One ad network to try for a placement, with its options.
 */
package com.selmetix.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

public class ADStrategy {

    private final String name;
    private final String adapterClass;
    private final Map<String, Object> options;

    public ADStrategy(String name, String adapterClass, Map<String, Object> options) {
        this.name = name;
        this.adapterClass = adapterClass;
        this.options = options == null ? new HashMap<String, Object>() : options;
    }

    public String getName() {
        return name;
    }

    public String getAdapterClass() {
        return adapterClass;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    @Override
    public String toString() {
        return name;
    }
}
