/*
 * Opaque handle to a native LapMarker2TWrapper pointer; the no-argument constructor leaves it at
 * 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_LapMarker2TWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_LapMarker2TWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_LapMarker2TWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_LapMarker2TWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
