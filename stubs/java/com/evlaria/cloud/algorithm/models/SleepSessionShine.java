// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SleepSessionShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SleepSessionShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SleepSessionShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SleepSessionShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getBookmarkTime() {
    return EvlariaDataModelsJNI.SleepSessionShine_bookmarkTime_get(swigCPtr, this);
  }

  public int getDeepSleepMinute() {
    return EvlariaDataModelsJNI.SleepSessionShine_deepSleepMinute_get(swigCPtr, this);
  }

  public int getDuration() {
    return EvlariaDataModelsJNI.SleepSessionShine_duration_get(swigCPtr, this);
  }

  public float getNormalizedSleepQuality() {
    return EvlariaDataModelsJNI.SleepSessionShine_normalizedSleepQuality_get(swigCPtr, this);
  }

  public int getSleepMinute() {
    return EvlariaDataModelsJNI.SleepSessionShine_sleepMinute_get(swigCPtr, this);
  }

  public int getStartTime() {
    return EvlariaDataModelsJNI.SleepSessionShine_startTime_get(swigCPtr, this);
  }

  public SleepStateShineVect getStateChanges() {
    long cPtr = EvlariaDataModelsJNI.SleepSessionShine_stateChanges_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SleepStateShineVect(cPtr, false);
  }
}
