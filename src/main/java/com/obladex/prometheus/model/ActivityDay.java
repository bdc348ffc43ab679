/*
 * Daily activity totals mapped both to the JSON names in @SerializedName and to the ORMLite table
 * "activity_day". A day's sessions exist in two forms. The sessions list is filled from JSON or
 * built on demand. localSessions is a foreign collection that ORMLite fills from the database.
 * After loading from the database, buildObj copies localSessions into sessions and prepares each
 * session. Fields without @DatabaseField, such as sessions and hitGoalTimestamp, are not stored in
 * the table.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import unnamed.TimeUtils;

@DatabaseTable(tableName = "activity_day")
public class ActivityDay extends Requestable {

    @Expose
    @SerializedName("steps")
    @DatabaseField
    public int steps;

    @Expose
    @SerializedName("distance")
    @DatabaseField
    public double distance;

    @Expose
    @SerializedName("points")
    @DatabaseField
    public int points;

    @Expose
    @SerializedName("calories")
    @DatabaseField
    public double calories;

    @Expose
    @SerializedName("duration")
    @DatabaseField
    public int duration;

    @Expose
    @SerializedName("last_session_end_time")
    @DatabaseField
    public long lastSessionEndTime;

    @Expose
    @SerializedName("date")
    @DatabaseField
    public String date;

    @Expose
    @SerializedName("goal")
    @DatabaseField
    public int goal;

    @Expose
    @SerializedName("default_triple_tap")
    @DatabaseField
    public int defaultTripleTap;

    @Expose
    @SerializedName("full_bmr_calories")
    @DatabaseField
    public double fullBmrCalories;

    @Expose
    @SerializedName("timezone_offset")
    @DatabaseField
    public int timezoneOffset;

    /**
     * Has no column. It is filled from the JSON "sessions" array, or by buildObj for a day loaded
     * from the database.
     */
    @Expose
    @SerializedName("sessions")
    public List<ActivitySession> sessions;
    /**
     * ORMLite populates this with the ActivitySession rows whose foreign activityDay points at
     * this day. It has no setter here.
     */
    @ForeignCollectionField
    public ForeignCollection<ActivitySession> localSessions;

    //for app use only
    @DatabaseField
    public boolean isUpdate;

    //for app use only
    public long hitGoalTimestamp = 0;

    /**
     * Returns a day whose sessions list is non-null and empty, while every numeric field keeps its
     * default of zero. Callers can add sessions without a null check.
     */
    public static ActivityDay createEmptyInstance() {
        ActivityDay activityDay = new ActivityDay();
        activityDay.setSessions(new ArrayList<ActivitySession>());
        return activityDay;
    }

    /**
     * Converts only when the day came from the database, that is, when localSessions exists and
     * sessions is still null. Each session first runs its own buildObj to restore typeChanges and
     * extra info. Because sessions is non-null after one call, a second call adds nothing.
     */
    public void buildObj() {
        //build sessions list for local ActivityDay
        if (localSessions != null && sessions == null) {
            sessions = new ArrayList<ActivitySession>();
           for (ActivitySession session : localSessions) {
               session.buildObj();
               sessions.add(session);
           }
        }
    }

    @Override
    public int getId() {
        // The id field is inherited from Requestable.
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public double getCalories() {
        return calories;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * The conversion is left entirely to TimeUtils.toHours on the stored duration.
     */
    public double getDurationInHours() {
        return TimeUtils.toHours(duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getLastSessionEndTime() {
        return lastSessionEndTime;
    }

    public void setLastSessionEndTime(long lastSessionEndTime) {
        this.lastSessionEndTime = lastSessionEndTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public int getDefaultTripleTap() {
        return defaultTripleTap;
    }

    public void setDefaultTripleTap(int defaultTripleTap) {
        this.defaultTripleTap = defaultTripleTap;
    }

    public double getFullBmrCalories() {
        return fullBmrCalories;
    }

    public void setFullBmrCalories(double fullBmrCalories) {
        this.fullBmrCalories = fullBmrCalories;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public List<ActivitySession> getSessions() {
        return sessions;
    }

    public void setSessions(List<ActivitySession> sessions) {
        this.sessions = sessions;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public long getHitGoalTimestamp() {
        return hitGoalTimestamp;
    }

    public void setHitGoalTimestamp(long hitGoalTimestamp) {
        this.hitGoalTimestamp = hitGoalTimestamp;
    }

    public ForeignCollection<ActivitySession> getLocalSessions() {
        return localSessions;
    }

}
