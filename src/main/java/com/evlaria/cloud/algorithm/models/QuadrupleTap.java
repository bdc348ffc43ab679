/*
 * Wraps a native record with an event-type field and a timestamp field, reached through a long
 * handle under the same rules as the other owning wrappers: delete() frees the native object only
 * when this wrapper owns it, then zeroes the handle. Setters pass the raw handle of the given
 * pointer wrapper. Getters wrap the returned handle in a new pointer object, passing true as its
 * second argument. The constructors pass zero, one or two field handles, or a wrapper handle, to
 * the matching native constructor, and always take ownership of the result.
 */
package com.evlaria.cloud.algorithm.models;

public class QuadrupleTap {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public QuadrupleTap(long paramLong, boolean paramBoolean) {
    swigCMemOwn = paramBoolean;
    swigCPtr = paramLong;
  }

  public static long getCPtr(QuadrupleTap quadrupleTap) {
    long res;
    if (quadrupleTap == null) {
      res = 0L;
    } else {
      res = quadrupleTap.swigCPtr;
    }
    return res;
  }

  @Override
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0L) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_QuadrupleTap(swigCPtr);
      }
      swigCPtr = 0L;
    }
  }

  /**
   * A null argument reaches the native call as handle 0, through getCPtr.
   */
  public void setEventType(SWIGTYPE_p_uint8_t eventType) {
    EvlariaDataModelsJNI.QuadrupleTap_eventType_set(swigCPtr, this,
        SWIGTYPE_p_uint8_t.getCPtr(eventType));
  }

  public SWIGTYPE_p_uint8_t getEventType() {
    long cPtr = EvlariaDataModelsJNI.QuadrupleTap_eventType_get(swigCPtr, this);
    return new SWIGTYPE_p_uint8_t(cPtr, true);
  }

  public void setTimestamp(SWIGTYPE_p_uint32_t timestamp) {
    EvlariaDataModelsJNI.QuadrupleTap_timestamp_set(swigCPtr, this,
        SWIGTYPE_p_uint32_t.getCPtr(timestamp));
  }

  public SWIGTYPE_p_uint32_t getTimestamp() {
    long cPtr = EvlariaDataModelsJNI.QuadrupleTap_timestamp_get(swigCPtr, this);
    return new SWIGTYPE_p_uint32_t(cPtr, true);
  }

  /**
   * Either argument may be null and is then passed as handle 0.
   */
  public QuadrupleTap(SWIGTYPE_p_uint8_t eventType, SWIGTYPE_p_uint32_t timestamp) {
    this(EvlariaDataModelsJNI.new_QuadrupleTap__SWIG_0(SWIGTYPE_p_uint8_t.getCPtr(eventType),
        SWIGTYPE_p_uint32_t.getCPtr(timestamp)), true);
  }

  public QuadrupleTap(SWIGTYPE_p_uint8_t eventType) {
    this(EvlariaDataModelsJNI.new_QuadrupleTap__SWIG_1(SWIGTYPE_p_uint8_t.getCPtr(eventType)), true);
  }

  public QuadrupleTap() {
    this(EvlariaDataModelsJNI.new_QuadrupleTap__SWIG_2(), true);
  }

  public QuadrupleTap(SWIGTYPE_p_QuadrupleTapWrapper other) {
    this(EvlariaDataModelsJNI.new_QuadrupleTap__SWIG_3(
        SWIGTYPE_p_QuadrupleTapWrapper.getCPtr(other)), true);
  }

  /**
   * The wrapper's two-argument constructor ignores its boolean, so the returned object only holds
   * the handle and never frees it.
   */
  public SWIGTYPE_p_QuadrupleTapWrapper toQuadrupleTapWrapper() {
    long cPtr = EvlariaDataModelsJNI.QuadrupleTap_toQuadrupleTapWrapper(swigCPtr, this);
    return new SWIGTYPE_p_QuadrupleTapWrapper(cPtr, true);
  }
}
