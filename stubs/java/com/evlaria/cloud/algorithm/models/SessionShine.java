// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SessionShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SessionShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public float getCalorie() {
    return EvlariaDataModelsJNI.SessionShine_calorie_get(swigCPtr, this);
  }

  public float getDistance() {
    return EvlariaDataModelsJNI.SessionShine_distance_get(swigCPtr, this);
  }

  public int getDuration() {
    return EvlariaDataModelsJNI.SessionShine_duration_get(swigCPtr, this);
  }

  public int getPoint() {
    return EvlariaDataModelsJNI.SessionShine_point_get(swigCPtr, this);
  }

  public SessionType getSType() {
    return SessionType.swigToEnum(EvlariaDataModelsJNI.SessionShine_sType_get(swigCPtr, this));
  }

  public int getStartTime() {
    return EvlariaDataModelsJNI.SessionShine_startTime_get(swigCPtr, this);
  }

  public int getStep() {
    return EvlariaDataModelsJNI.SessionShine_step_get(swigCPtr, this);
  }
}
