/*
 * Represents one weight reading, stored in the weight_session table and serialized through Gson.
 * Each reading is linked to its owning WeightDay by a foreign-key column.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;


@DatabaseTable(tableName = "weight_session")
public class WeightSession extends Requestable {
	/**
	 * Names the foreign-key column declared on weightDay below, so other code can query sessions
	 * by their day.
	 */
	public static final String WEIGHT_DAY_ID_FIELD_NAME = "weight_day_id";
	public static final long serialVersionUID = -9011685478374723438L;

	@DatabaseField
	@Expose
	@SerializedName("weight")
	public double weight;

	@DatabaseField
	@Expose
	@SerializedName("timestamp")
	public int timestamp;

	@DatabaseField
	@Expose
	@SerializedName("source")
	public int source;

	/**
	 * foreignAutoRefresh makes ORMLite load the full WeightDay row whenever a session is read, not
	 * just its id. The field carries no Gson annotations, so it stays out of JSON.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = WEIGHT_DAY_ID_FIELD_NAME)
	public WeightDay weightDay;

	public int getSource() {
		return source;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public double getWeight() {
		return weight;
	}

	public WeightDay getWeightDay() {
		return weightDay;
	}

	public void setSource(final int source) {
		this.source = source;
	}

	public void setTimestamp(final int timestamp) {
		this.timestamp = timestamp;
	}

	public void setWeight(final double weight) {
		this.weight = weight;
	}

	public void setWeightDay(final WeightDay weightDay) {
		this.weightDay = weightDay;
	}
}
