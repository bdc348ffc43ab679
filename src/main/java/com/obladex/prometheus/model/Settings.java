/*
 * Holds the user's goal and device preferences as one ORMLite row in the settings table, and its
 * fields also travel as snake_case JSON through Gson. currentSettings reads the latest stored row
 * through QueryManager. On first use it builds defaultSettings, saves it and returns it, so
 * callers get a non-null object. defaultSettingsMap carries the same defaults keyed by the JSON
 * names. Some getters adjust stored values: a weight goal of zero reads as 140, auto sleep always
 * reads as true, and the triple-tap number is turned into an SDK ActivityType.
 */
package com.obladex.prometheus.model;

import com.evlaria.ble.setting.speedo.ActivityType;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

import unnamed.DateUtil;
import unnamed.NetworkUtils;
import unnamed.QueryManager;

@DatabaseTable(tableName = "settings")
public class Settings extends Requestable {

    @Expose
    @SerializedName("activity_goal")
    @DatabaseField
    public int activityGoal;

    @Expose
    @SerializedName("sleep_goal")
    @DatabaseField
    public int sleepGoal; // default 8 * 60 * 60 (seconds)

    @Expose
    @SerializedName("autosleep_state")
    @DatabaseField
    public boolean autoSleepState; // 1: enabled; 0:disabled

    @Expose
    @SerializedName("timezone_offset")
    @DatabaseField
    public int timezoneOffset;

    @Expose
    @SerializedName("default_triple_tap")
    @DatabaseField
    public int defaultTripleTap; // Map according to SdkActivityType -- See getSdkActivityType

    @Expose
    @SerializedName("weight_goal")
    @DatabaseField
    public double weightGoal; // 140

    @Expose
    @SerializedName("is_losing_weight")
    @DatabaseField
    public boolean isLosingWeight;

    @Expose
    @SerializedName("lap_counting_state")
    @DatabaseField
    public boolean lapCountingState;

    @Expose
    @SerializedName("pool_length")
    @DatabaseField
    public int poolLength;

    @Expose
    @SerializedName("pool_length_unit")
    @DatabaseField
    public int poolLengthUnit;

    @Expose
    @SerializedName("timestamp")
    @DatabaseField public long timestamp;

    /**
     * Default goal for new settings, and also the value getWeightGoal returns when the stored goal
     * is 0.
     */
    public static final double DEFAULT_WEIGHT_GOAL = 140.0;

    public Settings() {
    }

    /**
     * Copies through the getters rather than the fields, so the copy can differ from its source: a
     * weight goal of 0 becomes 140.0, and autoSleepState is always true whatever the source
     * stored. A null argument throws NullPointerException.
     */
    public Settings(Settings setting) {
        this.activityGoal = setting.getActivityGoal();
        this.autoSleepState = setting.isAutoSleepState();
        this.defaultTripleTap = setting.getDefaultTripleTap();
        this.isLosingWeight = setting.isLosingWeight();
        this.sleepGoal = setting.getSleepGoal();
        this.timestamp = setting.getTimestamp();
        this.timezoneOffset = setting.getTimezoneOffset();
        this.weightGoal = setting.getWeightGoal();
        this.lapCountingState = setting.getLapCountingState();
        this.poolLength = setting.getPoolLength();
        this.poolLengthUnit = setting.getPoolLengthUnit();
    }

    /**
     * Return current settings. If there is no settings in the DB, save and return the default settings
     */
    public static Settings currentSettings() {
        // Returns null when no row exists yet, which sends control down the default path below.
        Settings setting = QueryManager.getInstance().getLatestSettings();
        if (setting == null) {
            setting = defaultSettings();
            // Saving the defaults lets the next call find this row instead of building another one
            // with a fresh timestamp.
            QueryManager.getInstance().save(setting);
        }
        return setting;
    }

    /**
     * Builds a fresh, unsaved object on each call; unlike currentSettings it touches no storage.
     */
    public static Settings defaultSettings() {
        Settings settings =  new Settings();
        settings.setTimestamp(DateUtil.getNowSeconds());
        settings.setActivityGoal(GoalLevel.getGoalValueForLevel(2));
        // 28800 seconds, that is eight hours.
        settings.setSleepGoal(8 * 60 * 60); // 8 * 60 * 60 (seconds)
        settings.setAutoSleepState(true); // 1: enabled; 0:disabled
        settings.setTimezoneOffset(NetworkUtils.DEFAULT_TIME_ZONE_OFFSET);
        // getSdkActivityType maps the value 1 to ActivityType byte 1.
        settings.setDefaultTripleTap(1);
        settings.setWeightGoal(Settings.DEFAULT_WEIGHT_GOAL); // 140
        settings.setLosingWeight(true);
        settings.setLapCountingState(false);
        // 25, counted in the unit set on the next line.
        settings.setPoolLength(25);
        settings.setPoolLengthUnit(PoolLengthMeasurement.getDefaultPoolLengthUnit());
        return settings;
    }

