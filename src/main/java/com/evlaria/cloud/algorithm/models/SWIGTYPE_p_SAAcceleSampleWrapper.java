/*
 * Opaque handle to a native SAAcceleSampleWrapper pointer; the futureUse flag is ignored.
 */
package com.evlaria.cloud.algorithm.models;

public class SWIGTYPE_p_SAAcceleSampleWrapper {
  private long swigCPtr;

  public SWIGTYPE_p_SAAcceleSampleWrapper(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  public SWIGTYPE_p_SAAcceleSampleWrapper() {
    swigCPtr = 0;
  }

  public static long getCPtr(SWIGTYPE_p_SAAcceleSampleWrapper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
