/*
 * Holds three int fields, pos, rep and count, in native memory, each read and written through its
 * own JNI call; it can be built empty or from all three values, and ownership, getCPtr and delete
 * behave as in ResetInfo.
 */
package com.evlaria.cloud.algorithm.models;

public class SAPosRepCount {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAPosRepCount(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAPosRepCount obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * An owned native object is freed at most once, because the flag is cleared first; a borrowed
   * handle only has its pointer zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAPosRepCount(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setPos(int value) {
    EvlariaDataModelsJNI.SAPosRepCount_pos_set(swigCPtr, this, value);
  }

  public int getPos() {
    return EvlariaDataModelsJNI.SAPosRepCount_pos_get(swigCPtr, this);
  }

  public void setRep(int value) {
    EvlariaDataModelsJNI.SAPosRepCount_rep_set(swigCPtr, this, value);
  }

  public int getRep() {
    return EvlariaDataModelsJNI.SAPosRepCount_rep_get(swigCPtr, this);
  }

  public void setCount(int value) {
    EvlariaDataModelsJNI.SAPosRepCount_count_set(swigCPtr, this, value);
  }

  public int getCount() {
    return EvlariaDataModelsJNI.SAPosRepCount_count_get(swigCPtr, this);
  }

  public SAPosRepCount() {
    this(EvlariaDataModelsJNI.new_SAPosRepCount__SWIG_0(), true);
  }

  /**
   * All three parameters are ints in the order pos, rep, count, so SAPosRepCount(2, 3, 10) sets
   * pos 2, rep 3 and count 10, and swapped arguments still compile.
   */
  public SAPosRepCount(int pos, int rep, int count) {
    this(EvlariaDataModelsJNI.new_SAPosRepCount__SWIG_1(pos, rep, count), true);
  }

}
