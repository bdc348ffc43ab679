/*
 * Holds a meal name and an energy amount as JSON fields for a timeline entry, with no database
 * mapping.
 */
package com.obladex.prometheus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;


public class TimelineFoodData implements IServerRequestModel {

  public float getEnergyConsumed() {
    return energyConsumed;
  }

  public String getMealName() {
    return mealName;
  }

  public void setEnergyConsumed(float energyConsumed) {
    this.energyConsumed = energyConsumed;
  }

  public void setMealName(String mealName) {
    this.mealName = mealName;
  }


  @Expose
  @SerializedName("energyConsumed")
  public float energyConsumed;

  @Expose
  @SerializedName("mealName")
  public String mealName;

  /**
   * Returns this same instance, so later changes to it also show in the request model.
   */
  @Override
  public Object buildServerRequestModel() {
    return this;
  }
}
