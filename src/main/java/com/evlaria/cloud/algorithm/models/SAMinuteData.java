/*
 * Keeps a record of four int fields, timestamp, step, variance and tilt, in native memory, each
 * read and written through its own JNI call. It can be built empty, from the four values, or from
 * a SWIGTYPE_p_SAMinuteDataWrapper, and toSAMinuteDataWrapper converts back the other way.
 * Ownership, getCPtr and delete behave as in ResetInfo.
 */
package com.evlaria.cloud.algorithm.models;

public class SAMinuteData {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAMinuteData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAMinuteData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * A borrowed handle only has its pointer zeroed; an owned one is freed once, since the flag is
   * cleared before the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAMinuteData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTimestamp(int value) {
    EvlariaDataModelsJNI.SAMinuteData_timestamp_set(swigCPtr, this, value);
  }

  public int getTimestamp() {
    return EvlariaDataModelsJNI.SAMinuteData_timestamp_get(swigCPtr, this);
  }

  public void setStep(int value) {
    EvlariaDataModelsJNI.SAMinuteData_step_set(swigCPtr, this, value);
  }

  public int getStep() {
    return EvlariaDataModelsJNI.SAMinuteData_step_get(swigCPtr, this);
  }

  public void setVariance(int value) {
    EvlariaDataModelsJNI.SAMinuteData_variance_set(swigCPtr, this, value);
  }

  public int getVariance() {
    return EvlariaDataModelsJNI.SAMinuteData_variance_get(swigCPtr, this);
  }

  public void setTilt(int value) {
    EvlariaDataModelsJNI.SAMinuteData_tilt_set(swigCPtr, this, value);
  }

  public int getTilt() {
    return EvlariaDataModelsJNI.SAMinuteData_tilt_get(swigCPtr, this);
  }

  public SAMinuteData() {
    this(EvlariaDataModelsJNI.new_SAMinuteData__SWIG_0(), true);
  }

  /**
   * All four parameters are ints in the order timestamp, step, variance, tilt, so swapped
   * arguments compile quietly: SAMinuteData(t, 120, 5, 30) sets step to 120 and tilt to 30.
   */
  public SAMinuteData(int timestamp, int step, int variance, int tilt) {
    this(EvlariaDataModelsJNI.new_SAMinuteData__SWIG_1(timestamp, step, variance, tilt), true);
  }

  public SAMinuteData(SWIGTYPE_p_SAMinuteDataWrapper minuteDataWrapper) {
    // A null wrapper is passed to the native constructor as pointer 0.
    this(EvlariaDataModelsJNI.new_SAMinuteData__SWIG_2(SWIGTYPE_p_SAMinuteDataWrapper.getCPtr(minuteDataWrapper)), true);
  }

  public SWIGTYPE_p_SAMinuteDataWrapper toSAMinuteDataWrapper() {
    // Every call builds a new wrapper handle with ownership true.
    return new SWIGTYPE_p_SAMinuteDataWrapper(EvlariaDataModelsJNI.SAMinuteData_toSAMinuteDataWrapper(swigCPtr, this), true);
  }

}
