// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class GapSessionShine extends SessionShine {
  private long swigCPtr;

  public GapSessionShine(long cPtr, boolean cMemoryOwn) {
    super(EvlariaDataModelsJNI.GapSessionShine_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  public static long getCPtr(GapSessionShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_GapSessionShine(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }
}
