/*
 * Stores one sleep session as a row of the sleep_session table, linked to its SleepDay, and as
 * JSON for transfer. Its state-change list is exposed to JSON but held in the database as a JSON
 * string. So buildJson must run before the row is saved, and buildObj after it is loaded;
 * SleepDay.buildObj does the loading step for each session it collects. Several getters derive
 * values instead of returning fields. Awake and light-sleep times are computed from raw values
 * when serverId is null, and the editing times fall back to the real times when no edit is set.
 */
package com.obladex.prometheus.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "sleep_session")
public class SleepSession extends BaseSession {

    /**
     * Not exposed to JSON, so serializing a session does not recurse into its day.
     * foreignAutoRefresh makes ORMLite load the full day row along with the session.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = SLEEP_DAY_ID_FIELD_NAME)
    public SleepDay sleepDay;

    /**
     * Column name for the owning day's id, kept as a constant so the annotation above and other
     * code name the same column.
     */
    public static final String SLEEP_DAY_ID_FIELD_NAME = "sleep_day_id";

    /**
     * JSON-only; the database keeps this list as sleepStateChangesJson.
     */
    @Expose
    @SerializedName("sleep_states")
    public List<long[]> sleepStateChanges;

    @DatabaseField
    public String sleepStateChangesJson;

    /**
     * Convert the sleepStateChanges into 'sleepStateChangesJson'
     * So that it can be stored in the database
     */
    public void buildJson() {
        // A null list is stored as an empty string, which buildObj reads back as an empty list, so
        // null does not survive a round trip.
        if (sleepStateChanges != null) {
            sleepStateChangesJson = NetworkUtils.gson.toJson(sleepStateChanges);
        } else {
            sleepStateChangesJson = "";
        }
    }

