// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class ActivityChangeTagTypeShine {
  public final static ActivityChangeTagTypeShine TAG_NON = new ActivityChangeTagTypeShine("TAG_NON", EvlariaDataModelsJNI.TAG_NON_get());
  public final static ActivityChangeTagTypeShine TAG_IN = new ActivityChangeTagTypeShine("TAG_IN", EvlariaDataModelsJNI.TAG_IN_get());
  public final static ActivityChangeTagTypeShine TAG_OUT = new ActivityChangeTagTypeShine("TAG_OUT", EvlariaDataModelsJNI.TAG_OUT_get());

  private static ActivityChangeTagTypeShine[] swigValues = { TAG_NON, TAG_IN, TAG_OUT };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static ActivityChangeTagTypeShine swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ActivityChangeTagTypeShine.class + " with value " + swigValue);
  }

  private ActivityChangeTagTypeShine(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
