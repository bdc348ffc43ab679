/*
 * Carries a native AutoSleepStatChangeShineWrapper pointer as an opaque handle; it never frees the
 * pointee, and getCPtr maps null to 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_AutoSleepStatChangeShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_AutoSleepStatChangeShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_AutoSleepStatChangeShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_AutoSleepStatChangeShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
