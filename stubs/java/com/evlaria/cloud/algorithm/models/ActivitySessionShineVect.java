// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ActivitySessionShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ActivitySessionShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActivitySessionShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivitySessionShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ActivitySessionShineVect() {
    this(EvlariaDataModelsJNI.new_ActivitySessionShineVect__SWIG_0(), true);
  }

  public ActivitySessionShine get(int i) {
    return new ActivitySessionShine(EvlariaDataModelsJNI.ActivitySessionShineVect_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.ActivitySessionShineVect_isEmpty(swigCPtr, this);
  }

  public long size() {
    return EvlariaDataModelsJNI.ActivitySessionShineVect_size(swigCPtr, this);
  }
}
