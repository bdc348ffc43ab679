// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SWLLapInfoEntryVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWLLapInfoEntryVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWLLapInfoEntryVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SWLLapInfoEntryVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWLLapInfoEntryVect() {
    this(EvlariaDataModelsJNI.new_SWLLapInfoEntryVect__SWIG_0(), true);
  }

  public void add(SWLLapInfoEntry x) {
    EvlariaDataModelsJNI.SWLLapInfoEntryVect_add(swigCPtr, this, SWLLapInfoEntry.getCPtr(x), x);
  }
}
