/*
 * Opaque handle to a native PerMinActShineWrapper pointer; the futureUse flag is ignored.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_PerMinActShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_PerMinActShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_PerMinActShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_PerMinActShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
