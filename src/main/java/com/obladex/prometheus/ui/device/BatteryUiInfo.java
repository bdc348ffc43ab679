/*
 * Maps a battery percentage to an icon, a status text and a text color, all as Android resource
 * ids, chosen in the constructor by testing fixed upper bounds from lowest to highest. The first
 * bound the level does not exceed wins, so each range includes its upper bound.
 */
package com.obladex.prometheus.ui.device;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.obladex.prometheus.R;

public class BatteryUiInfo {

    private static final int BATTERY_UNKNOWN = -1;
    private static final int BATTERY_UPPER_LIMIT_10 = 10;
    private static final int BATTERY_UPPER_LIMIT_25 = 25;
    private static final int BATTERY_UPPER_LIMIT_39 = 39;
    private static final int BATTERY_UPPER_LIMIT_59 = 59;
    private static final int BATTERY_UPPER_LIMIT_79 = 79;
    private static final int BATTERY_UPPER_LIMIT_94 = 94;

    @DrawableRes
    public int icon;

    @ColorRes
    public int textColor;

    @StringRes
    public int text;

    public int batteryLevel;

    /**
     * Example: 30 is above 25 but not above 39, so it gets the 39 icon, the low text and yellow. A
     * level of -1 or below matches the first branch and gets the full icon, full text and green.
     * Anything above 94, including values above 100, takes the final else.
     */
    public BatteryUiInfo(int batteryLevel) {
        if (batteryLevel <= BATTERY_UNKNOWN) {
            icon = R.drawable.ic_battery_100;
            text = R.string.battery_full;
            textColor = R.color.battery_green;
        } else if (batteryLevel <= BATTERY_UPPER_LIMIT_10) {
            icon = R.drawable.ic_battery_10;
            text = R.string.battery_very_low;
            textColor = R.color.battery_red;
        } else if (batteryLevel <= BATTERY_UPPER_LIMIT_25) {
            icon = R.drawable.ic_battery_25;
            text = R.string.battery_very_low;
            textColor = R.color.battery_red;
        } else if (batteryLevel <= BATTERY_UPPER_LIMIT_39) {
            icon = R.drawable.ic_battery_39;
            text = R.string.battery_low;
            textColor = R.color.battery_yellow;
        } else if (batteryLevel <= BATTERY_UPPER_LIMIT_59) {
            icon = R.drawable.ic_battery_59;
            text = R.string.battery_medium;
            textColor = R.color.battery_green;
        } else if (batteryLevel <= BATTERY_UPPER_LIMIT_79) {
            icon = R.drawable.ic_battery_79;
            text = R.string.battery_high;
            textColor = R.color.battery_green;
        } else if (batteryLevel <= BATTERY_UPPER_LIMIT_94) {
            icon = R.drawable.ic_battery_94;
            text = R.string.battery_high;
            textColor = R.color.battery_green;
        } else {
            icon = R.drawable.ic_battery_100;
            text = R.string.battery_full;
            textColor = R.color.battery_green;
        }
        this.batteryLevel = batteryLevel;
    }

    /**
     * The lower check keeps unknown levels (-1 and below) out, so only 0 through 25 count as very
     * low, which are the two ranges drawn in red.
     */
    public boolean isVeryLow() {
        return batteryLevel > -1 && batteryLevel <= BATTERY_UPPER_LIMIT_25;
    }

}
