/*
 * Keeps a short per-device history of falling battery readings, stored as a JSON list in the
 * "battery" shared preferences, and estimates the current level from it. saveBatteryRecord reads
 * the list, filters the new reading, resets the history when a new battery seems to have been
 * fitted, trims it to five entries and writes it back. getEstimatedBattery reads the same list and
 * extrapolates linearly. Both build their key as "battery_records_" plus the device string, so
 * callers must pass the same identifier to both. Timestamps are in seconds, and each stored record
 * is later than the one before it.
 */
package com.obladex.prometheus.common.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatteryEstimationUtils {

    /**
     * Returned by getEstimatedBattery when a device has no records. Callers must check for it
     * before treating the result as a level.
     */
    public static final int INVALID_BATTERY_LEVEL = 1000;
    private static final String TAG = BatteryEstimationUtils.class.getSimpleName();
    /**
     * A rise of at least ALLOWED_GREATER_THAN_LATEST_BATTERY that ends at or above this level is
     * treated as a replaced battery.
     */
    private static final int LOWEST_BATTERY_TREATED_AS_NEW_BATTERY = 50;
    private static final int ALLOWED_GREATER_THAN_LATEST_BATTERY = 10;
    private static final int LEAST_BATTERY_RECORDS_TO_ESTIMATE = 3;
    private static final int BATTERY_RECORD_MIN_GAP_IN_SECONDS = 24 * 60 * 60;
    private static final String KEY_BATTERY_RECORDS = "battery_records";
    private static final int MAX_BATTERY_RECORDS = 5;
    private static final int LOW_BATTERY_LEVEL = 25;

    public static boolean isBatteryLow(int battery) {
        return battery <= LOW_BATTERY_LEVEL;
    }

    public static void saveBatteryRecord(String mac, int battery, int time) {
        // Negative readings are stored as 0.
        if (battery < 0) {
            battery = 0;
        }

        final List<BatteryRecord> batteryRecords = getBatteryRecords(mac);

        // check battery state
        if (!batteryRecords.isEmpty()) {
            int previousBattery;
            int previousTime;
            final BatteryRecord latestBatteryRecord = batteryRecords.get(batteryRecords.size() - 1);
            previousBattery = latestBatteryRecord.battery;
            previousTime = latestBatteryRecord.timestamp;
            // Readings whose time does not advance are dropped, which keeps timestamps strictly
            // increasing. The estimator divides by their differences, so this rule matters there.
            if (time <= previousTime) {
                MLog.w(TAG, "Current time not later than previous time, ignore.");
                return;
            }
            // Example with a previous level of 30: a reading of 85 rises 55 and is at least 50, so
            // the history resets to [85]. A reading of 45 rises 15 but is below 50, so it is
            // ignored. A reading of 35 rises only 5 and is ignored by the next branch.
            if (battery - previousBattery >= ALLOWED_GREATER_THAN_LATEST_BATTERY) {
                if (battery >= LOWEST_BATTERY_TREATED_AS_NEW_BATTERY) {
                    // seems user setup a new battery
                    MLog.i(TAG, "Seems user setup a new battery: " + battery + " the previous " +
                            "recorded battery is " + previousBattery);
                    batteryRecords.clear();
                    batteryRecords.add(new BatteryRecord(time, battery));
                    saveBatteryRecords(mac, batteryRecords);
                } else {
                    MLog.i(TAG, "The new battery level " + battery + " is greater than previous " +
                            "recorded battery " + previousBattery + " a lot");
                }
                return;
            } else if (battery - previousBattery >= 0) {
                MLog.i(TAG, "The new battery level " + battery + " not less than previous recorded" +
                        " battery " + previousBattery);
                return;
            }

            // add record for decrease battery level
            if (time - previousTime < BATTERY_RECORD_MIN_GAP_IN_SECONDS) {
                // ignore records less than 24 hours after the latest one
                MLog.i(TAG, "Try to update the battery record too frequently");
                return;
            }

            // The oldest entry is removed first, so the history holds at most five records.
            if (batteryRecords.size() >= MAX_BATTERY_RECORDS) {
                MLog.i(TAG, "Battery records is full, remove the first one.");
                batteryRecords.remove(0);
            }
        }

        // Reached only for a device's first record or for a valid drop.
        batteryRecords.add(new BatteryRecord(time, battery));

        saveBatteryRecords(mac, batteryRecords);
    }

    @NonNull
    public static List<BatteryRecord> getBatteryRecords(String mac) {
        final String batteryRecordsJson = getBatteryRecordsJson(mac);
        if (MLog.DEBUG) {
            MLog.i(TAG, "getBatteryRecords for " + mac + ": " + batteryRecordsJson);
        }
        List<BatteryRecord> batteryRecords = null;
        // Empty or unparsable JSON yields an empty list. Parse errors are printed and swallowed.
        if (!TextUtils.isEmpty(batteryRecordsJson)) {
            try {
                batteryRecords = PrometheusUtils.gson.fromJson(batteryRecordsJson, new
                        TypeToken<List<BatteryRecord>>() {
                        }.getType());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        if (batteryRecords == null) {
            batteryRecords = new ArrayList<>();
        }
        return batteryRecords;
    }

    public static String getBatteryRecordsJson(String deviceSerialNumber) {
        return SharedPreferencesUtils.sharedInstance().getInfo("battery",
                getKeyForDevice(KEY_BATTERY_RECORDS, deviceSerialNumber), "");
    }

    private static void saveBatteryRecords(String serialNumber, List<BatteryRecord> batteryRecords) {
        final String batteryJsonToSave = PrometheusUtils.gson.toJson(batteryRecords);
        if (MLog.DEBUG) {
            MLog.i(TAG, "saveBatteryRecords for " + serialNumber + ": " + batteryJsonToSave);
        }
        SharedPreferencesUtils.sharedInstance().saveInfo("battery",
                getKeyForDevice(KEY_BATTERY_RECORDS, serialNumber), batteryJsonToSave);
    }

    /**
     * Builds the preference key, for example "battery_records_" + id.
     */
    private static String getKeyForDevice(String key, String deviceSerialNumber) {
        return key + "_" + deviceSerialNumber;
    }

    /**
     * Zero records give INVALID_BATTERY_LEVEL, and one or two give the latest stored level. With
     * three or more, each consecutive pair defines a line that is evaluated at time. The largest
     * value is kept, starting from 0, and then capped at the latest reading.
     */
    public static int getEstimatedBattery(String deviceSerialNumber, int time) {
        List<BatteryRecord> batteryRecords = getBatteryRecords(deviceSerialNumber);
        int estimateBattery;
        final int batteryRecordsCount = batteryRecords.size();
        if (batteryRecordsCount == 0) {
            estimateBattery = INVALID_BATTERY_LEVEL;
        } else if (batteryRecordsCount < LEAST_BATTERY_RECORDS_TO_ESTIMATE) {
            estimateBattery = batteryRecords.get(batteryRecordsCount - 1).battery;
        } else {
            estimateBattery = 0;
            BatteryRecord previousRecord = batteryRecords.get(0);
            int tempEstimateBattery;
            for (int i = 1; i < batteryRecordsCount; ++i) {
                final BatteryRecord nextRecord = batteryRecords.get(i);
                final int nextTimeMinusTime = nextRecord.timestamp - time;
                // Example: records (0 s, 80) and (86400 s, 70) at time 172800 give
                // nextTimeMinusTime = -86400. The slope term is (-86400 × 10) / -86400 = 10, so
                // the estimate is 70 - 10 = 60. The float result is truncated toward zero.
                tempEstimateBattery = (int) (nextRecord.battery - ((1.0f * nextTimeMinusTime * (previousRecord.battery - nextRecord.battery)) / (previousRecord
                        .timestamp - nextRecord.timestamp)));
                if (tempEstimateBattery > estimateBattery) {
                    estimateBattery = tempEstimateBattery;
                }
                previousRecord = nextRecord;
            }
            final int latestBatteryValue = batteryRecords.get(batteryRecordsCount - 1).battery;
            // The estimate is never allowed above the last real reading, even if a line
            // extrapolates higher.
            if (estimateBattery > latestBatteryValue) {
                estimateBattery = latestBatteryValue;
            }
        }
        return estimateBattery;
    }

    /**
     * Gson persists this record under the JSON names "timestamp" (seconds) and "battery".
     */
    public static class BatteryRecord implements Serializable {
        @Expose
        @SerializedName("timestamp")
        int timestamp;
        @Expose
        @SerializedName("battery")
        int battery;

        BatteryRecord(int timestamp, int battery) {
            this.timestamp = timestamp;
            this.battery = battery;
        }
    }
}
