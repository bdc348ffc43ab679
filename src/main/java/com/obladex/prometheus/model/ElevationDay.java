/*
 * Maps one day of elevation data to the elevation_day table and to a JSON form listing its
 * sessions. After a database load the sessions sit in the mLocalSessions foreign collection.
 * buildObject copies them into mElevationSessions and rebuilds each session's item list first, so
 * the whole day, session and item tree is ready to serialize.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "elevation_day")
public class ElevationDay extends Requestable {

    @DatabaseField(columnName = "date")
    @SerializedName("date")
    @Expose
    public String mDate;

    @DatabaseField
    @SerializedName("timezone_offset")
    @Expose
    public int mTimezoneOffset;

    @ForeignCollectionField
    public ForeignCollection<ElevationSession> mLocalSessions;

    @SerializedName("sessions")
    @Expose
    public List<ElevationSession> mElevationSessions;

    /**
     * Returns a day with a non-null empty session list, so callers can add to it and buildObject
     * will not replace it.
     */
    public static ElevationDay createEmptyElevationDay() {
        ElevationDay elevationSession = new ElevationDay();
        List<ElevationSession> elevationSessions = new ArrayList<>();
        elevationSession.mElevationSessions = elevationSessions;
        return elevationSession;
    }

    public String getDate() {
        return mDate;
    }

    public List<ElevationSession> getElevationSessions() {
        return mElevationSessions;
    }

    public int getTimezoneOffset() {
        return mTimezoneOffset;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    @Override
    public String toString() {
        return NetworkUtils.jsonConverter.toJson(this);
    }

    @Override
    public void buildObject() {
        // Fills the list only while it is still null. A list from createEmptyElevationDay or a
        // previous call is left untouched, so local sessions added later are not picked up.
        if (mLocalSessions != null && mElevationSessions == null) {
            Iterator<ElevationSession> iterator = mLocalSessions.iterator();
            mElevationSessions = new ArrayList<>();
            while (iterator.hasNext()) {
                ElevationSession session = iterator.next();
                session.buildObject();
                mElevationSessions.add(session);
            }
        }
    }
}
