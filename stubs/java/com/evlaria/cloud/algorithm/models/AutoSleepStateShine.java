// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class AutoSleepStateShine {
  public final static AutoSleepStateShine AUTO_SLEEP = new AutoSleepStateShine("AUTO_SLEEP", EvlariaDataModelsJNI.AUTO_SLEEP_get());
  public final static AutoSleepStateShine MANUAL_SLEEP = new AutoSleepStateShine("MANUAL_SLEEP", EvlariaDataModelsJNI.MANUAL_SLEEP_get());

  private static AutoSleepStateShine[] swigValues = { AUTO_SLEEP, MANUAL_SLEEP };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static AutoSleepStateShine swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + AutoSleepStateShine.class + " with value " + swigValue);
  }

  private AutoSleepStateShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
