/*
 * A single activity session mapped to JSON names through @SerializedName and to the ORMLite table
 * "activity_session". Each row links to its parent ActivityDay through the activity_day_id column.
 * The typeChanges list has no column of its own. buildJson serialises it into typeChangesJson
 * before saving, and buildObj parses it back after loading. buildObj also takes extra info from
 * the foreign extraInfos collection. Editing start and end times fall back to values computed from
 * startTime and duration when unset. updateFrom copies the stored and exposed fields from another
 * session.
 */
package com.obladex.prometheus.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "activity_session")
public class ActivitySession extends BaseSession {

    /**
     * The single source of the foreign column name, used both by the activityDay annotation and
     * wherever sessions are queried by day.
     */
    public static final String ACTIVITY_DAY_ID_FIELD_NAME = "activity_day_id";

    @Expose
    @SerializedName("start_time")
    @DatabaseField
    public long startTime;

    @Expose
    @SerializedName("duration")
    @DatabaseField
    public int duration;

    @Expose
    @SerializedName("activity_type")
    @DatabaseField
    public int activityType;

    @Expose
    @SerializedName("activity_name")
    @DatabaseField
    public String activityName;

    /**
     * Comes from JSON only. After a database load, buildObj fills it from the extraInfos
     * collection.
     */
    @Expose
    @SerializedName("extra_info")
    public ExtraInfo mExtraInfo;

    @Expose
    @SerializedName("intensity_level")
    @DatabaseField
    public int intensityLevel;

    @Expose
    @SerializedName("points")
    @DatabaseField
    public int points;

    /**
     * A list of int arrays as received in JSON. It is kept in the database only as the
     * typeChangesJson string.
     */
    @Expose
    @SerializedName("type_changes")
    public List<int[]> typeChanges;

    //only store to db needed
    @DatabaseField
    public String typeChangesJson;

    @Expose
    @SerializedName("raw_points")
    @DatabaseField
    public int rawPoints;

    @Expose
    @SerializedName("steps")
    @DatabaseField
    public int steps;

    @Expose
    @SerializedName("calories")
    @DatabaseField
    public double calories;

    @Expose
    @SerializedName("source")
    @DatabaseField
    public int source;

    @Expose
    @SerializedName("is_deleted")
    @DatabaseField
    public boolean isDeleted;

    @Expose
    @SerializedName("distance")
    @DatabaseField
    public double distance;

    @Expose
    @SerializedName("sync_start_time")
    @DatabaseField
    public int syncStartTime;

    @Expose
    @SerializedName("is_best_record")
    @DatabaseField
    public boolean isBestRecord;

    @Expose
    @SerializedName("tracking_method")
    @DatabaseField
    public int trackingMethod;

