/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Errors the ad SDK reports to the app.
 */
package com.selmetix.windad;

public enum WindAdError {
    ERROR_SIGMOB_REQUEST(600101),
    ERROR_SIGMOB_NETWORK(600100),
    ERROR_SIGMOB_STRATEGY_EMPTY(600103),
    ERROR_SIGMOB_NOT_INIT(600900),
    ERROR_SIGMOB_GDPR_DENIED(600901),
    ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY(600902),
    ERROR_SIGMOB_NOT_FOUD_ADAPTER(600903),
    ERROR_INVALID_ADSLOT_ID(600904),
    ERROR_SIGMOB_AD_PLAY_CHECK_FAIL(600905),
    ERROR_SIGMOB_NOT_READY(600906),
    ERROR_SIGMOB_AD_LOAD_FAIL(600907),
    ERROR_SIGMOB_SPLASH(600908);

    private final int errorCode;

    WindAdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
