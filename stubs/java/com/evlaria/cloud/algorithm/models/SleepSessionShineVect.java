// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SleepSessionShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SleepSessionShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SleepSessionShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SleepSessionShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SleepSessionShineVect() {
    this(EvlariaDataModelsJNI.new_SleepSessionShineVect__SWIG_0(), true);
  }

  public void clear() {
    EvlariaDataModelsJNI.SleepSessionShineVect_clear(swigCPtr, this);
  }

  public SleepSessionShine get(int i) {
    return new SleepSessionShine(EvlariaDataModelsJNI.SleepSessionShineVect_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.SleepSessionShineVect_isEmpty(swigCPtr, this);
  }

  public long size() {
    return EvlariaDataModelsJNI.SleepSessionShineVect_size(swigCPtr, this);
  }
}
