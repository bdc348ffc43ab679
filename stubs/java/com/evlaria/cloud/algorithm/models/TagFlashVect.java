// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// Handle on a vector of TagFlash values; PerMinActShine hands it out and takes it.
public class TagFlashVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TagFlashVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TagFlashVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
