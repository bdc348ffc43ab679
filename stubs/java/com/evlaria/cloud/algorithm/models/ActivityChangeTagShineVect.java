// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ActivityChangeTagShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ActivityChangeTagShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActivityChangeTagShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivityChangeTagShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ActivityChangeTagShineVect() {
    this(EvlariaDataModelsJNI.new_ActivityChangeTagShineVect__SWIG_0(), true);
  }

  public void add(ActivityChangeTagShine x) {
    EvlariaDataModelsJNI.ActivityChangeTagShineVect_add(swigCPtr, this, ActivityChangeTagShine.getCPtr(x), x);
  }
}
