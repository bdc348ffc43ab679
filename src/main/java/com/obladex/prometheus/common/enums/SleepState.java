/*
 * Sleep states as bytes numbered from 1, so no constant uses 0.
 */
package com.obladex.prometheus.common.enums;

public class SleepState {
    public static final byte SLEEP_STATE_WAKE = 1;
    public static final byte SLEEP_STATE_SLEEP = 2;
    public static final byte SLEEP_STATE_DEEP_SLEEP = 3;
}
