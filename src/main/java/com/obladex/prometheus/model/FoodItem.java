package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tagged meal of a FoodDay. value is the item's id on the server, the key that delete sends;
 * source 1000 marks an item entered in the app.
 */
public class FoodItem implements Serializable {

    @Expose
    @SerializedName("value")
    public String value;

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    @Expose
    @SerializedName("source")
    public int source;

    @Expose
    @SerializedName("meal_name")
    public String mealName;

    @Expose
    @SerializedName("img_url")
    public String imgUrl;

    @Expose
    @SerializedName("energy_consumed")
    public double energeyConsumed;

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSource() {
        return source;
    }

    public String getMealName() {
        return mealName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public double getEnergeyConsumed() {
        return energeyConsumed;
    }
}
