/*
 * Java handle on a native sequence of SAAcceleSample objects, with size, capacity, reserve, clear,
 * add, get and set each forwarded to one JNI call on swigCPtr. The vector and its elements keep
 * separate ownership flags.
 */
package com.evlaria.cloud.algorithm.models;

public class SAAcceleSampleVect {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAAcceleSampleVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAAcceleSampleVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the native vector only if this handle owns it; in every case swigCPtr ends at 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAAcceleSampleVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SAAcceleSampleVect() {
    this(EvlariaDataModelsJNI.new_SAAcceleSampleVect__SWIG_0(), true);
  }

  /**
   * n goes unchanged to the native constructor, which decides the starting contents.
   */
  public SAAcceleSampleVect(long n) {
    this(EvlariaDataModelsJNI.new_SAAcceleSampleVect__SWIG_1(n), true);
  }

  public long size() {
    return EvlariaDataModelsJNI.SAAcceleSampleVect_size(swigCPtr, this);
  }

  public long capacity() {
    return EvlariaDataModelsJNI.SAAcceleSampleVect_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    EvlariaDataModelsJNI.SAAcceleSampleVect_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.SAAcceleSampleVect_isEmpty(swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.SAAcceleSampleVect_clear(swigCPtr, this);
  }

  public void add(SAAcceleSample x) {
    // Sends x's pointer, 0 if x is null, together with x itself, which keeps x reachable for the
    // call.
    EvlariaDataModelsJNI.SAAcceleSampleVect_add(swigCPtr, this, SAAcceleSample.getCPtr(x), x);
  }

  public SAAcceleSample get(int i) {
    // The element handle is built with ownership false and holds no reference to this vector, so
    // the vector must outlive any use of it; the index is an int, size a long.
    return new SAAcceleSample(EvlariaDataModelsJNI.SAAcceleSampleVect_get(swigCPtr, this, i), false);
  }

  public void set(int i, SAAcceleSample val) {
    EvlariaDataModelsJNI.SAAcceleSampleVect_set(swigCPtr, this, i, SAAcceleSample.getCPtr(val), val);
  }

}
