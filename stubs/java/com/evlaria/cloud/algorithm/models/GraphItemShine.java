// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class GraphItemShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GraphItemShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GraphItemShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_GraphItemShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GraphItemShine() {
    this(EvlariaDataModelsJNI.new_GraphItemShine__SWIG_1(), true);
  }

  public float getAveragePoint() {
    return EvlariaDataModelsJNI.GraphItemShine_averagePoint_get(swigCPtr, this);
  }

  public void setAveragePoint(float value) {
    EvlariaDataModelsJNI.GraphItemShine_averagePoint_set(swigCPtr, this, value);
  }

  public long getEndTime() {
    return EvlariaDataModelsJNI.GraphItemShine_endTime_get(swigCPtr, this);
  }

  public void setEndTime(long value) {
    EvlariaDataModelsJNI.GraphItemShine_endTime_set(swigCPtr, this, value);
  }

  public long getStartTime() {
    return EvlariaDataModelsJNI.GraphItemShine_startTime_get(swigCPtr, this);
  }

  public void setStartTime(long value) {
    EvlariaDataModelsJNI.GraphItemShine_startTime_set(swigCPtr, this, value);
  }
}
