/*
 * Maps a battery percentage to an icon, a label and a color resource by testing inclusive upper
 * bounds in order, and keeps the raw value for the low-battery check. Any value of -1 or below
 * gets the same full-battery resources as 95 and above.
 */
package unnamed;

import com.obladex.prometheus.R;

public class BatteryIndicator {
    public int colorResId;
    public int iconResId;
    public int labelResId;
    public int level;

    public BatteryIndicator(int i) {
        // Bands in order: -1 or below, 0–10, 11–25, 26–39, 40–59, 60–79, 80–94, then 95 and up.
        // For example, 30 fails the first three tests and stops here with ic_battery_39,
        // battery_low and yellow.
        if (i <= -1) {
            this.iconResId = R.drawable.ic_battery_100;
            this.labelResId = R.string.battery_full;
            this.colorResId = R.color.battery_green;
        } else if (i <= 10) {
            this.iconResId = R.drawable.ic_battery_10;
            this.labelResId = R.string.battery_very_low;
            this.colorResId = R.color.battery_red;
        } else if (i <= 25) {
            this.iconResId = R.drawable.ic_battery_25;
            this.labelResId = R.string.battery_very_low;
            this.colorResId = R.color.battery_red;
        } else if (i <= 39) {
            this.iconResId = R.drawable.ic_battery_39;
            this.labelResId = R.string.battery_low;
            this.colorResId = R.color.battery_yellow;
        } else if (i <= 59) {
            this.iconResId = R.drawable.ic_battery_59;
            this.labelResId = R.string.battery_medium;
            this.colorResId = R.color.battery_green;
        } else if (i <= 79) {
            this.iconResId = R.drawable.ic_battery_79;
            this.labelResId = R.string.battery_high;
            this.colorResId = R.color.battery_green;
        } else if (i <= 94) {
            this.iconResId = R.drawable.ic_battery_94;
            this.labelResId = R.string.battery_high;
            this.colorResId = R.color.battery_green;
        } else {
            this.iconResId = R.drawable.ic_battery_100;
            this.labelResId = R.string.battery_full;
            this.colorResId = R.color.battery_green;
        }
        // The value is stored as given, negative values included, so isLowBattery can tell them
        // apart.
        this.level = i;
    }

    public boolean isLowBattery() {
        // Negative levels are excluded even though 0–25 counts as low: 25 gives true, 26 gives
        // false and -1 gives false.
        return this.level > -1 && this.level <= 25;
    }
}
