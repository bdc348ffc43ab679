/*
 * Holds one upload of activity sessions for a date and device serial, stored as an ORMLite row and
 * turned into JSON by Gson. The session list has no database column of its own. buildJson flattens
 * the list into sessionsJson before saving, and buildObj rebuilds the list from that text after
 * loading, so these calls must surround persistence or the list and its text drift apart.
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

@DatabaseTable(tableName = "activity_session_request")
public class ActivitySessionRequest extends ExportableRequest {
    public ActivitySessionRequest() {

    }

    @Expose
    @DatabaseField
    @SerializedName("date")
    public String date;

    @DatabaseField
    @Expose
    @SerializedName("device_serial")
    public String deviceSerial;

    /**
     * Only stored form of the session list; it is rewritten by buildJson and read back by
     * buildObj.
     */
    @DatabaseField
    public String sessionsJson;

    @Expose
    @SerializedName("activity_sessions")
    public List<ActivitySession> sessions;

    /**
     * Has neither a database nor a JSON annotation, so it is neither stored in the table nor
     * marked for Gson.
     */
    public DayRange dayRange;

    public void buildJson() {
        if (sessions != null) {
            sessionsJson = NetworkUtils.gson.toJson(sessions);
        } else {
            // A null list becomes empty text, which buildObj later turns into an empty list rather
            // than null.
            sessionsJson = "";
        }
    }

    public void buildObj() {
        if (!TextUtils.isEmpty(sessionsJson)) {
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ActivitySession objects instead of generic maps.
            Type type = new TypeToken<ArrayList<ActivitySession>>() {
            }.getType();
            sessions = NetworkUtils.gson.fromJson(sessionsJson, type);
        } else {
            sessions = new ArrayList<ActivitySession>();
        }
    }

    public List<ActivitySession> getActivitySessions() {
        return sessions;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setActivitySessions(List<ActivitySession> activitySessions) {
        this.sessions = activitySessions;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
