package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * The position of one GPSData point. Stored in its own row that points back at its GPSData
 * through gps_data_id; the link is not sent to the server.
 */
public class GPSValue extends Requestable {

    public static final String GPS_DATA_ID_FIELD_NAME = "gps_data_id";

    @DatabaseField
    @Expose
    @SerializedName("lat")
    public double lat;

    @DatabaseField
    @Expose
    @SerializedName("lng")
    public double lng;

    @DatabaseField(columnName = GPS_DATA_ID_FIELD_NAME, foreign = true)
    public GPSData gpsData;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setGPSData(GPSData gpsData) {
        this.gpsData = gpsData;
    }
}
