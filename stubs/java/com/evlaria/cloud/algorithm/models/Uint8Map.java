// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// Handle on a map of small numbers; PerMinActShine hands it out and takes it.
public class Uint8Map {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public Uint8Map(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(Uint8Map obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
