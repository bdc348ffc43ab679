package com.obladex.prometheus.model;

import unnamed.JsonExpose;
import unnamed.jl1;

/**
 * Not a table row. The instance serves as its own request model, so callers get this same object
 * back, not a copy.
 */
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


  @JsonExpose
  @jl1("energyConsumed")
  public float energyConsumed;

  @JsonExpose
  @jl1("mealName")
  public String mealName;

  @Override
  public Object buildServerRequestModel() {
    return this;
  }
}
