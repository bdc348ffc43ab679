package unnamed;

import java.util.Calendar;

/**
 * Time-of-day helpers in the device's time zone.
 */
public class TimeZoneUtils {

    /**
     * Minutes since local midnight, e.g. 08:45 gives 525.
     */
    public static int currentMinuteOfDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
    }
}
