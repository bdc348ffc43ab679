// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SWLEntryVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWLEntryVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWLEntryVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SWLEntryVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWLEntryVect() {
    this(EvlariaDataModelsJNI.new_SWLEntryVect__SWIG_0(), true);
  }

  public void add(SWLEntry x) {
    EvlariaDataModelsJNI.SWLEntryVect_add(swigCPtr, this, SWLEntry.getCPtr(x), x);
  }
}
