package com.jaltetor.upgradecore.config;

/**
 * Settings of the upgrade SDK, made by {@link UpgradeConfigBuilder}.
 */
public class UpgradeConfig {

    /** Automatic checks closer together than this (ms) are skipped. */
    public static final long DEFAULT_INTERVAL = 30 * 60 * 1000L;

    private String appkey;
    private boolean needReportIgnoreTime;
    private boolean uMengStatisticsSwitch;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes.
     */
    private long intervalRequestTime = DEFAULT_INTERVAL;

    public String getAppkey() {
        return appkey;
    }

    public boolean isNeedReportIgnoreTime() {
        return needReportIgnoreTime;
    }

    public boolean isuMengStatisticsSwitch() {
        return uMengStatisticsSwitch;
    }

    public long getIntervalRequestTim() {
        return intervalRequestTime;
    }

    /**
     * Only appkey and needReportIgnoreTime can be set here; the statistics switch and the interval
     * keep their defaults.
     */
    public static class UpgradeConfigBuilder {
        private final UpgradeConfig config = new UpgradeConfig();

        public UpgradeConfigBuilder setAppkey(String appkey) {
            config.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setNeedReportIgnoreTime(boolean need) {
            config.needReportIgnoreTime = need;
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build change configs
         * already handed out.
         */
        public UpgradeConfig build() {
            return config;
        }
    }
}
