/*
 * Java handle on a native sequence of SAMinuteData objects, with each list operation forwarded to
 * one JNI call on swigCPtr; ownership and delete follow the same rules as in ResetInfo.
 */
package com.evlaria.cloud.algorithm.models;

public class SAMinuteDataVect {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAMinuteDataVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAMinuteDataVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Only an owning handle frees the native vector; borrowed handles just drop the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAMinuteDataVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SAMinuteDataVect() {
    this(EvlariaDataModelsJNI.new_SAMinuteDataVect__SWIG_0(), true);
  }

  /**
   * n goes unchanged to the native constructor, which decides what the vector starts with.
   */
  public SAMinuteDataVect(long n) {
    this(EvlariaDataModelsJNI.new_SAMinuteDataVect__SWIG_1(n), true);
  }

  public long size() {
    return EvlariaDataModelsJNI.SAMinuteDataVect_size(swigCPtr, this);
  }

  public long capacity() {
    return EvlariaDataModelsJNI.SAMinuteDataVect_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EvlariaDataModelsJNI.SAMinuteDataVect_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.SAMinuteDataVect_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.SAMinuteDataVect_clear(swigCPtr, this);
  }

  public void add(SAMinuteData x) {
    // x is passed both as a pointer, 0 when null, and as an object, so it stays reachable during
    // the call.
    EvlariaDataModelsJNI.SAMinuteDataVect_add(swigCPtr, this, SAMinuteData.getCPtr(x), x);
  }

  public SAMinuteData get(int i) {
    // The returned handle does not own its pointer and keeps no reference to this vector, so the
    // vector must stay reachable while the element is used; the index is an int although size
    // returns a long.
    return new SAMinuteData(EvlariaDataModelsJNI.SAMinuteDataVect_get(swigCPtr, this, i), false);
  }

  public void set(int i, SAMinuteData val) {
    EvlariaDataModelsJNI.SAMinuteDataVect_set(swigCPtr, this, i, SAMinuteData.getCPtr(val), val);
  }

}
