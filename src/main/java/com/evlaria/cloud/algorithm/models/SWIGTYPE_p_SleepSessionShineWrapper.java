/*
 * Keeps a native SleepSessionShineWrapper pointer as an opaque handle; the futureUse flag is
 * ignored and nothing is freed.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_SleepSessionShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_SleepSessionShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_SleepSessionShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_SleepSessionShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
