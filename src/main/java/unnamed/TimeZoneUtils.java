package unnamed;

import android.content.Context;

import com.obladex.prometheus.model.TimeZone;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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

    /**
     * The zones a user can still pick: each "Area/City" zone of the platform, named by its city,
     * less those already picked (matched by zone id).
     */
    public static List<TimeZone> loadUnlistedTimeZones(Context context, List<TimeZone> picked) {
        Set<String> pickedIds = new HashSet<>();
        if (picked != null) {
            for (TimeZone zone : picked) {
                pickedIds.add(zone.getTimeZoneId());
            }
        }
        List<TimeZone> unlisted = new ArrayList<>();
        for (String id : java.util.TimeZone.getAvailableIDs()) {
            int slash = id.lastIndexOf('/');
            if (slash < 0 || id.startsWith("Etc/") || id.startsWith("SystemV/") || pickedIds.contains(id)) {
                continue;
            }
            TimeZone zone = new TimeZone();
            zone.setTimeZoneId(id);
            zone.setCityName(id.substring(slash + 1).replace('_', ' '));
            zone.setTimeZoneName(java.util.TimeZone.getTimeZone(id).getDisplayName());
            unlisted.add(zone);
        }
        return unlisted;
    }
}
