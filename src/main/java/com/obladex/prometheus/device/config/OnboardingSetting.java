/*
 * Onboarding setting codes. ALARM, MOVE, NOTIFICATION and MUSIC are single bits, while DAY_DATE
 * and SECOND_TIMEZONE are plain integers.
 */
package com.obladex.prometheus.device.config;

public class OnboardingSetting {
    public static final int ALARM = 1;
    public static final int MOVE = 1 << 1;
    public static final int NOTIFICATION = 1 << 2;
    public static final int MUSIC = 1 << 3;
    public static final int DAY_DATE = 10;
    public static final int SECOND_TIMEZONE = 12;
}
