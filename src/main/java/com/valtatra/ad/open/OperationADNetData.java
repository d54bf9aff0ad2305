package com.valtatra.ad.open;

/**
 * The server's operation-ad settings; {@code kaiping} rules the open-screen (splash) ad.
 */
public class OperationADNetData {

    public Kaiping kaiping;

    /**
     * Open-screen ad: shows a day at most, minutes between shows, and the ad itself.
     */
    public static class Kaiping {
        /**
         * Limit of shows per day.
         */
        public int totalTimes;
        /**
         * Minutes between two shows.
         */
        public int frequency;
        /**
         * The ad shown under these limits.
         */
        public KaipingData data;
    }

    /**
     * The ad slot to show.
     */
    public static class KaipingData {
        public String placementId;
    }
}
