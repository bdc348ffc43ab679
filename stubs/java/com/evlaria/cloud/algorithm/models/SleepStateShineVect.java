// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SleepStateShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SleepStateShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SleepStateShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SleepStateShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SleepStateChangeShine get(int i) {
    return new SleepStateChangeShine(EvlariaDataModelsJNI.SleepStateShineVect_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.SleepStateShineVect_isEmpty(swigCPtr, this);
  }

  public long size() {
    return EvlariaDataModelsJNI.SleepStateShineVect_size(swigCPtr, this);
  }
}
