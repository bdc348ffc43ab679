/*
 * Opaque handle to a native ProfileShineWrapper pointer; getCPtr returns 0 for null.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_ProfileShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_ProfileShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_ProfileShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_ProfileShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
