/*
 * Models one day of weight data, stored in the weight_day table and exchanged as JSON through
 * Gson-exposed fields. JSON fills sessions, while the database fills localSessions through its
 * foreign collection. buildObj bridges the two by copying database-loaded sessions into the
 * sessions list, so after a database load it must run before getSessions returns anything.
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


@DatabaseTable(tableName = "weight_day")
public class WeightDay extends Requestable {
	@DatabaseField
	@Expose
	@SerializedName("date")
	public String date;

	@DatabaseField
	@Expose
	@SerializedName("goal")
	public double goal;

	@Expose
	@SerializedName("sessions")
	public List<WeightSession> sessions;

	@DatabaseField
	@Expose
	@SerializedName("timezone_offset")
	public long timezoneOffset;

	@DatabaseField
	@Expose
	@SerializedName("is_losing_weight")
	public boolean isLosingWeight;

	@ForeignCollectionField
	public ForeignCollection<WeightSession> localSessions;

	/**
	 * Starts with an empty, non-null session list so callers can add sessions without a null
	 * check; all other fields keep Java defaults.
	 */
	public static WeightDay createEmptyInstance() {
		WeightDay weightDay = new WeightDay();
		weightDay.setSessions(new ArrayList<WeightSession>());
		return weightDay;
	}

	/**
	 * Copies only while sessions is still null, so an existing list (for example one from JSON) is
	 * never overwritten, and a second call adds no duplicates.
	 */
	public void buildObj() {
		if (localSessions != null) {
			if (sessions == null) {
				sessions = new ArrayList<>();
				Iterator<WeightSession> weightSessionIterator = localSessions.iterator();

				while (weightSessionIterator.hasNext()) {
					sessions.add(weightSessionIterator.next());
				}
			}
		}
	}

	public String getDate() {
		return date;
	}

	/**
	 * A stored goal of 0, which is also the field default when nothing was set, is reported as
	 * 140; any other value, including a negative one, passes through unchanged.
	 */
	public double getGoal() {
		return goal == 0 ? 140 : goal;
	}

	public List<WeightSession> getSessions() {
		return sessions;
	}

	public long getTimezoneOffset() {
		return timezoneOffset;
	}

	public boolean isLosingWeight() {
		return isLosingWeight;
	}

	public void setDate(final String date) {
		this.date = date;
	}

	public void setGoal(final double goal) {
		this.goal = goal;
	}

	public void setLosingWeight(final boolean losingWeight) {
		isLosingWeight = losingWeight;
	}

	public void setSessions(List<WeightSession> mSessions) {
		sessions = mSessions;
	}

	public void setTimezoneOffset(final long timezoneOffset) {
		this.timezoneOffset = timezoneOffset;
	}
}
