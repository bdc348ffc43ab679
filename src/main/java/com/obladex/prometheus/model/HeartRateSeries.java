/*
 * Records one heart-rate reading as a float value and an int timestamp, read from JSON and stored
 * in its own table. Each row points to its HeartRateSession through the heart_rate_session_id
 * column, and the session's foreign collection loads its series from these rows.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "heart_rate_time_series")
public class HeartRateSeries extends Requestable {
	@Expose
	@SerializedName(value = "value")
	@DatabaseField
	public float mValue;

	@Expose
	@SerializedName(value = "timestamp")
	@DatabaseField
	public int mTimeStamp;

	public static final String HEART_RATE_SESSION_ID_FIELD_NAME = "heart_rate_session_id";
	@DatabaseField(columnName = HEART_RATE_SESSION_ID_FIELD_NAME,
			foreign = true, foreignAutoRefresh = true)
	public HeartRateSession mHeartRateSession;

	public int getTimeStamp() {
		return mTimeStamp;
	}

	public float getValue() {
		return mValue;
	}

	public void setHeartRateSession(HeartRateSession heartRateSession) {
		mHeartRateSession = heartRateSession;
	}
}
