/*
 * Opaque handle to a native LapStats2TWrapper pointer; it never frees the pointee.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_LapStats2TWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_LapStats2TWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_LapStats2TWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_LapStats2TWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
