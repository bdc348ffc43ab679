// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class TimezoneChangeShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TimezoneChangeShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TimezoneChangeShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_TimezoneChangeShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TimezoneChangeShineVect() {
    this(EvlariaDataModelsJNI.new_TimezoneChangeShineVect__SWIG_0(), true);
  }

  public void add(TimezoneChangeShine x) {
    EvlariaDataModelsJNI.TimezoneChangeShineVect_add(swigCPtr, this, TimezoneChangeShine.getCPtr(x), x);
  }
}
