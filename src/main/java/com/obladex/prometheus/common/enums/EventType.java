/*
 * Integer codes for two event kinds: hitting a goal and a streak.
 */
package com.obladex.prometheus.common.enums;

public class EventType {

    public static final int HIT_GOAL = 2;

    public static final int STREAK = 7;
}
