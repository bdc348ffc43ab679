// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class AutoSleepStatChangeShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public AutoSleepStatChangeShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AutoSleepStatChangeShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_AutoSleepStatChangeShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AutoSleepStatChangeShineVect() {
    this(EvlariaDataModelsJNI.new_AutoSleepStatChangeShineVect__SWIG_0(), true);
  }

  public void add(AutoSleepStatChangeShine x) {
    EvlariaDataModelsJNI.AutoSleepStatChangeShineVect_add(swigCPtr, this, AutoSleepStatChangeShine.getCPtr(x), x);
  }
}
