/*
 * Holds the GPS, heart rate and elevation extras of an activity session, linked by the
 * activity_session_id column. Each kind is kept twice: as a String array used in JSON and as its
 * JSON text in a database column. The setters ending in String take an array and fill both fields.
 * The setters taking a String fill only the array. The array getters parse the stored text on
 * first access and then cache the result.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "extra_info")
public class ExtraInfo extends Requestable {

    public static final String ACTIVITY_SESSION_ID_FIELD_NAME = "activity_session_id";
    @SerializedName("gps")
    @Expose
    public String[] mGPS;

    @DatabaseField
    public String mGPSString;

    @DatabaseField
    public String mHeartRateString;

    @DatabaseField
    public String mElevationString;

    @SerializedName("heart_rates")
    @Expose
    public String[] mHeartRates;

    @SerializedName("elevations")
    @Expose
    public String[] mElevations;

    @DatabaseField(columnName = ACTIVITY_SESSION_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true)
    public ActivitySession mActivitySession;

    public ExtraInfo() {
    }

    public String getElevationString() {
        return mElevationString;
    }

    /**
     * Parses mElevationString only while the array is null. After a first call or a setter, later
     * writes to the string field are not seen.
     */
    public String[] getElevations() {
        if (mElevations == null) {
            mElevations = NetworkUtils.jsonConverter.fromJson(mElevationString, String[].class);
        }
        return mElevations;
    }

    public String[] getGPS() {
        if (this.mGPS == null) {
            this.mGPS = NetworkUtils.jsonConverter.fromJson(mGPSString, String[].class);
        }
        return this.mGPS;
    }

    public String getGPSString() {
        return mGPSString;
    }

    public String getHeartRateString() {
        return mHeartRateString;
    }

    public String[] getHeartRates() {
        if (mHeartRates == null) {
            mHeartRates = NetworkUtils.jsonConverter.fromJson(mHeartRateString, String[].class);
        }
        return mHeartRates;
    }

    public void setActivitySession(ActivitySession activitySession) {
        this.mActivitySession = activitySession;
    }

    /**
     * A null array becomes an empty one, so the column holds the JSON text of an empty array
     * rather than null.
     */
    public void setElevationString(String[] elevations) {
        if (elevations == null) {
            elevations = new String[0];
        }
        mElevations = elevations;
        mElevationString = NetworkUtils.jsonConverter.toJson(mElevations);
    }

    /**
     * Updates only the array and leaves mElevationString as it was, so the database column keeps
     * its old text.
     */
    public void setElevations(String elevations) {
        if (elevations == null) {
            elevations = "";
        }
        mElevations = NetworkUtils.jsonConverter.fromJson(elevations, String[].class);
    }

    public void setGPS(String GPS) {
        if (GPS == null) {
            GPS = "";
        }
        mGPS = NetworkUtils.jsonConverter.fromJson(GPS, String[].class);
    }

    /**
     * Same pattern as setElevationString, applied to the GPS array and its column.
     */
    public void setGPSString(String[] GPSArray) {
        if (GPSArray == null) {
            GPSArray = new String[0];
        }
        mGPS = GPSArray;
        mGPSString = NetworkUtils.jsonConverter.toJson(mGPS);
    }

    public void setHeartRateString(String[] heartRateString) {
        if (heartRateString == null) {
            heartRateString = new String[0];
        }
        mHeartRates = heartRateString;
        mHeartRateString = NetworkUtils.jsonConverter.toJson(mHeartRates);
    }

    /**
     * Like setGPS and setElevations, this sets only the array and leaves mHeartRateString
     * unchanged.
     */
    public void setHeartRates(String heartRates) {
        if (heartRates == null) {
            heartRates = "";
        }
        mHeartRates = NetworkUtils.jsonConverter.fromJson(heartRates, String[].class);
    }

    @Override
    public String toString() {
        return NetworkUtils.jsonConverter.toJson(this);
    }
}
