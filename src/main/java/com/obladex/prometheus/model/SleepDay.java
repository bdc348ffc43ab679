/*
 * Represents one day of sleep data, stored as a row of the sleep_day table and sent as JSON with
 * its totals and sessions. Its sessions exist in two forms. localSessions is the ORMLite foreign
 * collection of SleepSession rows that point at this day. sessions is the Gson-serialized list,
 * which is not a database column. buildObj fills the second form from the first, once, after a
 * load from the database, so the day can then be serialized with its sessions.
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


@DatabaseTable(tableName = "sleep_day")
public class SleepDay extends Requestable {

    @Expose
    @SerializedName("awake_duration")
    @DatabaseField public int awakeDuration;

    @Expose
    @SerializedName("date")
    @DatabaseField public String date;

    @Expose
    @SerializedName("deep_sleep_duration")
    @DatabaseField public int deepSleepDuration;

    @Expose
    @SerializedName("goal")
    @DatabaseField public int goal;

    @Expose
    @SerializedName("last_session_end_time")
    @DatabaseField public long lastSessionEndTime;

    @Expose
    @SerializedName("light_sleep_duration")
    @DatabaseField public int lightSleepDuration;

    @Expose
    @SerializedName("sleep_duration")
    @DatabaseField public int sleepDuration;

    @Expose
    @SerializedName("timezone_offset")
    @DatabaseField public int timezoneOffset;

    @Expose
    @SerializedName("autosleep_state")
    @DatabaseField public boolean autosleepState;

    /**
     * ORMLite fills this from sleep_session rows whose sleep_day_id points here; it stays null on
     * objects created with new.
     */
    @ForeignCollectionField
    public ForeignCollection<SleepSession> localSessions;

    /**
     * Not persisted; it is either rebuilt from localSessions by buildObj or set directly.
     */
    @Expose
    @SerializedName("sessions")
    public List<SleepSession> sessions;

    /**
     * Because the list is empty but non-null, a later buildObj call leaves sessions untouched.
     */
    public static SleepDay createEmptyInstance() {
        SleepDay day = new SleepDay();
        day.setSessions(new ArrayList<SleepSession>());

        return day;
    }

    /**
     * Build the session list from the local sessions if it is not built yet
     */
    public void buildObj() {
        // Runs only while sessions is still null, so repeated calls don't duplicate entries and a
        // list set through setSessions is never replaced. With no foreign collection, sessions
        // stays null.
        if (localSessions != null && sessions == null) {
            sessions = new ArrayList<SleepSession>();

            for (SleepSession session : localSessions) {
                // Each session parses its stored JSON state changes before it joins the list, so
                // the serialized sessions carry sleepStateChanges.
                session.buildObj();
                sessions.add(session);
            }
        }
    }

    public int getAwakeDuration() {
        return this.awakeDuration;
    }

    public String getDate() {
        return this.date;
    }

    public int getDeepSleepDuration() {
        return deepSleepDuration;
    }

    public int getGoal() {
        return this.goal;
    }

    public long getLastSessionEndTime() {
        return this.lastSessionEndTime;
    }

    public int getLightSleepDuration() {
        return lightSleepDuration;
    }

    /**
     * Get local sessions from the foreign collection.
     */
    public ForeignCollection<SleepSession> getLocalSessions() {
        return localSessions;
    }

    /**
     * Get the sessions.
     */
    public List<SleepSession> getSessions() {
        return sessions;
    }

    public int getSleepDuration() {
        return this.sleepDuration;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public boolean isAutosleepState() {
        return autosleepState;
    }

    public void setAutosleepState(boolean autosleepState) {
        this.autosleepState = autosleepState;
    }

    public void setAwakeDuration(int awakeDuration) {
        this.awakeDuration = awakeDuration;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeepSleepDuration(int deepSleepDuration) {
        this.deepSleepDuration = deepSleepDuration;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setLastSessionEndTime(long lastSessionEndTime) {
        this.lastSessionEndTime = lastSessionEndTime;
    }

    public void setLightSleepDuration(int lightSleepDuration) {
        this.lightSleepDuration = lightSleepDuration;
    }

    public void setSessions(List<SleepSession> sessions) {
        this.sessions = sessions;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }
}
