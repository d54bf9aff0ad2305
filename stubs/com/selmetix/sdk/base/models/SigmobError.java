/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Errors of the ad server requests and the splash.
 */
package com.selmetix.sdk.base.models;

public enum SigmobError {
    ERROR_SIGMOB_NETWORK(600100, "network error"),
    ERROR_SIGMOB_REQUEST(600101, "request error"),
    ERROR_SIGMOB_AD_EMPTY(600102, "no ad"),
    ERROR_SIGMOB_FILE_DOWNLOAD(600104, "file download failed"),
    ERROR_SIGMOB_SPLASH_TIMEOUT(600105, "splash load timeout"),
    ERROR_SIGMOB_SPLASH_UNSUPPORT_RESOURCE(600106, "splash resource unsupported"),
    ERROR_SIGMOB_SPLASH_UNSUPPORT_ORIENTATION(600107, "splash supports portrait only");

    private final int errorCode;
    private final String message;

    SigmobError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
