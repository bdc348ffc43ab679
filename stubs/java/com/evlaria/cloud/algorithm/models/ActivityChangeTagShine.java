// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ActivityChangeTagShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ActivityChangeTagShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActivityChangeTagShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivityChangeTagShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ActivityChangeTagShine() {
    this(EvlariaDataModelsJNI.new_ActivityChangeTagShine__SWIG_2(), true);
  }

  public int getTimestamp() {
    return EvlariaDataModelsJNI.ActivityChangeTagShine_timestamp_get(swigCPtr, this);
  }

  public void setTimestamp(int value) {
    EvlariaDataModelsJNI.ActivityChangeTagShine_timestamp_set(swigCPtr, this, value);
  }

  public TagFlash getType() {
    return TagFlash.swigToEnum(EvlariaDataModelsJNI.ActivityChangeTagShine_type_get(swigCPtr, this));
  }

  public void setType(TagFlash value) {
    EvlariaDataModelsJNI.ActivityChangeTagShine_type_set(swigCPtr, this, value.swigValue());
  }
}
