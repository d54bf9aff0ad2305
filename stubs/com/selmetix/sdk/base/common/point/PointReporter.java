/*
 * Stand-in for the Sigmob "WindAd" ad SDK internals that the com.selmetix files call (an outside ad
 * service, not rebuilt here).  Reports of the ad lifecycle points, kept like the other reports.
 */
package com.selmetix.sdk.base.common.point;

import com.selmetix.sdk.base.common.report.EventReporter;

public class PointReporter extends EventReporter {

    private static final PointReporter INSTANCE = new PointReporter();

    public static PointReporter getInstance() {
        return INSTANCE;
    }
}
