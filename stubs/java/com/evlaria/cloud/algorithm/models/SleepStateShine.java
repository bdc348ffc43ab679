// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class SleepStateShine {
  public final static SleepStateShine WAKE_STATE = new SleepStateShine("WAKE_STATE", EvlariaDataModelsJNI.WAKE_STATE_get());
  public final static SleepStateShine SLEEP_STATE = new SleepStateShine("SLEEP_STATE", EvlariaDataModelsJNI.SLEEP_STATE_get());
  public final static SleepStateShine DEEP_STATE = new SleepStateShine("DEEP_STATE", EvlariaDataModelsJNI.DEEP_STATE_get());

  private static SleepStateShine[] swigValues = { WAKE_STATE, SLEEP_STATE, DEEP_STATE };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SleepStateShine swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SleepStateShine.class + " with value " + swigValue);
  }

  private SleepStateShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
