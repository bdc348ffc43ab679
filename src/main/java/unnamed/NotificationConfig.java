/*
 * Fixed settings for the battery reminder notification: its title, LED support, six selectable LED
 * colors and a table of reminder intervals.
 */
package unnamed;

import com.obladex.prometheus.R;

import java.util.Arrays;
import java.util.List;

public class NotificationConfig {
	public int getTitleResId() {
		return R.string.app_notification_battery_reminder;
	}
	public int getDefaultInt() {
		return 0;
	}
	public int getDefaultValue(int colorId) {
		return 0;
	}
	public boolean supportsLed() {
		return true;
	}
	public boolean hasIndicator() {
		return false;
	}
	public boolean isMultiSelect() {
		return false;
	}
	
	public String getEditorClass() {
		// Always throws; this config reports no indicator through hasIndicator.
		throw new RuntimeException("Please provide a class of IndicatorEditor");
	}
	public List<Integer> getColorIds() {
		// Ids 100 and 101 have LED colors in getLedColor but are not offered in this list.
		return Arrays.asList(1, 2, 3, 4, 5, 6);
	}
	
	public int getLedColor(int colorId) {
	    switch (colorId) {
            case 1: return 0xff1c62b4;
            case 2: return 0xfff8cb2e;
            case 3: return 0xfff38b31;
            case 4: return 0xff5b4ea1;
            case 5: return 0xff4cac61;
            case 6: return 0xffe73793;
            
            case 100: return 0xff7ed321;
            case 101: return 0xff3e55e9;
        }
        // An unknown id logs a warning and returns -1, which as an ARGB int is 0xffffffff, opaque
        // white.
        Logger.logWarning("NotificationConfig", "Invalid LED color: " + colorId);
        return -1;
	}
	
	// Keeps the RGB part of the LED color and applies a fixed alpha.
	public int getLedColorWithAlpha(int colorId) {
	    // For example, id 1 gives 0xff1c62b4 & 0xffffff = 0x1c62b4, then OR 0x7e000000 =
	    // 0x7e1c62b4; an unknown id gives 0x7effffff.
	    return getLedColor(colorId) & 0xffffff | 0x7e000000;
	}

    /**
     * Positions 1 to 12 map to position times 30 minutes, so 5 gives 150; any other position,
     * including 0, returns -1.
     */
    public int getIntervalMinutes(int position) {
        switch (position)
        {
            case 1:
                return 30;
            case 2:
                return 1*60;
            case 3:
                return 1*60+30;
            case 4:
                return 2*60;
            case 5:
                return 2*60+30;
            case 6:
                return 3*60;
            case 7:
                return 3*60+30;
            case 8:
                return 4*60;
            case 9:
                return 4*60+30;
            case 10:
                return 5*60;
            case 11:
                return 5*60+30;
            case 12:
                return 6*60;
        }
        return -1;
    }
}
