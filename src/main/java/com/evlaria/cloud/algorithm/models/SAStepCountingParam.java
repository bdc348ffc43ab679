/*
 * Holds the step-counting settings in a native SAStepCountingParam record and exposes each one as
 * a getter and setter pair over EvlariaDataModelsJNI. Nothing is cached or checked on the Java
 * side: a setter writes straight into the native record and the matching getter reads it back from
 * there. Only the no-argument constructor creates and owns a new record; the pointer constructor
 * can wrap one held elsewhere without owning it.
 */
package com.evlaria.cloud.algorithm.models;

public class SAStepCountingParam {
  /**
   * Decides whether delete frees the native record; it is cleared before the free, so repeated
   * delete or finalize calls free it at most once.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  /**
   * With cMemoryOwn false, this wrapper reads and writes the record but leaves freeing it to its
   * owner.
   */
  public SAStepCountingParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so native calls can receive an absent parameter set.
   */
  public static long getCPtr(SAStepCountingParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs delete when the garbage collector reclaims the wrapper, so an owned record that was not
   * deleted by hand is still freed.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so two threads cannot both see a nonzero pointer and free the record twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAStepCountingParam(swigCPtr);
      }
      // Zeroed whether or not the record was owned, so later accessors no longer carry the old
      // address.
      swigCPtr = 0;
    }
  }

  public void setDefaultStepRate(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_defaultStepRate_set(swigCPtr, this, value);
  }

  public double getDefaultStepRate() {
    return EvlariaDataModelsJNI.SAStepCountingParam_defaultStepRate_get(swigCPtr, this);
  }

  /**
   * varOffset is an int, unlike most settings here, which are doubles.
   */
  public void setVarOffset(int value) {
    EvlariaDataModelsJNI.SAStepCountingParam_varOffset_set(swigCPtr, this, value);
  }

  public int getVarOffset() {
    return EvlariaDataModelsJNI.SAStepCountingParam_varOffset_get(swigCPtr, this);
  }

  public void setFs(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_Fs_set(swigCPtr, this, value);
  }

  public double getFs() {
    return EvlariaDataModelsJNI.SAStepCountingParam_Fs_get(swigCPtr, this);
  }

  /**
   * isMotionWindow is stored as a double, while REP_DETECT_WINDOW, AUTOCORR_WINDOW and PDA_WINDOW
   * are ints.
   */
  public void setIsMotionWindow(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_isMotionWindow_set(swigCPtr, this, value);
  }

  public double getIsMotionWindow() {
    return EvlariaDataModelsJNI.SAStepCountingParam_isMotionWindow_get(swigCPtr, this);
  }

  public void setMotionThreshold(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_motionThreshold_set(swigCPtr, this, value);
  }

  public double getMotionThreshold() {
    return EvlariaDataModelsJNI.SAStepCountingParam_motionThreshold_get(swigCPtr, this);
  }

  public void setMinimumRepLength(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_minimumRepLength_set(swigCPtr, this, value);
  }

  public double getMinimumRepLength() {
    return EvlariaDataModelsJNI.SAStepCountingParam_minimumRepLength_get(swigCPtr, this);
  }

  public void setCorrelationThreshold(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_correlationThreshold_set(swigCPtr, this, value);
  }

  public double getCorrelationThreshold() {
    return EvlariaDataModelsJNI.SAStepCountingParam_correlationThreshold_get(swigCPtr, this);
  }

  public void setCorrelationMaxMinGapThreshold(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_correlationMaxMinGapThreshold_set(swigCPtr, this, value);
  }

  public double getCorrelationMaxMinGapThreshold() {
    return EvlariaDataModelsJNI.SAStepCountingParam_correlationMaxMinGapThreshold_get(swigCPtr, this);
  }

  public void setRepRangeThreshold(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_repRangeThreshold_set(swigCPtr, this, value);
  }

  public double getRepRangeThreshold() {
    return EvlariaDataModelsJNI.SAStepCountingParam_repRangeThreshold_get(swigCPtr, this);
  }

  public void setPeakThresholdRatio(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_peakThresholdRatio_set(swigCPtr, this, value);
  }

  public double getPeakThresholdRatio() {
    return EvlariaDataModelsJNI.SAStepCountingParam_peakThresholdRatio_get(swigCPtr, this);
  }

  public void setStandardOffset(double value) {
    EvlariaDataModelsJNI.SAStepCountingParam_standardOffset_set(swigCPtr, this, value);
  }

  public double getStandardOffset() {
    return EvlariaDataModelsJNI.SAStepCountingParam_standardOffset_get(swigCPtr, this);
  }

  /**
   * The three upper-case settings from here on are int fields, each with its own native getter and
   * setter.
   */
  public void setREP_DETECT_WINDOW(int value) {
    EvlariaDataModelsJNI.SAStepCountingParam_REP_DETECT_WINDOW_set(swigCPtr, this, value);
  }

  public int getREP_DETECT_WINDOW() {
    return EvlariaDataModelsJNI.SAStepCountingParam_REP_DETECT_WINDOW_get(swigCPtr, this);
  }

  public void setAUTOCORR_WINDOW(int value) {
    EvlariaDataModelsJNI.SAStepCountingParam_AUTOCORR_WINDOW_set(swigCPtr, this, value);
  }

  public int getAUTOCORR_WINDOW() {
    return EvlariaDataModelsJNI.SAStepCountingParam_AUTOCORR_WINDOW_get(swigCPtr, this);
  }

  public void setPDA_WINDOW(int value) {
    EvlariaDataModelsJNI.SAStepCountingParam_PDA_WINDOW_set(swigCPtr, this, value);
  }

  public int getPDA_WINDOW() {
    return EvlariaDataModelsJNI.SAStepCountingParam_PDA_WINDOW_get(swigCPtr, this);
  }

  /**
   * Allocates a fresh native record and takes ownership, so delete or finalize will free it.
   */
  public SAStepCountingParam() {
    this(EvlariaDataModelsJNI.new_SAStepCountingParam(), true);
  }

}
