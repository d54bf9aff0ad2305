/*
 * Reports the network traffic of one app uid in kilobytes. From API 24 on, it sums the receive and
 * transmit byte arrays of a snapshot obtained through reflection on the hidden stats service. On
 * earlier levels it adds the two public TrafficStats counters. Any non-positive total, including a
 * failure, becomes 0.
 */
package com.pelvivia.util;

import android.net.TrafficStats;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class TrafficStatsUtils {

    private static final String TAG = "TrafficStatsUtils";

    private static long getUidTrafficBytesWithApi(int uid) {
        long rxBytes = TrafficStats.getUidRxBytes(uid);
        long txBytes = TrafficStats.getUidTxBytes(uid);
        // If either counter is UNSUPPORTED the sum would mean nothing, so that sentinel is
        // returned and getUidTrafficKbs turns it into 0.
        if (rxBytes == TrafficStats.UNSUPPORTED || txBytes == TrafficStats.UNSUPPORTED) {
            return TrafficStats.UNSUPPORTED;
        }
        return rxBytes + txBytes;
    }

    private static long getUidTrafficBytesWithReflect(int uid) {
        try {
            Class<?> statsService = null;
            //First get ’getStatsService‘ method from TrafficStats class
            Method getMethod = TrafficStats.class.getDeclaredMethod("getStatsService");
            Class<?> networkStatsService = Class.forName("android.net.INetworkStatsService");
            getMethod.setAccessible(true);
            //Get service with method
            Object nsService = getMethod.invoke(statsService);
            //Get ’getDataLayerSnapshotForUid‘ method from service
            Method getSnapshot = networkStatsService.getDeclaredMethod("getDataLayerSnapshotForUid", int.class);
            Object stats = getSnapshot.invoke(nsService, uid);

            Field rxBytesField = stats.getClass().getDeclaredField("rxBytes");
            rxBytesField.setAccessible(true);
            Field txBytesField = stats.getClass().getDeclaredField("txBytes");
            txBytesField.setAccessible(true);
            // rxBytes and txBytes hold one entry per row of the snapshot, and every entry of both
            // arrays is added into one total.
            long rxBytesData[] = (long[]) rxBytesField.get(stats);
            long txBytesData[] = (long[]) txBytesField.get(stats);

            long bytes = 0L;
            for (long l : rxBytesData) {
                bytes += l;
            }
            for (long l : txBytesData) {
                bytes += l;
            }
            return bytes;

        } catch (Exception e) {
            WlbLogger.t(TAG).w("getUidTrafficBytesWidthReflect occur error");
        }
        // -1 marks any reflection failure, such as a missing method or field.
        return -1;
    }

    public static long getUidTrafficKbs(int uid) {
        long bytes = 0;
        if (WlbUtilities.ATLEAST_API_24) {
            bytes = getUidTrafficBytesWithReflect(uid);
        } else {
            bytes = getUidTrafficBytesWithApi(uid);
        }
        // Returning 0 here covers both a zero total and the negative sentinels from either path.
        if (bytes <= 0) {
            return 0;
        }
        return WlbUtilities.bytesToKbs(bytes);
    }

}
