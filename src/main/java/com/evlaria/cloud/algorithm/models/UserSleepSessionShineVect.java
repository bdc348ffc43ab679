/*
 * Java handle to a native vector of UserSleepSessionShine elements. It holds the vector's address
 * and whether this object owns it, and every operation passes that address to
 * EvlariaDataModelsJNI.
 */
package com.evlaria.cloud.algorithm.models;

public class UserSleepSessionShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public UserSleepSessionShineVect(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  /**
   * Returns the native address held by the given wrapper, or 0 for null, so a missing object
   * reaches native code as a null pointer.
   */
  public static long getCPtr(UserSleepSessionShineVect obj) {
    return obj == null ? 0L : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native vector only when this wrapper owns it, then zeroes the address so later
   * calls, including the one from finalize, do nothing. It is synchronized so two threads cannot
   * free the vector twice.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_UserSleepSessionShineVect(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public UserSleepSessionShineVect() {
    this(EvlariaDataModelsJNI.new_UserSleepSessionShineVect__SWIG_0(), true);
  }

  public UserSleepSessionShineVect(long n) {
    this(EvlariaDataModelsJNI.new_UserSleepSessionShineVect__SWIG_1(n), true);
  }

  public long size()
  {
    return EvlariaDataModelsJNI.UserSleepSessionShineVect_size(this.swigCPtr, this);
  }

  public long capacity()
  {
    return EvlariaDataModelsJNI.UserSleepSessionShineVect_capacity(this.swigCPtr, this);
  }

  public void reserve(long n)
  {
    EvlariaDataModelsJNI.UserSleepSessionShineVect_reserve(this.swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.UserSleepSessionShineVect_isEmpty(this.swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.UserSleepSessionShineVect_clear(this.swigCPtr, this);
  }

  public void add(UserSleepSessionShine x) {
    EvlariaDataModelsJNI.UserSleepSessionShineVect_add(this.swigCPtr, this, UserSleepSessionShine.getCPtr(x), x);
  }

  /**
   * The element wrapper is built with ownership set to false, so releasing it never frees the
   * element. No bounds check is made on the Java side.
   */
  public UserSleepSessionShine get(int i) {
    return new UserSleepSessionShine(EvlariaDataModelsJNI.UserSleepSessionShineVect_get(this.swigCPtr, this, i), false);
  }

  public void set(int i, UserSleepSessionShine val) {
    EvlariaDataModelsJNI.UserSleepSessionShineVect_set(this.swigCPtr, this, i, UserSleepSessionShine.getCPtr(val), val);
  }
}
