/*
 * Signal cutoffs in dBm. Since -55 is stronger than -80, VERY_CLOSE is the stricter cutoff.
 */
package com.obladex.prometheus.common.enums;

public class RssiThreshold {
    public static final int VERY_CLOSE = -55;
    public static final int NEARBY = -80;
}
