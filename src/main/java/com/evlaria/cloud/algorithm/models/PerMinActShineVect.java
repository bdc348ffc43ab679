/*
 * Exposes a native list of per-minute activity records to Java. size, capacity, reserve, clear,
 * add, get and set are each forwarded over JNI, using the same handle-and-ownership scheme as
 * PerMinActShine.
 */
package com.evlaria.cloud.algorithm.models;

public class PerMinActShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PerMinActShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PerMinActShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_PerMinActShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PerMinActShineVect() {
    this(EvlariaDataModelsJNI.new_PerMinActShineVect__SWIG_0(), true);
  }

  public PerMinActShineVect(long n) {
    this(EvlariaDataModelsJNI.new_PerMinActShineVect__SWIG_1(n), true);
  }

  public long size() {
    return EvlariaDataModelsJNI.PerMinActShineVect_size(swigCPtr, this);
  }

  public long capacity() {
    return EvlariaDataModelsJNI.PerMinActShineVect_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EvlariaDataModelsJNI.PerMinActShineVect_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.PerMinActShineVect_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.PerMinActShineVect_clear(swigCPtr, this);
  }

  public void add(PerMinActShine x) {
    // A null x is passed as a zero address through getCPtr.
    EvlariaDataModelsJNI.PerMinActShineVect_add(swigCPtr, this, PerMinActShine.getCPtr(x), x);
  }

  public PerMinActShine get(int i) {
    // Returns a non-owning view of element i. Deleting the view never frees the element, and the
    // view depends on this list staying alive.
    return new PerMinActShine(EvlariaDataModelsJNI.PerMinActShineVect_get(swigCPtr, this, i), false);
  }

  public void set(int i, PerMinActShine val) {
    // val is passed by address along with the object itself, which keeps it reachable during the
    // native call.
    EvlariaDataModelsJNI.PerMinActShineVect_set(swigCPtr, this, i, PerMinActShine.getCPtr(val), val);
  }

}
