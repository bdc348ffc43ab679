/*
 * Opaque handle to a native GraphItemShineWrapper pointer; the no-argument constructor leaves it
 * at 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_GraphItemShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_GraphItemShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_GraphItemShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_GraphItemShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
