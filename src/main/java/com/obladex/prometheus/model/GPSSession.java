/*
 * Describes one GPS session with its start time and duration, linked to its GPSDay through the
 * gps_day_id column. Its points come from JSON in the plain list or from the database through an
 * eager foreign collection. buildObject copies and builds each stored point, so the list is filled
 * in both cases.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;


@DatabaseTable(tableName = "gps_session")
public class GPSSession extends Requestable {

	@Expose
	@SerializedName(value="duration")
	@DatabaseField
	public int mDuration;

	@Expose
	@SerializedName(value="start_time")
	@DatabaseField
	public int mStartTime;

	@Expose
	@SerializedName(value="data")
	public List<GPSData> mGPSData;

	@ForeignCollectionField(eager = true)
	public ForeignCollection<GPSData> mLocalData;

	/**
	 * Column name for the parent-day link; loading a session auto-refreshes the linked day, with
	 * refresh chains stopping at three levels.
	 */
	public static final String GPS_DAY_ID_FIELD_NAME = "gps_day_id";
	@DatabaseField(columnName = GPS_DAY_ID_FIELD_NAME, foreign = true,
			foreignAutoRefresh = true, maxForeignAutoRefreshLevel = 3)
	public GPSDay mGPSDay;


	@Override
	public void buildObject() {
		// Each point's buildObject runs before it is added, so a listed point already carries a
		// value taken from its own stored values where it has any.
		if(mLocalData != null && mGPSData == null) {
			mGPSData = new ArrayList<GPSData>();
			for (GPSData value : mLocalData) {
				value.buildObject();
				mGPSData.add(value);
			}
		}
	}
	
	public int getDuration() {
		return mDuration;
	}

	public List<GPSData> getGPSData() {
		return mGPSData;
	}

	public int getStartTime() {
		return mStartTime;
	}

	public void setDuration(int duration) {
		mDuration = duration;
	}

	public void setGPSData(List<GPSData> data) {
		mGPSData = data;
	}

	public void setGPSDay(GPSDay gpsday) {
		mGPSDay = gpsday;
	}

	public void setStartTime(int starttime) {
		mStartTime = starttime;
	}

}
