// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SessionTimeStampShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SessionTimeStampShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SessionTimeStampShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SessionTimeStampShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SessionTimeStampShineVect() {
    this(EvlariaDataModelsJNI.new_SessionTimeStampShineVect__SWIG_0(), true);
  }
}
