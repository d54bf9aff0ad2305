package com.pelvivia;

/**
 * Network monitor handed out by {@link IWlbClient#newNetMonitor()}; it records the client it reports to.
 */
public class WlbNetMonitor {

    /**
     * Final: a monitor reports to one client for its whole life.
     */
    private final IWlbClient mClient;

    public WlbNetMonitor(IWlbClient client) {
        mClient = client;
    }
}