    /**
     * Parse the 'sleepStateChanges' from 'sleepStateChangesJson'
     */
    public void buildObj() {
        if (!TextUtils.isEmpty(sleepStateChangesJson)) {
            // The TypeToken keeps long[] as the element type for Gson, which a plain List class
            // would lose to erasure.
            Type listType = new TypeToken<ArrayList<long[]>>(){}.getType();
            sleepStateChanges = NetworkUtils.gson.fromJson(sleepStateChangesJson, listType);
        } else {
            sleepStateChanges =  new ArrayList<long[]>();
        }
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public int getAwakeDuration() {
        // A non-null serverId selects the stored value; otherwise awake time is derived from the
        // device times. For example, realStartTime 1000, realEndTime 4600 and sleepSecs 3000 give
        // 4600 + 60 - 1000 - 3000 = 660. The 60 adds one minute to the span.
        if (serverId != null) {
            return awakeDuration;
        }
        return realEndTime+60-realStartTime-sleepSecs;
    }

    public int getBookmarkTime() {
        return bookmarkTime;
    }

    public int getDeepSleepSecs() {
        // Subtracts the getter results, not the deepSleepSecs field. Take a session with a null
        // serverId, sleepDuration 0, sleepSecs 3000 and deepSleepSecs 1200. Light sleep is 3000 -
        // 1200 = 1800, so deep sleep is 3000 - 1800 = 1200.
        return getSleepDuration()-getLightSleepDuration();
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getEditedEndTime() {
        return editedEndTime;
    }

    public int getEditedStartTime() {
        return editedStartTime;
    }

    @Override
    public int getEditingEndTime() {
        // Zero or a negative value means no edit. For example, an editedEndTime of 0 with a
        // realEndTime of 5000 returns 5000.
        return editedEndTime <= 0 ? realEndTime : editedEndTime;
    }

    @Override
    public int getEditingStartTime() {
        // Same rule for the start: any edited value above 0 wins over realStartTime.
        return editedStartTime <= 0 ? realStartTime : editedStartTime;
    }

    public int getLightSleepDuration() {
        // Returns the stored value when serverId is set; otherwise it computes sleepSecs minus
        // deepSleepSecs.
        if (serverId != null) {
            return lightSleepDuration;
        }
        return sleepSecs-deepSleepSecs;
    }

    public int getNormalizedSleepQuality() {
        return normalizedSleepQuality;
    }

    public int getRealAlarmTime() {
        return realAlarmTime;
    }

    public int getRealEndTime() {
        return realEndTime;
    }

    public int getRealStartTime() {
        return realStartTime;
    }

    public SleepDay getSleepDay() {
        return sleepDay;
    }

    // Falls back to sleepSecs when no sleep duration is set.
    public int getSleepDuration() {
        return sleepDuration > 0 ? sleepDuration : sleepSecs;
    }

    public int getSleepSecs() {
        return sleepSecs;
    }

    public List<long[]> getSleepStateChanges() {
        return sleepStateChanges;
    }

    public String getSleepStateChangesJson() {
        return sleepStateChangesJson;
    }

    public int getSource() {
        return source;
    }

    public int getSyncStartTime() {
        return syncStartTime;
    }

    public int getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTimezoneOffset() {
        // Taken from the owning day, not from a field of the session. With no sleepDay set, this
        // throws NullPointerException.
        return sleepDay.getTimezoneOffset();
    }

    public int getTrackingMethod() {
        return trackingMethod;
    }

    public boolean isAutoDetected() {
        return isAutoDetected;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAutoDetected(boolean isAutoDetected) {
        this.isAutoDetected = isAutoDetected;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public void setBookmarkTime(int bookmarkTime) {
        this.bookmarkTime = bookmarkTime;
    }

    public void setDeepSleepSecs(int deepSleepSecs) {
        this.deepSleepSecs = deepSleepSecs;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setEditedEndTime(int editedEndTime) {
        this.editedEndTime = editedEndTime;
    }

    public void setEditedStartTime(int editedStartTime) {
        this.editedStartTime = editedStartTime;
    }

    @Override
    public void setEditingEndTime(int editedEndTime) {
        // Writes the same field as setEditedEndTime, so getEditingEndTime returns this value
        // whenever it is above 0.
        this.editedEndTime = editedEndTime;
    }

    @Override
    public void setEditingStartTime(int editedStartTime) {
        // Writes the same field as setEditedStartTime, under the same rule.
        this.editedStartTime = editedStartTime;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setNormalizedSleepQuality(int normalizedSleepQuality) {
        this.normalizedSleepQuality = normalizedSleepQuality;
    }

    public void setRealAlarmTime(int realAlarmTime) {
        this.realAlarmTime = realAlarmTime;
    }

    public void setRealEndTime(int realEndTime) {
        this.realEndTime = realEndTime;
    }

    public void setRealStartTime(int realStartTime) {
        this.realStartTime = realStartTime;
    }

    public void setSleepDay(SleepDay sleepDay) {
        this.sleepDay = sleepDay;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setSleepSecs(int sleepSecs) {
        this.sleepSecs = sleepSecs;
    }

    public void setSleepStateChanges(List<long[]> sleepStateChanges) {
        this.sleepStateChanges = sleepStateChanges;
    }

    public void setSleepStateChangesJson(String sleepStateChangesJson) {
        this.sleepStateChangesJson = sleepStateChangesJson;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setSyncStartTime(int syncStartTime) {
        this.syncStartTime = syncStartTime;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrackingMethod(int trackingMethod) {
        this.trackingMethod = trackingMethod;
    }

    @Expose
    @SerializedName("alarm_time")
    @DatabaseField public int alarmTime;

    @Expose
    @SerializedName("awake_duration")
    @DatabaseField public int awakeDuration;

    @Expose
    @SerializedName("bookmark_time")
    @DatabaseField public int bookmarkTime;

    @Expose
    @SerializedName("timestamp")
    @DatabaseField public int timestamp;

    @Expose
    @SerializedName("deep_sleep_secs")
    @DatabaseField public int deepSleepSecs;

    @Expose
    @SerializedName("device_serial")
    @DatabaseField public String deviceSerial;

    @Expose
    @SerializedName("edited_end_time")
    @DatabaseField public int editedEndTime;

    @Expose
    @SerializedName("edited_start_time")
    @DatabaseField public int editedStartTime;

    @Expose
    @SerializedName("is_deleted")
    @DatabaseField public boolean isDeleted;

    @Expose
    @SerializedName("is_auto_detected")
    @DatabaseField public boolean isAutoDetected;

    @Expose
    @SerializedName("light_sleep_duration")
    @DatabaseField public int lightSleepDuration;

    @Expose
    @SerializedName("normalized_sleep_quality")
    @DatabaseField public int normalizedSleepQuality;

    @Expose
    @SerializedName("real_alarm_time")
    @DatabaseField public int realAlarmTime;

    @Expose
    @SerializedName("real_end_time")
    @DatabaseField public int realEndTime;

    @Expose
    @SerializedName("real_start_time")
    @DatabaseField public int realStartTime;

    @Expose
    @SerializedName("sleep_duration")
    @DatabaseField public int sleepDuration;

    @Expose
    @SerializedName("sleep_secs")
    @DatabaseField public int sleepSecs;

    @Expose
    @SerializedName("source")
    @DatabaseField public int source;

    @Expose
    @SerializedName("sync_start_time")
    @DatabaseField public int syncStartTime;

    @Expose
    @SerializedName("tracking_method")
    @DatabaseField public int trackingMethod;
}
