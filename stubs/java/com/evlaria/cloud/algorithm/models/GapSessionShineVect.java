// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class GapSessionShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GapSessionShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GapSessionShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_GapSessionShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GapSessionShineVect() {
    this(EvlariaDataModelsJNI.new_GapSessionShineVect__SWIG_0(), true);
  }

  public GapSessionShine get(int i) {
    return new GapSessionShine(EvlariaDataModelsJNI.GapSessionShineVect_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.GapSessionShineVect_isEmpty(swigCPtr, this);
  }

  public long size() {
    return EvlariaDataModelsJNI.GapSessionShineVect_size(swigCPtr, this);
  }
}
