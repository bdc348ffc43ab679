/*
 * Carries a native ActivityChangeTagShineWrapper pointer as an opaque handle; it never frees the
 * pointee, and getCPtr maps null to 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_ActivityChangeTagShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_ActivityChangeTagShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_ActivityChangeTagShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_ActivityChangeTagShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
