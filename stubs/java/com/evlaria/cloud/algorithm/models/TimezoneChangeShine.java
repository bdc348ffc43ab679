// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class TimezoneChangeShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public TimezoneChangeShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TimezoneChangeShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_TimezoneChangeShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public TimezoneChangeShine() {
    this(EvlariaDataModelsJNI.new_TimezoneChangeShine__SWIG_1(), true);
  }

  public void setTimestamp(int value) {
    EvlariaDataModelsJNI.TimezoneChangeShine_timestamp_set(swigCPtr, this, value);
  }

  public void setTimezoneOffsetInSecond(int value) {
    EvlariaDataModelsJNI.TimezoneChangeShine_timezoneOffsetInSecond_set(swigCPtr, this, value);
  }
}
