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
 * The meals of one day. The items have no column of their own: buildJson keeps them as JSON text
 * in itemsJson before a save and buildObj reads them back after a load.
 */
@DatabaseTable(tableName = "food_day")
public class FoodDay extends Requestable {

    @DatabaseField
    @Expose
    @SerializedName("date")
    public String date;

    @DatabaseField
    @Expose
    @SerializedName("timezone_offset")
    public int timezoneOffset;

    @Expose
    @SerializedName("items")
    public List<FoodItem> items;

    @DatabaseField
    public String itemsJson;

    /**
     * Items start as an empty list, so callers can iterate without a null check.
     */
    public static FoodDay createEmptyInstance() {
        FoodDay foodDay = new FoodDay();
        foodDay.items = new ArrayList<>();
        return foodDay;
    }

    @Override
    public void buildJson() {
        itemsJson = items != null ? NetworkUtils.gson.toJson(items) : "";
    }

    @Override
    public void buildObj() {
        if (!TextUtils.isEmpty(itemsJson)) {
            Type type = new TypeToken<ArrayList<FoodItem>>() {}.getType();
            items = NetworkUtils.gson.fromJson(itemsJson, type);
        } else {
            items = new ArrayList<>();
        }
    }

    public String getDate() {
        return date;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public List<FoodItem> getItems() {
        return items;
    }
}
