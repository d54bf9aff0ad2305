/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Connects a splash adapter to the splash that uses it.
 */
package com.selmetix.windad.Splash;

import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.windad.WindAdError;

import java.util.Map;

public class WindSplashAdBridge {

    /**
     * What an adapter reports about its splash.
     */
    public interface WindSplashAdBridgeListener {
        void adapterDidSetupSplashAdWithStrategy(ADStrategy strategy);

        void adapterDidFailToSetupSplashAdWithStrategy(ADStrategy strategy, WindAdError error);

        void adapterDidReceiveSplashAdWithStrategy(ADStrategy strategy);

        void adapterDidStartPlayingSplashAdWithStrategy(ADStrategy strategy);

        void adapterDidFailToLoadSplashAdWithStrategy(ADStrategy strategy, WindAdError error);

        void adapterDidAdClickWithStrategy(ADStrategy strategy);

        void adapterDidCloseSplashAdWithStrategy(ADStrategy strategy);
    }

    private ADStrategy strategy;
    private WindSplashAdRequest request;
    private WindSplashAdBridgeListener listener;
    private Map<String, Object> options;

    public static WindSplashAdBridge Bridge() {
        return new WindSplashAdBridge();
    }

    public void setStrategy(ADStrategy strategy) {
        this.strategy = strategy;
    }

    public ADStrategy getStrategy() {
        return strategy;
    }

    public void setRequest(WindSplashAdRequest request) {
        this.request = request;
    }

    public WindSplashAdRequest getRequest() {
        return request;
    }

    public void setAdBridgeListener(WindSplashAdBridgeListener listener) {
        this.listener = listener;
    }

    public WindSplashAdBridgeListener getAdBridgeListener() {
        return listener;
    }

    public void initOptions(Map<String, Object> options) {
        this.options = options;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
