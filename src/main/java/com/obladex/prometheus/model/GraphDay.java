package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.NetworkUtils;

/**
 * The activity graph of one day. The items are kept as JSON text in itemsJson: buildJson before a
 * save, buildObj after a load.
 */
@DatabaseTable(tableName = "graph_day")
public class GraphDay extends Requestable {

    @DatabaseField
    @Expose
    @SerializedName("date")
    public String date;

    @DatabaseField
    @Expose
    @SerializedName("timezone_offset")
    public int timezoneOffset;

    @DatabaseField
    @Expose
    @SerializedName("last_session_end_time")
    public long lastSessionEndTime;

    @Expose
    @SerializedName("graph_items")
    public List<GraphItem> items;

    @DatabaseField
    public String itemsJson;

    /**
     * Items start as an empty list, so callers can read its size without a null check.
     */
    public static GraphDay createEmptyInstance() {
        GraphDay graphDay = new GraphDay();
        graphDay.items = new ArrayList<>();
        return graphDay;
    }

    @Override
    public void buildJson() {
        itemsJson = items != null ? NetworkUtils.gson.toJson(items) : "";
    }

    @Override
    public void buildObj() {
        if (!TextUtils.isEmpty(itemsJson)) {
            Type type = new TypeToken<ArrayList<GraphItem>>() {}.getType();
            items = NetworkUtils.gson.fromJson(itemsJson, type);
        } else {
            items = new ArrayList<>();
        }
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public void setTimezoneOffset(int timezoneOffset) {
        this.timezoneOffset = timezoneOffset;
    }

    public long getLastSessionEndTime() {
        return lastSessionEndTime;
    }

    public void setLastSessionEndTime(long lastSessionEndTime) {
        this.lastSessionEndTime = lastSessionEndTime;
    }

    public List<GraphItem> getItems() {
        return items;
    }

    public void setItems(List<GraphItem> items) {
        this.items = items;
    }
}
