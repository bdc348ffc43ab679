// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SleepStateChangeShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SleepStateChangeShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SleepStateChangeShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SleepStateChangeShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getIndex() {
    return EvlariaDataModelsJNI.SleepStateChangeShine_index_get(swigCPtr, this);
  }

  public SleepStateShine getState() {
    return SleepStateShine.swigToEnum(EvlariaDataModelsJNI.SleepStateChangeShine_state_get(swigCPtr, this));
  }
}
