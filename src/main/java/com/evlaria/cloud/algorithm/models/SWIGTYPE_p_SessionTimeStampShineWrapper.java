/*
 * Carries a native SessionTimeStampShineWrapper pointer as an opaque handle; it never frees the
 * pointee, and getCPtr maps null to 0.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_SessionTimeStampShineWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_SessionTimeStampShineWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_SessionTimeStampShineWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_SessionTimeStampShineWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
