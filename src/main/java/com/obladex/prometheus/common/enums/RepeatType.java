/*
 * Repeat options as ints: 0 means no repeat and 1 repeats daily.
 */
package com.obladex.prometheus.common.enums;

public class RepeatType {
    public static final int NEVER = 0;
    public static final int DAILY = 1;
}
