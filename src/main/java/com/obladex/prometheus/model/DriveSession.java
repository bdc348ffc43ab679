/*
 * Maps one driving session to the drive_session table, tied to its DriveDay through the
 * drive_day_id foreign column. The gravity samples sit in gravityDataArray for JSON but are stored
 * in the database as JSON text. For that reason buildJson must run before a save and buildObj
 * after a load, to move the data between the two fields. buildInsertRequestJsonData builds the
 * upload body from the session's fields and its day's date.
 */
package com.obladex.prometheus.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.HashMap;
import java.util.Map;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "drive_session")
public class DriveSession extends Requestable {

    public static final String DRIVE_DAY_ID_FIELD_NAME = "drive_day_id";
    @SerializedName("timestamp")
    @Expose
    @DatabaseField
    public long timestamp;

    @SerializedName("time_interval")
    @Expose
    @DatabaseField
    public int timeInterval;

    /**
     * Not a database column; the database keeps this data as text in gravityListJson.
     */
    @SerializedName("gravity_list")
    @Expose
    public float[] gravityDataArray;

    /**
     * JSON text of gravityDataArray as written by buildJson, or an empty string when there was no
     * array.
     */
    @DatabaseField
    public String gravityListJson;

    @SerializedName("top_gravity")
    @Expose
    @DatabaseField
    public float topGravity;

    @SerializedName("avg_gravity")
    @Expose
    @DatabaseField
    public float avgGravity;

    /**
     * foreignAutoRefresh loads the parent DriveDay's fields along with the session, which
     * buildInsertRequestJsonData needs for the date.
     */
    @DatabaseField(foreign = true, columnName = DRIVE_DAY_ID_FIELD_NAME, foreignAutoRefresh = true)
    public DriveDay driveDay;

    public float getAvgGravity() {
        return avgGravity;
    }

    public DriveDay getDriveDay() {
        return driveDay;
    }

    public float[] getGravityDataArray() {
        return gravityDataArray;
    }

    public String getGravityListJson() {
        return gravityListJson;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getTopGravity() {
        return topGravity;
    }

    public void setAvgGravity(float avgGravity) {
        this.avgGravity = avgGravity;
    }

    public void setDriveDay(DriveDay driveDay) {
        this.driveDay = driveDay;
    }

    public void setGravityDataArray(float[] gravityDataArray) {
        this.gravityDataArray = gravityDataArray;
    }

    public void setGravityListJson(String gravityListJson) {
        this.gravityListJson = gravityListJson;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTopGravity(float topGravity) {
        this.topGravity = topGravity;
    }

    @Override
    public void buildJson() {
        // A null array is stored as an empty string rather than JSON text, and buildObj reads that
        // back as an empty array.
        if (gravityDataArray != null) {
            this.gravityListJson = NetworkUtils.jsonConverter.toJson(gravityDataArray);
        } else {
            this.gravityListJson = "";
        }
    }

    @Override
    public void buildObj() {
        // Empty or null text gives a zero-length array rather than leaving the field null.
        if (!TextUtils.isEmpty(gravityListJson)) {
            float[] gravityList = NetworkUtils.jsonConverter.fromJson(gravityListJson, float[].class);
            this.gravityDataArray = gravityList;
        } else {
            this.gravityDataArray = new float[0];
        }
    }

    /**
     * Reads the in-memory array, not gravityListJson, so the array must be populated first.
     * getDriveDay() must be non-null, or the date lookup throws. The keys match the session's
     * serialized names, plus date taken from the parent day.
     */
    public String buildInsertRequestJsonData() {
        Map<String, Object> map = new HashMap<>();
        map.put("date", getDriveDay().getDate());
        map.put("timestamp", getTimestamp());
        map.put("time_interval", getTimeInterval());
        map.put("gravity_list", getGravityDataArray());
        return NetworkUtils.jsonConverter.toJson(map);
    }
}
