/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  States of an ad.
 */
package com.selmetix.sdk.base.models;

public enum AdStatus {
    AdStatusNone, AdStatusLoading, AdStatusReady, AdStatusPlaying, AdStatusClick, AdStatusClose
}
