// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ActivityShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ActivityShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActivityShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivityShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ActivityShineVect() {
    this(EvlariaDataModelsJNI.new_ActivityShineVect__SWIG_0(), true);
  }

  public void add(ActivityShine x) {
    EvlariaDataModelsJNI.ActivityShineVect_add(swigCPtr, this, ActivityShine.getCPtr(x), x);
  }

  public ActivityShine get(int i) {
    return new ActivityShine(EvlariaDataModelsJNI.ActivityShineVect_get(swigCPtr, this, i), false);
  }

  public long size() {
    return EvlariaDataModelsJNI.ActivityShineVect_size(swigCPtr, this);
  }
}
