/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Tells the rewarded-video side that an adapter finished setting up.
 */
package com.selmetix.windad.base;

import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

public class WindVideoAdBridge {

    /**
     * Set-up result of an adapter.
     */
    public interface WindVideoAdBridgeInitListener {
        void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }

    private final ADStrategy mStrategy;
    private final WindVideoAdBridgeInitListener mListener;

    public WindVideoAdBridge(ADStrategy strategy, WindVideoAdBridgeInitListener listener) {
        mStrategy = strategy;
        mListener = listener;
    }

    public void initSuccess() {
        mListener.adapterDidInitSuccessVideoAdWithStrategy(mStrategy);
    }

    public void initFail(WindAdAdapterError error) {
        mListener.adapterDidInitFailVideoAdWithStrategy(mStrategy, error);
    }
}
