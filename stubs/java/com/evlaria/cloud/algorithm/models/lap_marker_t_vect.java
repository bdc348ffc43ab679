// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// Handle on a vector of lap markers; PerMinActShine hands it out and takes it.
public class lap_marker_t_vect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public lap_marker_t_vect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(lap_marker_t_vect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
