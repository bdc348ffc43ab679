// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// Opaque handle on one native number; nothing is freed through it.
public class SWIGTYPE_p_int16_t {
  private long swigCPtr;

  protected SWIGTYPE_p_int16_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }

  protected static long getCPtr(SWIGTYPE_p_int16_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
