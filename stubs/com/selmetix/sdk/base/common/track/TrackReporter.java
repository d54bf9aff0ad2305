/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Tracking reports, kept like the other reports.
 */
package com.selmetix.sdk.base.common.track;

import com.selmetix.sdk.base.common.report.EventReporter;

public class TrackReporter extends EventReporter {

    private static final TrackReporter INSTANCE = new TrackReporter();

    public static TrackReporter getInstance() {
        return INSTANCE;
    }
}
