/*
 * Groups one day's heart-rate sessions with its date string and timezone offset. Sessions parsed
 * from JSON fill the list directly. For database rows, buildObjFromLocal copies the lazily loaded
 * foreign collection into that list and builds each session, so callers read getSessions in both
 * cases.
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


@DatabaseTable(tableName = "heart_rate_day")
public class HeartRateDay extends Requestable {
	
	public static final long serialVersionUID = 626639714027877348L;
	
	@Expose
	@SerializedName(value="timezone_offset")
	@DatabaseField
	public long timezoneOffset;
	
	@Expose
	@SerializedName(value="date")
	@DatabaseField(columnName = "date")
	public String date;
	
	@Expose
	@SerializedName(value="sessions")
	public List<HeartRateSession> sessions;

	/**
	 * Not eager, so iterating it queries the heart_rate_session rows that point to this day.
	 */
	@ForeignCollectionField
	public ForeignCollection<HeartRateSession> localSessions;
	
	/**
	 * Gives an empty session list rather than null, so callers can add to it at once.
	 */
	public static HeartRateDay createEmptyInstance() {
		HeartRateDay day = new HeartRateDay();
		day.setSessions(new ArrayList<HeartRateSession>());
		return day;
	}

	public void buildObjFromLocal() {
		if (localSessions != null && sessions == null) {
			sessions = new ArrayList<>();
			for (HeartRateSession item : localSessions) {
				item.buildObjFromLocal();
				sessions.add(item);
			}
		} else if (sessions == null) {
			sessions = new ArrayList<>();
			HeartRateSession session = new HeartRateSession();
			session.buildObjFromLocal();
			sessions.add(session);
		}
	}

	public String getDate() {
		return date;
	}

	public List<HeartRateSession> getSessions() {
		return sessions;
	}

	public long getTimezoneOffset() {
		return timezoneOffset;
	}

	public void setDate(String d) {
		this.date = d;
	}

	public void setSessions(List<HeartRateSession> se) {
		this.sessions = se;
	}

	public void setTimezoneOffset(long off) {
		this.timezoneOffset = off;
	}

	@Override
	public String toString() {
		return "HeartRateDay{" +
				"date='" + date + '\'' +
				", timezoneOffset=" + timezoneOffset +
				", sessions=" + sessions +
				'}';
	}
}
