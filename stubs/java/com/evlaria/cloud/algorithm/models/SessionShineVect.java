// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SessionShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SessionShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SessionShineVect() {
    this(EvlariaDataModelsJNI.new_SessionShineVect__SWIG_0(), true);
  }

  public void add(SessionShine x) {
    EvlariaDataModelsJNI.SessionShineVect_add(swigCPtr, this, SessionShine.getCPtr(x), x);
  }

  public SessionShine get(int i) {
    return new SessionShine(EvlariaDataModelsJNI.SessionShineVect_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.SessionShineVect_isEmpty(swigCPtr, this);
  }

  public long size() {
    return EvlariaDataModelsJNI.SessionShineVect_size(swigCPtr, this);
  }
}
