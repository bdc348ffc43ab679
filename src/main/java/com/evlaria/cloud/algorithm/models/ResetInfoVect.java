/*
 * Java handle on a native sequence of ResetInfo objects, reached only through EvlariaDataModelsJNI
 * calls with the pointer in swigCPtr; ownership, getCPtr and delete follow the same rules as in
 * ResetInfo.
 */
package com.evlaria.cloud.algorithm.models;

public class ResetInfoVect {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public ResetInfoVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ResetInfoVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ResetInfoVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ResetInfoVect() {
    this(EvlariaDataModelsJNI.new_ResetInfoVect__SWIG_0(), true);
  }

  /**
   * Hands n straight to the native constructor, which decides the starting contents.
   */
  public ResetInfoVect(long n) {
    this(EvlariaDataModelsJNI.new_ResetInfoVect__SWIG_1(n), true);
  }

  public long size() {
    return EvlariaDataModelsJNI.ResetInfoVect_size(swigCPtr, this);
  }

  public long capacity() {
    return EvlariaDataModelsJNI.ResetInfoVect_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EvlariaDataModelsJNI.ResetInfoVect_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.ResetInfoVect_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.ResetInfoVect_clear(swigCPtr, this);
  }

  public void add(ResetInfo x) {
    // A null x is sent as pointer 0 along with the null reference.
    EvlariaDataModelsJNI.ResetInfoVect_add(swigCPtr, this, ResetInfo.getCPtr(x), x);
  }

  /**
   * The returned handle does not own its pointer, so its delete or finalize frees nothing, and it
   * keeps no reference to this vector; the caller must keep the vector reachable. The index is an
   * int while size returns a long.
   */
  public ResetInfo get(int i) {
    return new ResetInfo(EvlariaDataModelsJNI.ResetInfoVect_get(swigCPtr, this, i), false);
  }

  public void set(int i, ResetInfo val) {
    // val is passed both as a pointer and as an object, so it stays reachable during the native
    // call.
    EvlariaDataModelsJNI.ResetInfoVect_set(swigCPtr, this, i, ResetInfo.getCPtr(val), val);
  }

}
