/*
 * Maps one day's food session request to the food_session_request table. The food items travel in
 * JSON as the items list but are kept in the database as JSON text in itemsJson. For that reason
 * buildJson must run before saving and buildObj after loading. The timestamp column has no JSON
 * name, and dayRange is not a database column.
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

@DatabaseTable(tableName = "food_session_request")
public class FoodSessionRequest extends Requestable {

    @DatabaseField
    @SerializedName("date")
    @Expose
    public String date;

    @DatabaseField
    @SerializedName("timezone_offset")
    @Expose
    public int timezone_offset;

    @DatabaseField
    public long timestamp;

    // construction request obj
    @Expose
    @SerializedName("items")
    public List<FoodItem> foodItems;
    // convert it to json string and store it in db.
    @DatabaseField
    public String itemsJson;

    public DayRange dayRange;

    @Override
    public void buildJson() {
        // A null list is stored as an empty string, which buildObj turns back into an empty list.
        if (this.foodItems != null) {
            this.itemsJson = NetworkUtils.jsonConverter.toJson(foodItems);
        } else {
            this.itemsJson = "";
        }
    }

    @Override
    public void buildObj() {
        if (!TextUtils.isEmpty(itemsJson)) {
            // The TypeToken keeps the generic element type, so each entry is parsed into a
            // FoodItem rather than a generic map.
            Type listType = new TypeToken<ArrayList<FoodItem>>() {}.getType();
            this.foodItems = NetworkUtils.jsonConverter.fromJson(itemsJson, listType);
        } else {
            // Empty or null text yields an empty list instead of null.
            this.foodItems = new ArrayList<>();
        }
    }

    public List<FoodItem> getActivitySession() {
        return foodItems;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTimezone_offset() {
        return timezone_offset;
    }

    public void setFoodItems(List<FoodItem> foodItems) {
        this.foodItems = foodItems;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimezone_offset(int timezone_offset) {
        this.timezone_offset = timezone_offset;
    }
}
