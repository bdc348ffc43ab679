/*
 * Holds a flag and three doubles, maxOverThresh, valX, valY and valZ, in native memory, each
 * reached through its own JNI getter and setter. It can be built empty or from all four values,
 * and maxValue asks native code for a single derived number. Ownership, getCPtr and delete behave
 * as in ResetInfo.
 */
package com.evlaria.cloud.algorithm.models;

public class SAMontionResult {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAMontionResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAMontionResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native free stops a repeated delete, or the finalizer after
   * it, from freeing twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAMontionResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setMaxOverThresh(boolean value) {
    EvlariaDataModelsJNI.SAMontionResult_maxOverThresh_set(swigCPtr, this, value);
  }

  public boolean getMaxOverThresh() {
    return EvlariaDataModelsJNI.SAMontionResult_maxOverThresh_get(swigCPtr, this);
  }

  public void setValX(double value) {
    EvlariaDataModelsJNI.SAMontionResult_valX_set(swigCPtr, this, value);
  }

  public double getValX() {
    return EvlariaDataModelsJNI.SAMontionResult_valX_get(swigCPtr, this);
  }

  public void setValY(double value) {
    EvlariaDataModelsJNI.SAMontionResult_valY_set(swigCPtr, this, value);
  }

  public double getValY() {
    return EvlariaDataModelsJNI.SAMontionResult_valY_get(swigCPtr, this);
  }

  public void setValZ(double value) {
    EvlariaDataModelsJNI.SAMontionResult_valZ_set(swigCPtr, this, value);
  }

  public double getValZ() {
    return EvlariaDataModelsJNI.SAMontionResult_valZ_get(swigCPtr, this);
  }

  public SAMontionResult() {
    this(EvlariaDataModelsJNI.new_SAMontionResult__SWIG_0(), true);
  }

  /**
   * The parameter order is flag first, then x, y, z; the three doubles can be swapped with no
   * compile error.
   */
  public SAMontionResult(boolean overThresh, double x, double y, double z) {
    this(EvlariaDataModelsJNI.new_SAMontionResult__SWIG_1(overThresh, x, y, z), true);
  }

  /**
   * Computed by native code on each call; no Java field stores the result, so call it again after
   * a setter runs.
   */
  public double maxValue() {
    return EvlariaDataModelsJNI.SAMontionResult_maxValue(swigCPtr, this);
  }

}
