package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One point of a day's activity graph: the points per minute (value) of the bucket that starts at
 * timestamp, in seconds since 1970; startTime and endTime bound the samples that fed it.
 */
public class GraphItem {

    @Expose
    @SerializedName("timestamp")
    public int timestamp;

    @Expose
    @SerializedName("start_time")
    public int startTime;

    @Expose
    @SerializedName("end_time")
    public int endTime;

    @Expose
    @SerializedName("value")
    public double value;

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
