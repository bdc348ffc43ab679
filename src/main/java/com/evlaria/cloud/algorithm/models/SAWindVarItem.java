/*
 * Wraps a native SAWindVarItem with an int index, a boolean maxOverThresh and a double maxValue,
 * each read and written through EvlariaDataModelsJNI. The three-argument constructor fills all
 * fields in one native call, while the empty one sets none of them from Java.
 */
package com.evlaria.cloud.algorithm.models;

public class SAWindVarItem {
  /**
   * Set to true by both public constructors; delete clears it before freeing, so the record is
   * freed at most once.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAWindVarItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAWindVarItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAWindVarItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setIndex(int value) {
    EvlariaDataModelsJNI.SAWindVarItem_index_set(swigCPtr, this, value);
  }

  public int getIndex() {
    return EvlariaDataModelsJNI.SAWindVarItem_index_get(swigCPtr, this);
  }

  public void setMaxOverThresh(boolean value) {
    EvlariaDataModelsJNI.SAWindVarItem_maxOverThresh_set(swigCPtr, this, value);
  }

  public boolean getMaxOverThresh() {
    return EvlariaDataModelsJNI.SAWindVarItem_maxOverThresh_get(swigCPtr, this);
  }

  public void setMaxValue(double value) {
    EvlariaDataModelsJNI.SAWindVarItem_maxValue_set(swigCPtr, this, value);
  }

  public double getMaxValue() {
    return EvlariaDataModelsJNI.SAWindVarItem_maxValue_get(swigCPtr, this);
  }

  public SAWindVarItem() {
    this(EvlariaDataModelsJNI.new_SAWindVarItem__SWIG_0(), true);
  }

  /**
   * The new wrapper owns the record, so delete or finalize frees it.
   */
  public SAWindVarItem(int index, boolean maxOverThresh, double maxValue) {
    this(EvlariaDataModelsJNI.new_SAWindVarItem__SWIG_1(index, maxOverThresh, maxValue), true);
  }

}
