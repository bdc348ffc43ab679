/*
 * Keeps a short per-id history of timestamped battery levels as JSON in the "battery" preference
 * store, under the key "battery_records_<id>", and estimates the current level from it. addRecord
 * loads the list through getBatteryRecords, decides whether the new reading is accepted, then
 * appends it and writes the list back with saveBatteryRecords. estimateBatteryLevel reads the same
 * list and extrapolates from it. Because addRecord only appends readings with strictly later
 * timestamps and trims the oldest at five entries, a list written by this code stays in time
 * order.
 */
package unnamed;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatteryHistory {
    public static final String TAG = "e52";

    public static class BatteryRecord implements Serializable {
        @Expose
        @SerializedName("timestamp")
        public int timestamp;
        @Expose
        @SerializedName("battery")
        public int battery;

        public BatteryRecord(int timestamp, int battery) {
            this.timestamp = timestamp;
            this.battery = battery;
        }
    }

    public static void addRecord(String id, int battery, int timestamp) {
        // Negative readings are stored as 0.
        if (battery < 0) {
            battery = 0;
        }
        List<BatteryRecord> batteryRecords = getBatteryRecords(id);
        if (!batteryRecords.isEmpty()) {
            BatteryRecord batteryRecord = batteryRecords.get(batteryRecords.size() - 1);
            int lastBattery = batteryRecord.battery;
            int lastTimestamp = batteryRecord.timestamp;
            // Timestamps must strictly increase, which also keeps the divisor in
            // estimateBatteryLevel from being zero.
            if (timestamp <= lastTimestamp) {
                Logger.logErrorMessage(TAG, "Current time not later than previous time, ignore.");
                return;
            }
            int delta = battery - lastBattery;
            // A rise of 10 or more points counts as a new battery only when the new level is at
            // least 50. For example, last 30 and new 60 clears the history, so 60 becomes the only
            // record, while last 20 and new 40 is rejected.
            if (delta >= 10) {
                if (battery >= 50) {
                    Logger.logDebug(TAG, "Seems user setup a new battery: " + battery + " the previous recorded battery is " + lastBattery);
                    batteryRecords.clear();
                } else {
                    Logger.logDebug(TAG, "The new battery level " + battery + " is greater than previous recorded battery " + lastBattery + " a lot");
                    return;
                }
            } else if (delta < 0) {
                // A drop is accepted only when at least 86400 timestamp units have passed since
                // the last record.
                if (timestamp - lastTimestamp < 86400) {
                    Logger.logDebug(TAG, "Try to update the battery record too frequently");
                    return;
                } else if (batteryRecords.size() >= 5) {
                    Logger.logDebug(TAG, "Battery records is full, remove the first one.");
                    batteryRecords.remove(0);
                }
            } else {
                Logger.logDebug(TAG, "The new battery level " + battery + " not less than previous recorded battery " + lastBattery);
                return;
            }
        }
        batteryRecords.add(new BatteryRecord(timestamp, battery));
        saveBatteryRecords(id, batteryRecords);
    }

    public static String loadRecordJson(String id) {
        return Preferences.getInstance().getString("battery", buildKey("battery_records", id), "");
    }

    /**
     * Never returns null: an empty or unparsable stored string yields a new empty mutable list,
     * which addRecord can then clear or append to.
     */
    public static List<BatteryRecord> getBatteryRecords(String id) {
        List<BatteryRecord> list;
        String loadRecordJson = loadRecordJson(id);
        if (Logger.debugEnabled) {
            Logger.logDebug(TAG, "getBatteryRecords for " + id + ": " + loadRecordJson);
        }
        if (!TextUtils.isEmpty(loadRecordJson)) {
            try {
                list = (List) NetworkUtils.jsonParser.fromJson(loadRecordJson, new TypeToken<List<BatteryRecord>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                list = null;
            }
        } else {
            list = null;
        }
        return list == null ? new ArrayList() : list;
    }

    public static void saveBatteryRecords(String id, List<BatteryRecord> list) {
        String json = NetworkUtils.jsonParser.toJson(list);
        if (Logger.debugEnabled) {
            Logger.logDebug(TAG, "saveBatteryRecords for " + id + ": " + json);
        }
        Preferences.getInstance().putString("battery", buildKey("battery_records", id), json);
    }

    /**
     * For example, ("battery_records", "abc") gives "battery_records_abc".
     */
    public static String buildKey(String prefix, String suffix) {
        return prefix + "_" + suffix;
    }

    // Extrapolates each pair of consecutive records to the given time, takes the highest
    // estimate and caps it at the latest recorded level.
    public static int estimateBatteryLevel(String id, int now) {
        List<BatteryRecord> batteryRecords = getBatteryRecords(id);
        int result = 0;
        int size = batteryRecords.size();
        if (size == 0) {
            // With no history this returns 1000, which isLowBattery treats as not low.
            return 1000;
        }
        // With one or two records, the latest level is returned without extrapolation.
        if (size < 3) {
            return batteryRecords.get(size - 1).battery;
        }
        BatteryRecord batteryRecord = batteryRecords.get(0);
        // Starting at 0 means that when every estimate is negative, the result is 0.
        int maxEstimate = 0;
        for (int index = 1; index < size; index++) {
            BatteryRecord batteryRecord2 = batteryRecords.get(index);
            // This is a straight-line projection through each consecutive pair. For records (0,80)
            // and (100,70) with now=200: 70 - (100-200)*(80-70)/(0-100) = 70 - 10 = 60. The int
            // cast truncates toward zero.
            int estimate = (int) (batteryRecord2.battery - ((((float) (batteryRecord2.timestamp - now)) * 1.0f) * ((float) (batteryRecord.battery - batteryRecord2.battery))) / ((float) (batteryRecord.timestamp - batteryRecord2.timestamp)));
            if (maxEstimate < estimate) {
                maxEstimate = estimate;
            }
            batteryRecord = batteryRecord2;
        }
        int lastBattery = batteryRecords.get(size - 1).battery;
        // The estimate can never exceed the latest recorded level, so a rising projection is
        // capped there.
        if (maxEstimate <= lastBattery) {
            result = maxEstimate;
        } else {
            result = lastBattery;
        }
        return result;
    }

    public static boolean isLowBattery(int level) {
        // Low means 25 or below, inclusive.
        return level <= 25;
    }
}
