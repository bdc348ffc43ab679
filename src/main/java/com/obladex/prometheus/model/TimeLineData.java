/*
 * Describes one activity timeline entry: its timestamp, duration, type, calories, distance, steps,
 * points and a list of session changes, mapped to and from JSON by Gson. The entry serves as its
 * own server request body, because buildServerRequestModel returns the instance itself.
 * buildEmptyData makes a zeroed entry for a given time, and the copy constructor duplicates an
 * existing entry.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;


public class TimeLineData implements IServerRequestModel, Serializable{
    @SerializedName("timestamp")
    @Expose
    public long timestamp;

    @SerializedName("duration")
    @Expose
    public double duration;

    @SerializedName("activityName")
    @Expose
    public String activityName;

    @SerializedName("activityType")
    @Expose
    public int activityType;

    @SerializedName("calories")
    @Expose
    public double calories;

    @SerializedName("distance")
    @Expose
    public double distance;

    @SerializedName("isBestRecord")
    @Expose
    public boolean isBestRecord;

    @SerializedName("steps")
    @Expose
    public int steps;

    /**
     * Stored as a double from JSON, but getPoint and setPoint work in ints. Reading through
     * getPoint drops any fraction, so 12.9 reads as 12.
     */
    @SerializedName("point")
    @Expose
    public double point;    
    
    @SerializedName("rawPoint")
    @Expose
    public int rawPoint;
    
    /**
     * The JSON key is typeChanges, while the accessors call these values session changes.
     */
    @SerializedName("typeChanges")
    @Expose
    public List<SessionChange> typeChanges;

    public TimeLineData() {
    }
    
    /**
     * Sets the given timestamp and zeroes the numeric fields. activityName and typeChanges stay
     * null, and isBestRecord stays false.
     */
    public static TimeLineData buildEmptyData(long tmTimeStamp) {
    	TimeLineData td = new TimeLineData();
    	td.setTimestamp(tmTimeStamp);
    	td.setActivityType(0);
    	td.setDuration(0);
    	td.setPoint(0);
    	td.setRawPoint(0);
    	td.setDistance(0);
    	td.setCalories(0);
        td.setSteps(0);
    	return td;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getActivityType() {
        return activityType;
    }

    public double getCalories() {
        return calories;
    }

    public double getDistance() {
        return distance;
    }

    public double getDuration() {
        return duration;
    }
    
    /**
     * Truncates toward zero, so 59.8 gives 59.
     */
    public int getIntDuration() {
        return (int)duration;
    }

    public boolean getIsBestRecord() {
        return isBestRecord;
    }

    public int getPoint() {
        return (int)point;
    }
    
    public int getRawPoint() {
    	return rawPoint;
    }

    public List<SessionChange> getSessionChanges() {
        return typeChanges;
    }

    public int getSteps() {
        return steps;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public void setCalories(double calories) {
        this.calories = calories;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public void setIsBestRecord(boolean isBestRecord) {
        this.isBestRecord = isBestRecord;
    }

    public void setPoint(int point) {
        this.point = point;
    }
    
    public void setRawPoint(int rawPoint) {
    	this.rawPoint = rawPoint;
    }

    public void setSessionChanges(List<SessionChange> sessionChanges) {
        this.typeChanges = sessionChanges;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
    
    /**
     * Copies through the getters, so point goes through getPoint and loses its fraction: 12.9
     * becomes 12.0. typeChanges is the same list object, so changes to it show in both entries.
     */
    public TimeLineData(TimeLineData data) {
        this.point = data.getPoint();
        this.activityName = data.getActivityName();
        this.activityType = data.getActivityType();
        this.calories = data.getCalories();
        this.distance = data.getDistance();
        this.duration = data.getDuration();
        this.isBestRecord = data.getIsBestRecord();
        this.point = data.getPoint();
        this.rawPoint = data.getRawPoint();
        this.steps = data.getSteps();
        this.timestamp = data.getTimestamp();
        this.typeChanges = data.getSessionChanges();
    }

    public static final long serialVersionUID = -8462576676336119593L;
    
    /**
     * Returns this entry itself, so its Gson-exposed fields form the request body.
     */
    @Override
    public Object buildServerRequestModel() {
        return this;
    }


}