    /**
     * Holds the same defaults as defaultSettings, keyed by the serialized field names, but has no
     * timestamp entry.
     */
    public static Map<String, Object> defaultSettingsMap() {
        Map<String, Object> defaultMap = new HashMap<String, Object>();
        defaultMap.put("activity_goal", GoalLevel.getGoalValueForLevel(2));
        defaultMap.put("sleep_goal", 8 * 60 * 60); // 8 * 60 * 60 (seconds)
        defaultMap.put("autosleep_state", true); // 1: enabled; 0:disabled
        defaultMap.put("timezone_offset", NetworkUtils.DEFAULT_TIME_ZONE_OFFSET);
        defaultMap.put("default_triple_tap", 1);
        // Stored as an Integer 140 rather than the Double held by DEFAULT_WEIGHT_GOAL, so readers
        // of this map get a different number type than from defaultSettings.
        defaultMap.put("weight_goal", 140); // 140
        defaultMap.put("is_losing_weight", true);
        defaultMap.put("lap_counting_state", false);
        defaultMap.put("pool_length", 25);
        defaultMap.put("pool_length_unit", PoolLengthMeasurement.getDefaultPoolLengthUnit());
        return defaultMap;
    }

    public int getActivityGoal() {
        return activityGoal;
    }

    public int getDefaultTripleTap() {
        return defaultTripleTap;
    }

    public boolean getLapCountingState() {return lapCountingState;}

    public int getPoolLength() {return poolLength; }

    public int getPoolLengthUnit() {return poolLengthUnit; }

    /**
     * The values 1, 2, 3, 5, 6 and 7 pass through as the same byte. Every other value keeps the
     * byte 4 created first, including 0, 4, negatives and anything above 7. For example, a
     * defaultTripleTap of 9 yields ActivityType((byte) 4).
     */
    public ActivityType getSdkActivityType() {
        int defaultTripleTap = getDefaultTripleTap();
        ActivityType actType = new ActivityType((byte) 4);
        if (defaultTripleTap == 1) {
            actType = new ActivityType((byte) 1);
        } else if (defaultTripleTap == 2) {
            actType = new ActivityType((byte) 2);
        } else if (defaultTripleTap == 3) {
            actType = new ActivityType((byte) 3);
        } else if (defaultTripleTap == 5) {
            actType = new ActivityType((byte) 5);
        } else if (defaultTripleTap == 6) {
            actType = new ActivityType((byte) 6);
        } else if (defaultTripleTap == 7) {
            actType = new ActivityType((byte) 7);
        }

        return  actType;
    }

    public int getSleepGoal() {
        return sleepGoal;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public double getWeightGoal() {
        // Fall back to the default goal when none was stored
        if (weightGoal == 0)
            return DEFAULT_WEIGHT_GOAL;
        
        return weightGoal;
    }

    // Always reported as enabled, regardless of the stored state
    public boolean isAutoSleepState() {
        return true;
    }

    public boolean isLosingWeight() {
        return isLosingWeight;
    }

    public void setActivityGoal(int activityGoal) {
        this.activityGoal = activityGoal;
    }

    public void setAutoSleepState(boolean autoSleepState) {
        this.autoSleepState = autoSleepState;
    }

    public void setDefaultTripleTap(int defaultTripleTap) {
        this.defaultTripleTap = defaultTripleTap;
    }

    public void setLapCountingState(boolean lapCountingState) {this.lapCountingState = lapCountingState; }

    public void setLosingWeight(boolean isLosingWeight) {
        this.isLosingWeight = isLosingWeight;
    }

    public void setPoolLength(int poolLength) {this.poolLength = poolLength; }

    public void setPoolLengthUnit(int poolLengthUnit) {this.poolLengthUnit = poolLengthUnit; }

    public void setSleepGoal(int sleepGoal) {
        this.sleepGoal = sleepGoal;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public void setWeightGoal(double weightGoal) {
        this.weightGoal = weightGoal;
    }


}
