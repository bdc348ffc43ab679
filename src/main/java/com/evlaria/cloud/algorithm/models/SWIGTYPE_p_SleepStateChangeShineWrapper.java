/*
 * Carries a native SleepStateChangeShineWrapper pointer as an opaque handle; it never frees the
 * pointee, and getCPtr maps null to 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_SleepStateChangeShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_SleepStateChangeShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_SleepStateChangeShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_SleepStateChangeShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
