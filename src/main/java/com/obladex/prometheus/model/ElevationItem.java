/*
 * Maps one timestamped elevation reading to the elevation_item table, linked to its
 * ElevationSession by the elevation_session_id column. Only the timestamp and value carry JSON
 * names; the session link does not.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "elevation_item")
public class ElevationItem extends Requestable {

    public static final String ELEVATION_SESSION_ID_FIELD_NAME = "elevation_session_id";
    @DatabaseField
    @SerializedName("timestamp")
    @Expose
    public int mTimestamp;

    @DatabaseField
    @SerializedName("value")
    @Expose
    public float mValue;

    /**
     * Auto-refresh loads the parent session when an item is read, following foreign links at most
     * three levels deep.
     */
    @DatabaseField(columnName = ELEVATION_SESSION_ID_FIELD_NAME, foreign = true, foreignAutoRefresh = true
            , maxForeignAutoRefreshLevel = 3)
    public ElevationSession mElevationSession;

    public ElevationItem() {

    }

    public int getTimestamp() {
        return mTimestamp;
    }

    public float getValue() {
        return mValue;
    }

    public void setmElevationSession(ElevationSession elevationSession) {
        this.mElevationSession = elevationSession;
    }
}
