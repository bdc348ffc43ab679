package com.obladex.prometheus.common.enums;

/**
 * The tracker's clock display state as the app stores it.
 */
public class ClockState {

    /** The state byte read from the tracker, as the unsigned value the app keeps. */
    public static int convertStateFromByte(byte state) {
        return state & 0xFF;
    }
}
