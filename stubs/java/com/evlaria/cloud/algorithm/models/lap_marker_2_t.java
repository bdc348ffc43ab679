// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// Handle on one lap marker; PerMinActShine hands it out and takes it.
public class lap_marker_2_t {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public lap_marker_2_t(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(lap_marker_2_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
