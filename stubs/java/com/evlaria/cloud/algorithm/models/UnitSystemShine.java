// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class UnitSystemShine {
  public final static UnitSystemShine SI = new UnitSystemShine("SI", EvlariaDataModelsJNI.SI_get());
  public final static UnitSystemShine US = new UnitSystemShine("US", EvlariaDataModelsJNI.US_get());

  private static UnitSystemShine[] swigValues = { SI, US };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static UnitSystemShine swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + UnitSystemShine.class + " with value " + swigValue);
  }

  private UnitSystemShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
