// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ACEEntryVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ACEEntryVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ACEEntryVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ACEEntryVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ACEEntryVect() {
    this(EvlariaDataModelsJNI.new_ACEEntryVect__SWIG_0(), true);
  }
}
