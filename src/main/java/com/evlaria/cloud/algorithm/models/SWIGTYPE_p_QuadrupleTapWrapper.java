/*
 * Holds a bare native handle and does no ownership tracking or release. The boolean constructor
 * argument is ignored, the no-argument constructor leaves the handle at zero, and getCPtr maps
 * null to zero.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_QuadrupleTapWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_QuadrupleTapWrapper(long paramLong, boolean paramBoolean) {
    swigCPtr = paramLong;
  }

  public SWIGTYPE_p_QuadrupleTapWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_QuadrupleTapWrapper wrapper) {
    long res;
    if (wrapper == null) {
      res = 0L;
    } else {
      res = wrapper.swigCPtr;
    }
    return res;
  }
}
