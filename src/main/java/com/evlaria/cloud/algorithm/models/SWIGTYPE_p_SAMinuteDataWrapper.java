/*
 * Opaque handle to a native SAMinuteDataWrapper pointer; getCPtr returns 0 for null.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_SAMinuteDataWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_SAMinuteDataWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_SAMinuteDataWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_SAMinuteDataWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
