/*
 * Stores one date's graph items, holding them in memory as a list and in the database as one JSON
 * text column. buildJson must run before saving so the column reflects the list. buildObj must run
 * after loading so the list is rebuilt from the column; the Gson instance in NetworkUtils does
 * both conversions.
 */
package com.obladex.prometheus.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

@DatabaseTable(tableName = "graph_session_request")
public class GraphSessionRequest extends Requestable {
	
	@Expose
	@SerializedName(value="date")
	@DatabaseField
	public String date;

	/**
	 * Carries no annotations, so it is neither a database column nor given a serialized name.
	 */
	public DayRange dayRange;
	
	@Expose
	@SerializedName(value="graph_items")
	public List<GraphItem> graphItems;
	
	@DatabaseField
	public String itemsJson;
	
	@DatabaseField
	public long timestamp;
	
	@Override
	public void buildJson() {
		if (graphItems != null) {
			itemsJson = NetworkUtils.gson.toJson(graphItems);
		}
		else {
			itemsJson = "";
		}
	}
	
	@Override
	public void buildObj() {
		// A null or empty column yields an empty list, so a null list saved through buildJson
		// comes back as an empty one.
		if (!TextUtils.isEmpty(itemsJson)) {
			Type type = new TypeToken<ArrayList<GraphItem>>(){}.getType();
			graphItems = NetworkUtils.gson.fromJson(itemsJson, type);
		}
		else {
			graphItems = new ArrayList<GraphItem>();
		}
	}
	
	public List<GraphItem> getActivitySession() {
		return graphItems;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	
	public void setGraphItems(List<GraphItem> newGraphItems) {
		this.graphItems = newGraphItems;
	}
	
	public void setTimestamp(long ts) {
		this.timestamp = ts;
	}
}
