// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public final class SessionType {
  public final static SessionType SESSION_TYPE_AUTO = new SessionType("SESSION_TYPE_AUTO", EvlariaDataModelsJNI.SESSION_TYPE_AUTO_get());
  public final static SessionType SESSION_TYPE_TAG = new SessionType("SESSION_TYPE_TAG", EvlariaDataModelsJNI.SESSION_TYPE_TAG_get());
  public final static SessionType SESSION_TYPE_ACE = new SessionType("SESSION_TYPE_ACE", EvlariaDataModelsJNI.SESSION_TYPE_ACE_get());
  public final static SessionType SESSION_TYPE_SWL = new SessionType("SESSION_TYPE_SWL", EvlariaDataModelsJNI.SESSION_TYPE_SWL_get());

  private static SessionType[] swigValues = { SESSION_TYPE_AUTO, SESSION_TYPE_TAG, SESSION_TYPE_ACE, SESSION_TYPE_SWL };
  private final String swigName;
  private final int swigValue;

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  public static SessionType swigToEnum(int swigValue) {
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + SessionType.class + " with value " + swigValue);
  }

  private SessionType(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
  }
}