    /**
     * With foreignAutoRefresh, loading a session also loads its parent day. getTimezoneOffset
     * depends on that parent.
     */
    @DatabaseField(columnName = ACTIVITY_DAY_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    public ActivityDay activityDay;

    @DatabaseField
    @Expose
    @SerializedName("device_serial")
    public String deviceSerial;

    @Expose
    @SerializedName("is_gap_session")
    @DatabaseField
    public boolean isGapSession;

    @Expose
    @SerializedName("is_lap_counting")
    @DatabaseField
    public boolean isLapCounting;

    @Expose
    @SerializedName("pool_length")
    @DatabaseField
    public int poolLength;

    @Expose
    @SerializedName("pool_length_unit")
    @DatabaseField
    public int poolLengthUnit;

    @Expose
    @SerializedName("laps")
    @DatabaseField
    public int laps;

    @Expose
    @SerializedName("trot_minutes")
    @DatabaseField
    public int trotTimes;

    public List<GPSData> mGPSData;

    /**
     * A value of 0 or less means no editing time has been set, so the getters use values derived
     * from startTime and duration.
     */
    public int editingStartTime;
    public int editingEndTime;

    public List<ElevationItem> mElevationItems;

    public List<HeartRateSeries> mHeartRateSeries;

    public float mAverageHeartRate;

    @ForeignCollectionField
    public ForeignCollection<ExtraInfo> extraInfos;

    public void ActivitySession() {
    }

    /**
     * Zeroes every counter, turns lap counting off and sets the pool length unit to 1, leaving
     * only the given start time meaningful.
     */
    public static ActivitySession buildEmptyData(long startTime) {
        ActivitySession session = new ActivitySession();
        session.setStartTime((int) startTime);
        session.setActivityType(0);
        session.setDuration(0);
        session.setPoints(0);
        session.setRawPoints(0);
        session.setDistance(0);
        session.setCalories(0);
        session.setSteps(0);
        session.setLapCounting(false);
        session.setLaps(0);
        session.setPoolLength(0);
        session.setPoolLengthUnit(1);
        session.setTrotTimes(0);
        return session;
    }

    /**
     * Must be called before saving, or the stored string will not reflect typeChanges. A null list
     * becomes "", which buildObj reads back as an empty list. For example, [[0,5]] is stored as
     * "[[0,5]]".
     */
    public void buildJson() {
        if (typeChanges != null) {
            typeChangesJson = NetworkUtils.gson.toJson(typeChanges);
        } else {
            typeChangesJson = "";
        }
    }

    /**
     * After this call typeChanges is never null. A null or empty string yields a new empty list.
     * The TypeToken supplies the generic list type that erasure would otherwise lose during
     * parsing.
     */
    public void buildObj() {
        if (!TextUtils.isEmpty(typeChangesJson)) {
            Type type = new TypeToken<ArrayList<int[]>>(){}.getType();
            typeChanges = NetworkUtils.gson.fromJson(typeChangesJson, type);
        } else {
            typeChanges = new ArrayList<int[]>();
        }

        // Skipped when mExtraInfo is already set, for example from JSON, so that value is never
        // overwritten. Each element is assigned in turn, so the last one iterated is the one that
        // remains. Its stored heart-rate, elevation and GPS strings are then passed back through
        // their setters.
        if (extraInfos != null && mExtraInfo == null) {
            for (ExtraInfo extra : extraInfos) {
                mExtraInfo = extra;

                mExtraInfo.setHeartRates(mExtraInfo.getHeartRateString());
                mExtraInfo.setElevations(mExtraInfo.getElevationString());
                mExtraInfo.setGPS(mExtraInfo.getGPSString());
            }
        }
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public int getIntensityLevel() {
        return intensityLevel;
    }

    public void setIntensityLevel(int intensityLevel) {
        this.intensityLevel = intensityLevel;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<int[]> getTypeChanges() {
        return typeChanges;
    }

    public void setTypeChanges(List<int[]> typeChanges) {
        this.typeChanges = typeChanges;
    }

    public int getRawPoints() {
        return rawPoints;
    }

    public void setRawPoints(int rawPoints) {
        this.rawPoints = rawPoints;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getSyncStartTime() {
        return syncStartTime;
    }

    public void setSyncStartTime(int syncStartTime) {
        this.syncStartTime = syncStartTime;
    }

    public boolean isBestRecord() {
        return isBestRecord;
    }

    public void setBestRecord(boolean isBestRecord) {
        this.isBestRecord = isBestRecord;
    }

    public int getTrackingMethod() {
        return trackingMethod;
    }

    public void setTrackingMethod(int trackingMethod) {
    	this.trackingMethod = trackingMethod;
    }

    public ActivityDay getActivityDay() {
        return activityDay;
    }

    public void setActivityDay(ActivityDay activityDay) {
        this.activityDay = activityDay;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public boolean isGapSession() {
        return isGapSession;
    }

    public void setGapSession(boolean isGapSession) {
        this.isGapSession = isGapSession;
    }

    public boolean isLapCounting() {
        return isLapCounting;
    }

    public void setLapCounting(boolean isLapCounting) {
        this.isLapCounting = isLapCounting;
    }

    public int getLaps() {
        return laps;
    }

    public void setLaps(int laps) {
        this.laps = laps;
    }

    public int getPoolLength() {
        return poolLength;
    }

    public void setPoolLength(int poolLength) {
        this.poolLength = poolLength;
    }

    public int getPoolLengthUnit() {
        return poolLengthUnit;
    }

    public void setPoolLengthUnit(int poolLengthUnit) {
        this.poolLengthUnit = poolLengthUnit;
    }

    public int getTrotTime() {
        return trotTimes;
    }

    public void setTrotTimes(int trotTimes) {
        this.trotTimes = trotTimes;
    }

    public String getTypeChangesJson() {
        return typeChangesJson;
    }

    public void setTypeChangesJson(String typeChangesJson) {
        this.typeChangesJson = typeChangesJson;
    }

    /**
     * Never returns null. When nothing is set it returns a new empty list, so items added to that
     * list are not kept on the session.
     */
    public List<GPSData> getGPSData() {
        return mGPSData == null ? new ArrayList<GPSData>() : mGPSData;
    }

    public void setGPSData(List<GPSData> gpsData) {
        mGPSData = gpsData;
    }

    @Override
    public int getEditingStartTime() {
        // Uses the stored editing start if it is positive. Otherwise it uses startTime cast to
        // int. For example, editingStartTime 0 and startTime 1000 give 1000.
        return (editingStartTime > 0) ? editingStartTime : (int) startTime;
    }

    @Override
    public void setEditingStartTime(int startTime) {
        editingStartTime = startTime;
    }

    @Override
    public int getEditingEndTime() {
        // Uses the stored editing end if it is positive. Otherwise it returns startTime + duration
        // - 60. For example, startTime 1000 and duration 600 give 1540.
        return (editingEndTime > 0) ? editingEndTime : (int) (startTime + duration) - 60;
    }

    @Override
    public void setEditingEndTime(int endTime) {
        editingEndTime = endTime;
    }

    public List<ElevationItem> getElevationItems() {
        return mElevationItems == null ? new ArrayList<ElevationItem>() : mElevationItems;
    }

    public void setElevationItems(List<ElevationItem> mElevationItems) {
        this.mElevationItems = mElevationItems;
    }

    public ExtraInfo getExtraInfo() {
        return mExtraInfo;
    }

    public List<HeartRateSeries> getHeartRateSeries() {
        return mHeartRateSeries;
    }

    public void setHeartRateSeries(List<HeartRateSeries> series) {
        mHeartRateSeries = series;
    }

    public float getAverageHeartRate() {
        return mAverageHeartRate;
    }

    public void setAverageHeartRate(float averageHeartRate) {
        mAverageHeartRate = averageHeartRate;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        // The same formula as the editing-end fallback, computed in long without the int cast.
        // Start 1000 and duration 600 give 1540.
        return startTime + duration - 60L;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int getTimezoneOffset() {
        // Sessions hold no timezone of their own. The offset is read from the parent day, so
        // activityDay must be set, either by setActivityDay or by ORMLite's auto-refresh.
        return activityDay.getTimezoneOffset();
    }

    @Override
    public String toString() {
        // Serialises the session to JSON with the shared Gson instance.
        return NetworkUtils.gson.toJson(this);
    }

    /**
     * Copies the scalar fields and typeChanges. The list reference is shared rather than
     * duplicated. activityDay, the extra info, the GPS, elevation and heart-rate data and the
     * editing times on this object are left as they were.
     */
    public void updateFrom(ActivitySession session) {
        this.startTime = session.startTime;
        this.duration = session.duration;
        this.activityType = session.activityType;
        this.intensityLevel = session.intensityLevel;
        this.points = session.points;
        this.typeChanges = session.typeChanges;

        this.typeChangesJson = session.typeChangesJson;
        this.rawPoints = session.rawPoints;
        this.steps = session.steps;
        this.calories = session.calories;
        this.source = session.source;
        this.isDeleted = session.isDeleted;
        this.distance = session.distance;
        this.syncStartTime = session.syncStartTime;
        this.isBestRecord = session.isBestRecord;
        this.trackingMethod = session.trackingMethod;
        this.activityName = session.activityName;
        this.deviceSerial = session.deviceSerial;
        this.isGapSession = session.isGapSession;
        this.isLapCounting = session.isLapCounting;

        this.poolLength = session.poolLength;
        this.poolLengthUnit = session.poolLengthUnit;
        this.laps = session.laps;
        this.trotTimes = session.trotTimes;
    }
}
