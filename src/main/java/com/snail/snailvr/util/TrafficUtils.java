/*
 * Returns bytes received by the device in whole kilobytes, e.g. 5000 bytes gives 4, or 0 when the
 * platform cannot count.
 */
package com.snail.snailvr.util;

import android.net.TrafficStats;

public class TrafficUtils {

    /**
     * @return Total downloaded (KB)
     */
    public static long getTrafficKb() {

        if (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) {
            return 0;
        } else {
            return (TrafficStats.getTotalRxBytes() / 1024);
        }

    }
}
