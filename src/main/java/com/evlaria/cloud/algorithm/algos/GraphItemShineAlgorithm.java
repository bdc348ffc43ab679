/*
 * Wraps a native graph-building object. The constructor allocates and owns it, buildGraphItems
 * passes its address with each vector, and delete() or finalization frees it once.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.GraphItemShineVect;

public class GraphItemShineAlgorithm {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected GraphItemShineAlgorithm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(GraphItemShineAlgorithm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_GraphItemShineAlgorithm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Passes this instance's address, so calling after delete() hands native code address 0; the int
   * result is the native return value, unchanged.
   */
  public int buildGraphItems(ActivityShineVect minute_acts, GraphItemShineVect day_graph_act_lis, GraphItemShineVect dad_graph_act_lis) {
    return EvlariaDataModelsJNI.GraphItemShineAlgorithm_buildGraphItems(swigCPtr, this, ActivityShineVect.getCPtr(minute_acts), minute_acts, GraphItemShineVect.getCPtr(day_graph_act_lis), day_graph_act_lis, GraphItemShineVect.getCPtr(dad_graph_act_lis), dad_graph_act_lis);
  }
  
  public GraphItemShineAlgorithm() {
    this(EvlariaDataModelsJNI.new_GraphItemShineAlgorithm(), true);
  }
  
}
