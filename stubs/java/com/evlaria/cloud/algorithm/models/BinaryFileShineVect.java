// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class BinaryFileShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BinaryFileShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BinaryFileShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_BinaryFileShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BinaryFileShineVect() {
    this(EvlariaDataModelsJNI.new_BinaryFileShineVect__SWIG_0(), true);
  }

  public void add(BinaryFileShine x) {
    EvlariaDataModelsJNI.BinaryFileShineVect_add(swigCPtr, this, BinaryFileShine.getCPtr(x), x);
  }

  public long size() {
    return EvlariaDataModelsJNI.BinaryFileShineVect_size(swigCPtr, this);
  }
}
