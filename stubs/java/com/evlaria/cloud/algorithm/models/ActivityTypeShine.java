// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class ActivityTypeShine {
  public final static ActivityTypeShine UNKNOWN_TYPE = new ActivityTypeShine("UNKNOWN_TYPE", EvlariaDataModelsJNI.UNKNOWN_TYPE_get());
  public final static ActivityTypeShine RUNNING_TYPE = new ActivityTypeShine("RUNNING_TYPE", EvlariaDataModelsJNI.RUNNING_TYPE_get());
  public final static ActivityTypeShine CYCLING_TYPE = new ActivityTypeShine("CYCLING_TYPE", EvlariaDataModelsJNI.CYCLING_TYPE_get());
  public final static ActivityTypeShine SWIMMING_TYPE = new ActivityTypeShine("SWIMMING_TYPE", EvlariaDataModelsJNI.SWIMMING_TYPE_get());
  public final static ActivityTypeShine WALKING_TYPE = new ActivityTypeShine("WALKING_TYPE", EvlariaDataModelsJNI.WALKING_TYPE_get());
  public final static ActivityTypeShine TENNIS_TYPE = new ActivityTypeShine("TENNIS_TYPE", EvlariaDataModelsJNI.TENNIS_TYPE_get());
  public final static ActivityTypeShine BASKETBALL_TYPE = new ActivityTypeShine("BASKETBALL_TYPE", EvlariaDataModelsJNI.BASKETBALL_TYPE_get());
  public final static ActivityTypeShine FOOTBALL_TYPE = new ActivityTypeShine("FOOTBALL_TYPE", EvlariaDataModelsJNI.FOOTBALL_TYPE_get());
  public final static ActivityTypeShine DANCING_TYPE = new ActivityTypeShine("DANCING_TYPE", EvlariaDataModelsJNI.DANCING_TYPE_get());
  public final static ActivityTypeShine YOGA_TYPE = new ActivityTypeShine("YOGA_TYPE", EvlariaDataModelsJNI.YOGA_TYPE_get());
  public final static ActivityTypeShine SLEEP_TYPE = new ActivityTypeShine("SLEEP_TYPE", EvlariaDataModelsJNI.SLEEP_TYPE_get());

  private static ActivityTypeShine[] swigValues = { UNKNOWN_TYPE, RUNNING_TYPE, CYCLING_TYPE, SWIMMING_TYPE, WALKING_TYPE, TENNIS_TYPE, BASKETBALL_TYPE, FOOTBALL_TYPE, DANCING_TYPE, YOGA_TYPE, SLEEP_TYPE };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ActivityTypeShine swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ActivityTypeShine.class + " with value " + swigValue);
  }

  private ActivityTypeShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
