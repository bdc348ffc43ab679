// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class GraphItemShineVect {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public GraphItemShineVect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(GraphItemShineVect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_GraphItemShineVect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public GraphItemShineVect() {
    this(EvlariaDataModelsJNI.new_GraphItemShineVect__SWIG_0(), true);
  }

  public void add(GraphItemShine x) {
    EvlariaDataModelsJNI.GraphItemShineVect_add(swigCPtr, this, GraphItemShine.getCPtr(x), x);
  }

  public GraphItemShine get(int i) {
    return new GraphItemShine(EvlariaDataModelsJNI.GraphItemShineVect_get(swigCPtr, this, i), false);
  }

  public boolean isEmpty() {
    return EvlariaDataModelsJNI.GraphItemShineVect_isEmpty(swigCPtr, this);
  }

  public long size() {
    return EvlariaDataModelsJNI.GraphItemShineVect_size(swigCPtr, this);
  }
}
