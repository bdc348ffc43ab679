// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class TagFlash {
  public final static TagFlash TAG_NON = new TagFlash("TAG_NON", EvlariaDataModelsJNI.TAG_NON_get());
  public final static TagFlash TAG_IN = new TagFlash("TAG_IN", EvlariaDataModelsJNI.TAG_IN_get());
  public final static TagFlash TAG_OUT = new TagFlash("TAG_OUT", EvlariaDataModelsJNI.TAG_OUT_get());

  private static TagFlash[] swigValues = { TAG_NON, TAG_IN, TAG_OUT };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static TagFlash swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + TagFlash.class + " with value " + swigValue);
  }

  private TagFlash(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
