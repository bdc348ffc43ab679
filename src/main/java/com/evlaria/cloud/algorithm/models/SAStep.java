/*
 * Wraps one native SAStep record behind a raw pointer, reading and writing its valid, position,
 * startPoint, pdaStep and autocorr fields through EvlariaDataModelsJNI. The swigCMemOwn flag
 * decides whether delete, called by hand or from finalize, frees that record.
 */
package com.evlaria.cloud.algorithm.models;

public class SAStep {
  /**
   * True only when this wrapper must free the native record; delete clears it before freeing, so a
   * second call frees nothing.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAStep(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so an absent object can still be passed to native calls.
   */
  public static long getCPtr(SAStep obj) {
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
        EvlariaDataModelsJNI.delete_SAStep(swigCPtr);
      }
      // The pointer is dropped even for records this wrapper does not own, so it stops pointing at
      // them.
      swigCPtr = 0;
    }
  }

  public void setValid(boolean value) {
    EvlariaDataModelsJNI.SAStep_valid_set(swigCPtr, this, value);
  }

  public boolean getValid() {
    return EvlariaDataModelsJNI.SAStep_valid_get(swigCPtr, this);
  }

  public void setPosition(int value) {
    EvlariaDataModelsJNI.SAStep_position_set(swigCPtr, this, value);
  }

  public int getPosition() {
    return EvlariaDataModelsJNI.SAStep_position_get(swigCPtr, this);
  }

  public void setStartPoint(int value) {
    EvlariaDataModelsJNI.SAStep_startPoint_set(swigCPtr, this, value);
  }

  public int getStartPoint() {
    return EvlariaDataModelsJNI.SAStep_startPoint_get(swigCPtr, this);
  }

  public void setPdaStep(int value) {
    EvlariaDataModelsJNI.SAStep_pdaStep_set(swigCPtr, this, value);
  }

  public int getPdaStep() {
    return EvlariaDataModelsJNI.SAStep_pdaStep_get(swigCPtr, this);
  }

  public void setAutocorr(SWIGTYPE_p_std__vectorT_std__vectorT_double_t_t value) {
    EvlariaDataModelsJNI.SAStep_autocorr_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_std__vectorT_double_t_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_std__vectorT_double_t_t getAutocorr() {
    long cPtr = EvlariaDataModelsJNI.SAStep_autocorr_get(swigCPtr, this);
    // The vector wrapper is built with ownership false, so it never frees the field; a 0 pointer
    // becomes null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_std__vectorT_double_t_t(cPtr, false);
  }

  public SAStep() {
    this(EvlariaDataModelsJNI.new_SAStep__SWIG_0(), true);
  }

  /**
   * The new wrapper owns the native record made from s.
   */
  public SAStep(SAStep s) {
    this(EvlariaDataModelsJNI.new_SAStep__SWIG_1(SAStep.getCPtr(s), s), true);
  }

}
