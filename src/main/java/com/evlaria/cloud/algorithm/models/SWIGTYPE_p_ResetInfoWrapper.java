/*
 * Opaque handle to a native ResetInfoWrapper pointer; it never frees the pointee.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_ResetInfoWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_ResetInfoWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_ResetInfoWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_ResetInfoWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
