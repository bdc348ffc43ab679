/*
 * Models one GPS point that arrives either from JSON as a single value plus a timestamp or from
 * the database, where its values sit in an eagerly loaded child collection. buildObject turns the
 * stored form into the JSON form, and the session column ties each point to its parent GPSSession.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Iterator;


public class GPSData extends Requestable {

	@Expose
	@SerializedName(value="val")
	public GPSValue mGPSValue;

	@DatabaseField
	@Expose
	@SerializedName(value="ts")
	public int mTimestamp;

	@ForeignCollectionField(eager = true)
	public ForeignCollection<GPSValue> mLocalValue;

	public static final String GPS_SESSION_ID_FIELD_NAME = "gps_session_id";
	@DatabaseField(columnName = GPS_SESSION_ID_FIELD_NAME, foreign = true,
			foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	public GPSSession mGPSSession;


	@Override
	public void buildObject() {
		// Fills the value only for database-loaded points that lack one; the loop keeps the last
		// element, so values A, B, C leave C, and an empty collection leaves it null.
		if(mLocalValue != null && mGPSValue == null) {
			Iterator<GPSValue> it = mLocalValue.iterator();
			while (it.hasNext()) {
				mGPSValue = it.next();
			}
		}
	}

	public GPSSession getGPSSession() {
		return mGPSSession;
	}

	public GPSValue getGPSValue() {
		return mGPSValue;
	}

	public int getTimestamp() {
		return mTimestamp;
	}

	public void setGPSSession(GPSSession session) {
		mGPSSession = session;
	}

	public void setGPSValue(GPSValue value) {
		mGPSValue = value;
	}

	public void setTimestamp(int timestamp) {
		mTimestamp = timestamp;
	}



}
