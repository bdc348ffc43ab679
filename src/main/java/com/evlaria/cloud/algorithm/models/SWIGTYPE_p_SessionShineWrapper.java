/*
 * Opaque handle to a native SessionShineWrapper pointer; the no-argument constructor leaves it at
 * 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_SessionShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_SessionShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_SessionShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_SessionShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
