// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// Handle on a vector of number vectors; PerMinActShine hands it out and takes it.
public class LongVectVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public LongVectVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(LongVectVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
