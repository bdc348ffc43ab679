/*
 * Debounces clicks through one static timestamp: calls within 500 ms of the last accepted click
 * return true. Rejected calls don't reset it, so taps at 0, 400 and 800 ms return false, true,
 * false.
 */
package com.obladex.prometheus.common.utils;

public class ClickUtils {
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
