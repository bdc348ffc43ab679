/*
 * Opaque holder for a native vector-of-records handle. It stores only the handle, ignores the
 * constructor's boolean and never frees anything. getCPtr maps null to zero.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_std__vectorT_QuadrupleTap_t {
  private long swigCPtr;

  public SWIGTYPE_p_std__vectorT_QuadrupleTap_t(long paramLong, boolean paramBoolean) {
    swigCPtr = paramLong;
  }

  public SWIGTYPE_p_std__vectorT_QuadrupleTap_t() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_std__vectorT_QuadrupleTap_t tap) {
    long res;
    if (tap == null) {
      res = 0L;
    } else {
      res = tap.swigCPtr;
    }
    return res;
  }
}
