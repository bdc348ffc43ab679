package com.obladex.prometheus.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import unnamed.BaseEntity;
import unnamed.SerializationOptions;
import unnamed.SerializedName;

/**
 * One timed value of a heart rate session.
 */
@DatabaseTable(tableName = "heart_rate_time_series")
public class HeartRateSeries extends BaseEntity {
	@SerializationOptions
	@SerializedName(value = "value")
	@DatabaseField
	public float mValue;

	@SerializationOptions
	@SerializedName(value = "timestamp")
	@DatabaseField
	public int mTimeStamp;

	/**
	 * This column ties each point to its session, and the session's foreign collection of series
	 * is found through it.
	 */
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
