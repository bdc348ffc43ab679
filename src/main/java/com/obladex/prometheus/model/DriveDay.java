/*
 * Maps one day of driving data to the drive_day table and to a JSON form that lists its sessions.
 * After a database load, the day's sessions arrive in the localSessions foreign collection.
 * buildObj then copies them into the serialized sessions list, rebuilding each session's own
 * fields on the way.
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


@DatabaseTable(tableName = "drive_day")
public class DriveDay extends Requestable {

    @DatabaseField
    @SerializedName("date")
    @Expose
    public String date;

    @DatabaseField
    @SerializedName("timezone_offset")
    @Expose
    public long timezoneOffset;

    /**
     * Not a database column; this is the list that gets serialized, filled either directly or by
     * buildObj from localSessions.
     */
    @SerializedName("sessions")
    @Expose
    public List<DriveSession> sessions;

    @ForeignCollectionField
    public ForeignCollection<DriveSession> localSessions;

    /**
     * Starts with a non-null empty list, so a later buildObj leaves it alone even if localSessions
     * is set.
     */
    public static DriveDay createEmptyInstance() {
        DriveDay driveDay = new DriveDay();
        List<DriveSession> driveSessions = new ArrayList<>();
        driveDay.setSessions(driveSessions);
        return driveDay;
    }

    public String getDate() {
        return date;
    }

    public ForeignCollection<DriveSession> getLocalSessions() {
        return localSessions;
    }

    public List<DriveSession> getSessions() {
        return sessions;
    }

    public long getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setLocalSessions(ForeignCollection<DriveSession> localSessions) {
        this.localSessions = localSessions;
    }

    public void setSessions(List<DriveSession> sessions) {
        this.sessions = sessions;
    }

    public void setTimezoneOffset(long timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    @Override
    public void buildObj() {
        // Only copies while sessions is still null. A list set earlier, including one built by a
        // previous call, is kept as is, so later local sessions are not merged in.
        if (localSessions != null && sessions == null) {
            sessions = new ArrayList<>();
            for (DriveSession session : localSessions) {
                session.buildObj();
                sessions.add(session);
            }
        }
    }
}
