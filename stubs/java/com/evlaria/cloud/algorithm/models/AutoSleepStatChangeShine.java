// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class AutoSleepStatChangeShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public AutoSleepStatChangeShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(AutoSleepStatChangeShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_AutoSleepStatChangeShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AutoSleepStatChangeShine() {
    this(EvlariaDataModelsJNI.new_AutoSleepStatChangeShine__SWIG_1(), true);
  }

  public void setState(AutoSleepStateShine value) {
    EvlariaDataModelsJNI.AutoSleepStatChangeShine_state_set(swigCPtr, this, value.swigValue());
  }

  public void setTimestamp(int value) {
    EvlariaDataModelsJNI.AutoSleepStatChangeShine_timestamp_set(swigCPtr, this, value);
  }
}
