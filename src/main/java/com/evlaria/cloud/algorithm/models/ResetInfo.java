/*
 * Wraps one native reset record behind the long address in swigCPtr, and every constructor, getter
 * and setter forwards to a static native method in EvlariaDataModelsJNI. A handle either owns its
 * native object, as each public value constructor here makes it, or only borrows it when built
 * with cMemoryOwn false; delete frees memory only for owners. Field values cross as SWIGTYPE_p_
 * handles rather than Java numbers. toResetInfoWrapper and the SWIGTYPE_p_ResetInfoWrapper
 * constructor convert to and from the wrapper form.
 */
package com.evlaria.cloud.algorithm.models;

/**
 * Java handle on a native ResetInfo. The field values live only on the native side and are reached
 * through EvlariaDataModelsJNI.
 */
public class ResetInfo {
  /**
   * True while this handle must free the native object; delete clears it before freeing, so the
   * free runs at most once.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address, set to 0 once delete has run; later calls still pass that 0 to the native
   * side.
   */
  private long swigCPtr;

  public ResetInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null handle, so a null argument reaches native code as a zero pointer.
   */
  public static long getCPtr(ResetInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Lets the garbage collector release an owning handle's native object; after an explicit delete
   * it finds swigCPtr at 0 and does nothing.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a finalizer and an explicit call cannot both see a nonzero pointer and
   * free it twice; a borrowed handle only has its pointer zeroed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ResetInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setResetCode(SWIGTYPE_p_uint8_t value) {
    // Passing this along with the pointer keeps the handle reachable for the whole native call, so
    // finalize cannot delete the object mid-call.
    EvlariaDataModelsJNI.ResetInfo_resetCode_set(swigCPtr, this, SWIGTYPE_p_uint8_t.getCPtr(value));
  }

  public SWIGTYPE_p_uint8_t getResetCode() {
    // Each call builds a new handle with ownership true, so two gets return two distinct Java
    // objects.
    return new SWIGTYPE_p_uint8_t(EvlariaDataModelsJNI.ResetInfo_resetCode_get(swigCPtr, this), true);
  }

  public void setTimestamp(SWIGTYPE_p_uint32_t value) {
    EvlariaDataModelsJNI.ResetInfo_timestamp_set(swigCPtr, this, SWIGTYPE_p_uint32_t.getCPtr(value));
  }

  public SWIGTYPE_p_uint32_t getTimestamp() {
    return new SWIGTYPE_p_uint32_t(EvlariaDataModelsJNI.ResetInfo_timestamp_get(swigCPtr, this), true);
  }

  public void setTimestampMillisec(SWIGTYPE_p_uint16_t value) {
    EvlariaDataModelsJNI.ResetInfo_timestampMillisec_set(swigCPtr, this, SWIGTYPE_p_uint16_t.getCPtr(value));
  }

  public SWIGTYPE_p_uint16_t getTimestampMillisec() {
    return new SWIGTYPE_p_uint16_t(EvlariaDataModelsJNI.ResetInfo_timestampMillisec_get(swigCPtr, this), true);
  }

  public void setTimezoneOffset(SWIGTYPE_p_int16_t value) {
    EvlariaDataModelsJNI.ResetInfo_timezoneOffset_set(swigCPtr, this, SWIGTYPE_p_int16_t.getCPtr(value));
  }

  public SWIGTYPE_p_int16_t getTimezoneOffset() {
    return new SWIGTYPE_p_int16_t(EvlariaDataModelsJNI.ResetInfo_timezoneOffset_get(swigCPtr, this), true);
  }

  /**
   * Overloads taking four down to zero arguments each drop the trailing fields and call a separate
   * native constructor; the dropped fields are filled in natively.
   */
  public ResetInfo(SWIGTYPE_p_uint8_t resetCode, SWIGTYPE_p_uint32_t timestamp, SWIGTYPE_p_uint16_t timestampMillisec, SWIGTYPE_p_uint16_t timezoneOffset) {
    this(EvlariaDataModelsJNI.new_ResetInfo__SWIG_0(SWIGTYPE_p_uint8_t.getCPtr(resetCode), SWIGTYPE_p_uint32_t.getCPtr(timestamp), SWIGTYPE_p_uint16_t.getCPtr(timestampMillisec), SWIGTYPE_p_uint16_t.getCPtr(timezoneOffset)), true);
  }

  public ResetInfo(SWIGTYPE_p_uint8_t resetCode, SWIGTYPE_p_uint32_t timestamp, SWIGTYPE_p_uint16_t timestampMillisec) {
    this(EvlariaDataModelsJNI.new_ResetInfo__SWIG_1(SWIGTYPE_p_uint8_t.getCPtr(resetCode), SWIGTYPE_p_uint32_t.getCPtr(timestamp), SWIGTYPE_p_uint16_t.getCPtr(timestampMillisec)), true);
  }

  public ResetInfo(SWIGTYPE_p_uint8_t resetCode, SWIGTYPE_p_uint32_t timestamp) {
    this(EvlariaDataModelsJNI.new_ResetInfo__SWIG_2(SWIGTYPE_p_uint8_t.getCPtr(resetCode), SWIGTYPE_p_uint32_t.getCPtr(timestamp)), true);
  }

  public ResetInfo(SWIGTYPE_p_uint8_t resetCode) {
    this(EvlariaDataModelsJNI.new_ResetInfo__SWIG_3(SWIGTYPE_p_uint8_t.getCPtr(resetCode)), true);
  }

  public ResetInfo() {
    this(EvlariaDataModelsJNI.new_ResetInfo__SWIG_4(), true);
  }

  public ResetInfo(SWIGTYPE_p_ResetInfoWrapper rstInfo) {
    this(EvlariaDataModelsJNI.new_ResetInfo__SWIG_5(SWIGTYPE_p_ResetInfoWrapper.getCPtr(rstInfo)), true);
  }

  public SWIGTYPE_p_ResetInfoWrapper toResetInfoWrapper() {
    return new SWIGTYPE_p_ResetInfoWrapper(EvlariaDataModelsJNI.ResetInfo_toResetInfoWrapper(swigCPtr, this), true);
  }

}
