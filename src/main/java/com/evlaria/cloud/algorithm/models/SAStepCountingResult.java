/*
 * Wraps a native SAStepCountingResult holding two vectors, vars of SAWindVarItem and steps of
 * SAStep, reached only through opaque pointer wrappers. Setters hand the native side a vector's
 * pointer; getters return a non-owning wrapper over the field.
 */
package com.evlaria.cloud.algorithm.models;

public class SAStepCountingResult {
  /**
   * When true, delete frees the native result; it is cleared first, so the free happens once.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAStepCountingResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAStepCountingResult obj) {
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
        EvlariaDataModelsJNI.delete_SAStepCountingResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setVars(SWIGTYPE_p_std__vectorT_SAWindVarItem_t value) {
    EvlariaDataModelsJNI.SAStepCountingResult_vars_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_SAWindVarItem_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_SAWindVarItem_t getVars() {
    long cPtr = EvlariaDataModelsJNI.SAStepCountingResult_vars_get(swigCPtr, this);
    // Built with ownership false, so this wrapper never frees the field; a 0 pointer gives null.
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_SAWindVarItem_t(cPtr, false);
  }

  /**
   * A null argument is passed on as pointer 0 through getCPtr.
   */
  public void setSteps(SWIGTYPE_p_std__vectorT_SAStep_t value) {
    EvlariaDataModelsJNI.SAStepCountingResult_steps_set(swigCPtr, this, SWIGTYPE_p_std__vectorT_SAStep_t.getCPtr(value));
  }

  public SWIGTYPE_p_std__vectorT_SAStep_t getSteps() {
    long cPtr = EvlariaDataModelsJNI.SAStepCountingResult_steps_get(swigCPtr, this);
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__vectorT_SAStep_t(cPtr, false);
  }

  public SAStepCountingResult() {
    this(EvlariaDataModelsJNI.new_SAStepCountingResult(), true);
  }

}
