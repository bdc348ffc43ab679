/*
 * Wraps a native int vector that is reached through a long handle, and forwards each operation to
 * EvlariaDataModelsJNI along with that handle and this object. swigCMemOwn records whether this
 * wrapper must free the native vector. The constructors that take no handle get one from a native
 * constructor call and take ownership of it.
 */
package com.evlaria.cloud.algorithm.models;

public class IntShineVect {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public IntShineVect(long paramLong, boolean paramBoolean) {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  /**
   * Maps a null wrapper to handle 0, so callers can pass null through as a zero handle.
   */
  public static long getCPtr(IntShineVect intShineVect) {
    long res;
    if (intShineVect == null) {
      res = 0L;
    } else {
      res = intShineVect.swigCPtr;
    }
    return res;
  }

  @Override
  protected void finalize() {
    delete();
  }

  /**
   * The ownership flag is cleared before the native delete, and the handle is zeroed afterwards. A
   * second call, made directly or from finalize, therefore finds a zero handle and does nothing. A
   * non-owning wrapper only forgets its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_IntShineVect(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }

  public IntShineVect() {
    this(EvlariaDataModelsJNI.new_IntShineVect__SWIG_0(), true);
  }

  public IntShineVect(long n) {
    this(EvlariaDataModelsJNI.new_IntShineVect__SWIG_1(n), true);
  }

  public long size() {
    return EvlariaDataModelsJNI.IntShineVect_size(swigCPtr, this);
  }

  public long capacity() {
    return EvlariaDataModelsJNI.IntShineVect_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EvlariaDataModelsJNI.IntShineVect_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.IntShineVect_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.IntShineVect_clear(swigCPtr, this);
  }

  public void add(int x) {
    EvlariaDataModelsJNI.IntShineVect_add(swigCPtr, this, x);
  }

  public int get(int i) {
    return EvlariaDataModelsJNI.IntShineVect_get(swigCPtr, this, i);
  }

  public void set(int i, int val) {
    EvlariaDataModelsJNI.IntShineVect_set(swigCPtr, this, i, val);
  }
}
