/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  The user's GDPR consent.
 */
package com.selmetix.windad;

public enum WindConsentStatus {
    UNKNOW, ACCEPT, DENIED
}
