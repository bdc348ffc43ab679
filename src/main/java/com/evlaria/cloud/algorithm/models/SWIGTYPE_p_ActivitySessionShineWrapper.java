/*
 * Keeps a native ActivitySessionShineWrapper pointer as an opaque handle; the futureUse flag is
 * ignored and nothing is freed.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_ActivitySessionShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_ActivitySessionShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_ActivitySessionShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_ActivitySessionShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
