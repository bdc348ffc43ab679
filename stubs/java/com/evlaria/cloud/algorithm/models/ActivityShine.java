// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ActivityShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ActivityShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActivityShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivityShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ActivityShine() {
    this(EvlariaDataModelsJNI.new_ActivityShine__SWIG_4(), true);
  }

  public int getBipedalCount() {
    return EvlariaDataModelsJNI.ActivityShine_bipedalCount_get(swigCPtr, this);
  }

  public void setBipedalCount(int value) {
    EvlariaDataModelsJNI.ActivityShine_bipedalCount_set(swigCPtr, this, value);
  }

  public int getEndTime() {
    return EvlariaDataModelsJNI.ActivityShine_endTime_get(swigCPtr, this);
  }

  public void setEndTime(int value) {
    EvlariaDataModelsJNI.ActivityShine_endTime_set(swigCPtr, this, value);
  }

  public void setMaxVariance(int value) {
    EvlariaDataModelsJNI.ActivityShine_maxVariance_set(swigCPtr, this, value);
  }

  public int getPoint() {
    return EvlariaDataModelsJNI.ActivityShine_point_get(swigCPtr, this);
  }

  public void setPoint(int value) {
    EvlariaDataModelsJNI.ActivityShine_point_set(swigCPtr, this, value);
  }

  public int getStartTime() {
    return EvlariaDataModelsJNI.ActivityShine_startTime_get(swigCPtr, this);
  }

  public void setStartTime(int value) {
    EvlariaDataModelsJNI.ActivityShine_startTime_set(swigCPtr, this, value);
  }

  public void setTag(TagFlash value) {
    EvlariaDataModelsJNI.ActivityShine_tag_set(swigCPtr, this, value.swigValue());
  }

  public void setTrippleTapCount(int value) {
    EvlariaDataModelsJNI.ActivityShine_trippleTapCount_set(swigCPtr, this, value);
  }

  public int getVariance() {
    return EvlariaDataModelsJNI.ActivityShine_variance_get(swigCPtr, this);
  }

  public void setVariance(int value) {
    EvlariaDataModelsJNI.ActivityShine_variance_set(swigCPtr, this, value);
  }
}
