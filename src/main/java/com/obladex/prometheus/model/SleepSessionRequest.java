/*
 * Carries a batch of sleep sessions for one date and device, as a row of sleep_session_request and
 * as a JSON body with a sleep_sessions array. The database keeps the session list as sessionsJson.
 * So, as in SleepSession, buildJson must run before saving and buildObj after loading.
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

@DatabaseTable(tableName = "sleep_session_request")
public class SleepSessionRequest extends ExportableRequest {

    @Expose
    @SerializedName("date")
    @DatabaseField
    public String date;

    @Expose
    @SerializedName("device_serial")
    @DatabaseField
    public String deviceSerial;

    @Expose
    @SerializedName("sleep_sessions")
    public List<SleepSession> sessions;

    @DatabaseField
    public String sessionsJson;

    /**
     * syncStartTime and dayRange carry no Gson or ORMLite annotations, so they exist only on the
     * in-memory object.
     */
    public int syncStartTime;
    public DayRange dayRange;

    public void buildJson() {
        if (sessions != null) {
            sessionsJson = NetworkUtils.gson.toJson(sessions);
        } else {
            sessionsJson = "";
        }
    }

    public void buildObj() {
        // An empty or null string yields an empty list, so getSleepSessions returns non-null after
        // this call.
        if (!TextUtils.isEmpty(sessionsJson)) {
            Type listType = new TypeToken<ArrayList<SleepSession>>(){}.getType();
            sessions = NetworkUtils.gson.fromJson(sessionsJson, listType);
        } else {
            sessions =  new ArrayList<SleepSession>();
        }
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }
    public List<SleepSession> getSleepSessions() { return sessions; }

    public void setDeviceSerial(String deviceSerial) { this.deviceSerial = deviceSerial; }
    public void setSleepSessions(List<SleepSession> sessions) {this.sessions = sessions; }
}
