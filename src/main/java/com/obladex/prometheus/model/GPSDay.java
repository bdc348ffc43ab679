/*
 * Groups one day's GPS sessions under a date string and a timezone offset. Sessions from JSON land
 * in the plain list, while sessions from the database arrive through the foreign collection.
 * buildObject copies those stored sessions into the list and builds each one, so callers read
 * getGPSSessions in both cases.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;


/**
 * Provide GPS session information for each day
 *
 */
@DatabaseTable(tableName = "gps_day")
public class GPSDay extends Requestable {
	
	@Expose
	@SerializedName(value="timezone_offset")
	@DatabaseField
	public int mTimezoneOffset;

	@Expose
	@SerializedName(value="date")
	@DatabaseField(columnName = "date")
	public String mDate;

	@Expose
	@SerializedName(value="sessions")
	public List<GPSSession> mGPSSessions;

	/**
	 * Not eager, so ORMLite queries the child session rows when this collection is iterated.
	 */
	@ForeignCollectionField
	public ForeignCollection<GPSSession> mLocalSessions;


	/**
	 * Starts with an empty list so callers can iterate sessions without a null check.
	 */
	public static GPSDay createEmptyGPSDay() {
		GPSDay gpsDay = new GPSDay();
		gpsDay.mGPSSessions = new ArrayList<GPSSession>();
		return gpsDay;
	}

	@Override
	public void buildObject() {
		// Skips the copy when the list is already set, so repeated calls neither rebuild nor
		// duplicate sessions.
		if (mLocalSessions != null && mGPSSessions == null) {
			Iterator<GPSSession> it = mLocalSessions.iterator();
			mGPSSessions = new ArrayList<GPSSession>();
			while(it.hasNext()) {
				GPSSession e = it.next();
				e.buildObject();
				mGPSSessions.add(e);
			}
		}
	}

	public String getDate() {
		return mDate;
	}

	public List<GPSSession> getGPSSessions() {
		return mGPSSessions;
	}

	public int getTimezoneOffset() {
		return mTimezoneOffset;
	}

	public void setDate(String date) {
		this.mDate = date;
	}

}
