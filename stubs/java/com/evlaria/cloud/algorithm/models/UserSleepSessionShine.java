// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class UserSleepSessionShine extends SleepSessionShine {
  private long swigCPtr;

  public UserSleepSessionShine(long cPtr, boolean cMemoryOwn) {
    super(EvlariaDataModelsJNI.UserSleepSessionShine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(UserSleepSessionShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_UserSleepSessionShine(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public AutoSleepStateShine getIsAutoDetected() {
    return AutoSleepStateShine.swigToEnum(EvlariaDataModelsJNI.UserSleepSessionShine_isAutoDetected_get(swigCPtr, this));
  }
}
