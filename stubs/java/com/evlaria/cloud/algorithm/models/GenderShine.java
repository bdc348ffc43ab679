// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class GenderShine {
  public final static GenderShine MALE = new GenderShine("MALE", EvlariaDataModelsJNI.MALE_get());
  public final static GenderShine FEMALE = new GenderShine("FEMALE", EvlariaDataModelsJNI.FEMALE_get());

  private static GenderShine[] swigValues = { MALE, FEMALE };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static GenderShine swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + GenderShine.class + " with value " + swigValue);
  }

  private GenderShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
