// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class ActivitySessionShine extends SessionShine {
  private long swigCPtr;

  public ActivitySessionShine(long cPtr, boolean cMemoryOwn) {
    super(EvlariaDataModelsJNI.ActivitySessionShine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(ActivitySessionShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivitySessionShine(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getLaps() {
    return EvlariaDataModelsJNI.ActivitySessionShine_laps_get(swigCPtr, this);
  }

  public int getRawPoint() {
    return EvlariaDataModelsJNI.ActivitySessionShine_rawPoint_get(swigCPtr, this);
  }

  public ActivityTypeShine getType() {
    return ActivityTypeShine.swigToEnum(EvlariaDataModelsJNI.ActivitySessionShine_type_get(swigCPtr, this));
  }
}
