/*
 * Wraps a native per-minute activity record through JNI handles. The Java object holds only an
 * address, and every getter, setter, add and conversion passes that address to
 * EvlariaDataModelsJNI, so the data itself stays on the native side. The convenience constructors
 * allocate a new native record and take ownership of it, while the handle constructor can also
 * wrap memory that belongs elsewhere. Collection getters return non-owning views into the record,
 * so those views depend on this object not having been deleted. delete, called explicitly or from
 * finalize, releases owned memory once and leaves the handle at zero.
 */
package com.evlaria.cloud.algorithm.models;

public class PerMinActShine {
  /**
   * Native address of the wrapped record; it is zero after delete has run, or when the wrapper was
   * built from a zero handle.
   */
  private long swigCPtr;
  /**
   * True only when this wrapper is responsible for freeing the native record; views such as those
   * returned by PerMinActShineVect.get carry false.
   */
  protected boolean swigCMemOwn;

  /**
   * Adopts an existing native address without allocating anything; pass true only if this wrapper
   * should free that memory, otherwise the memory must outlive the wrapper.
   */
  public PerMinActShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Unwraps an object for JNI calls and maps a null wrapper to a zero address, so callers need no
   * null check of their own.
   */
  public static long getCPtr(PerMinActShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native record when the garbage collector reclaims an owning wrapper that was never
   * deleted explicitly.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the record; any later
   * call does nothing because the handle is already zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the native free, so no later path can attempt a second free.
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_PerMinActShine(swigCPtr);
      }
      // The handle is zeroed for non-owning views as well, which detaches them without touching
      // memory that belongs to another object.
      swigCPtr = 0;
    }
  }

  /**
   * Passing this alongside the handle keeps the wrapper reachable during the native call, so the
   * finalizer cannot free the record partway through; every accessor below uses the same pattern.
   */
  public void setStartTime(int value) {
    EvlariaDataModelsJNI.PerMinActShine_startTime_set(swigCPtr, this, value);
  }

  public int getStartTime() {
    return EvlariaDataModelsJNI.PerMinActShine_startTime_get(swigCPtr, this);
  }

  public void setAbsoluteFileNumber(SWIGTYPE_p_uint16_t value) {
    EvlariaDataModelsJNI.PerMinActShine_absoluteFileNumber_set(swigCPtr, this, SWIGTYPE_p_uint16_t.getCPtr(value));
  }

  public SWIGTYPE_p_uint16_t getAbsoluteFileNumber() {
    // The result wrapper is marked as owning the returned native value, unlike the collection
    // getters below.
    return new SWIGTYPE_p_uint16_t(EvlariaDataModelsJNI.PerMinActShine_absoluteFileNumber_get(swigCPtr, this), true);
  }

  public void setTimezoneOffsetInMinute(int value) {
    EvlariaDataModelsJNI.PerMinActShine_timezoneOffsetInMinute_set(swigCPtr, this, value);
  }

  public int getTimezoneOffsetInMinute() {
    return EvlariaDataModelsJNI.PerMinActShine_timezoneOffsetInMinute_get(swigCPtr, this);
  }

  public void setSteps(LongVect value) {
    // A null value reaches the native setter as a zero address through getCPtr.
    EvlariaDataModelsJNI.PerMinActShine_steps_set(swigCPtr, this, LongVect.getCPtr(value), value);
  }

  public LongVect getSteps() {
    // A zero address from the native side becomes null. Otherwise the LongVect is a non-owning
    // view of this record's field, so deleting it frees nothing, and it must not be used after
    // this record is deleted.
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_steps_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVect(cPtr, false);
  }

  public void setPoints(LongVect value) {
    EvlariaDataModelsJNI.PerMinActShine_points_set(swigCPtr, this, LongVect.getCPtr(value), value);
  }

  public LongVect getPoints() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_points_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVect(cPtr, false);
  }

  public void setVariances(LongVect value) {
    EvlariaDataModelsJNI.PerMinActShine_variances_set(swigCPtr, this, LongVect.getCPtr(value), value);
  }

  public LongVect getVariances() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_variances_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVect(cPtr, false);
  }

  public void setMaxVariances(LongVect value) {
    EvlariaDataModelsJNI.PerMinActShine_maxVariances_set(swigCPtr, this, LongVect.getCPtr(value), value);
  }

  public LongVect getMaxVariances() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_maxVariances_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVect(cPtr, false);
  }

  public void setTripletapCount(LongVect value) {
    EvlariaDataModelsJNI.PerMinActShine_tripletapCount_set(swigCPtr, this, LongVect.getCPtr(value), value);
  }

  public LongVect getTripletapCount() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_tripletapCount_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVect(cPtr, false);
  }

  public void setDoubleTapCount(LongVect value) {
    EvlariaDataModelsJNI.PerMinActShine_doubleTapCount_set(swigCPtr, this, LongVect.getCPtr(value), value);
  }

  public LongVect getDoubleTapCount() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_doubleTapCount_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVect(cPtr, false);
  }

  public void setGoalTrackingID(LongVectVect value) {
    EvlariaDataModelsJNI.PerMinActShine_goalTrackingID_set(swigCPtr, this, LongVectVect.getCPtr(value), value);
  }

  public LongVectVect getGoalTrackingID() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_goalTrackingID_get(swigCPtr, this);
    return (cPtr == 0) ? null : new LongVectVect(cPtr, false);
  }

  public void setTagLists(TagFlashVect value) {
    EvlariaDataModelsJNI.PerMinActShine_tagLists_set(swigCPtr, this, TagFlashVect.getCPtr(value), value);
  }

  public TagFlashVect getTagLists() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_tagLists_get(swigCPtr, this);
    return (cPtr == 0) ? null : new TagFlashVect(cPtr, false);
  }

  public void setLapList(lap_stats_t_vect value) {
    EvlariaDataModelsJNI.PerMinActShine_lapList_set(swigCPtr, this, lap_stats_t_vect.getCPtr(value), value);
  }

  public lap_stats_t_vect getLapList() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_lapList_get(swigCPtr, this);
    return (cPtr == 0) ? null : new lap_stats_t_vect(cPtr, false);
  }

  public void setLapMarker(lap_marker_t_vect value) {
    EvlariaDataModelsJNI.PerMinActShine_lapMarker_set(swigCPtr, this, lap_marker_t_vect.getCPtr(value), value);
  }

  public lap_marker_t_vect getLapMarker() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_lapMarker_get(swigCPtr, this);
    return (cPtr == 0) ? null : new lap_marker_t_vect(cPtr, false);
  }

  public void setEntryTypeSkip(Uint8Map value) {
    EvlariaDataModelsJNI.PerMinActShine_entryTypeSkip_set(swigCPtr, this, Uint8Map.getCPtr(value), value);
  }

  public Uint8Map getEntryTypeSkip() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_entryTypeSkip_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Uint8Map(cPtr, false);
  }

  public void setResets(ResetInfoVect value) {
    EvlariaDataModelsJNI.PerMinActShine_resets_set(swigCPtr, this, ResetInfoVect.getCPtr(value), value);
  }

  public ResetInfoVect getResets() {
    long cPtr = EvlariaDataModelsJNI.PerMinActShine_resets_get(swigCPtr, this);
    return (cPtr == 0) ? null : new ResetInfoVect(cPtr, false);
  }

  public PerMinActShine(int startTime, int timezoneOffsetInMinute) {
    // Each convenience constructor calls its own native constructor and owns the new record; the
    // shorter overloads pass fewer fields.
    this(EvlariaDataModelsJNI.new_PerMinActShine__SWIG_0(startTime, timezoneOffsetInMinute), true);
  }

  public PerMinActShine(int startTime) {
    this(EvlariaDataModelsJNI.new_PerMinActShine__SWIG_1(startTime), true);
  }

  public PerMinActShine() {
    this(EvlariaDataModelsJNI.new_PerMinActShine__SWIG_2(), true);
  }

  public void set(int startTime) {
    EvlariaDataModelsJNI.PerMinActShine_set(swigCPtr, this, startTime);
  }

  public void add(int timeOffset, int step, int points, int goalTrackingID, int variance, TagFlash tag) {
    // tag is converted through swigValue, so a null tag throws NullPointerException before
    // anything reaches native code.
    EvlariaDataModelsJNI.PerMinActShine_add__SWIG_0(swigCPtr, this, timeOffset, step, points, goalTrackingID, variance, tag.swigValue());
  }

  /**
   * The range form takes a start and an end instead of a single time offset, and it carries no
   * goal-tracking ID or tag.
   */
  public void add(int start, int end, int step, int points, int variance) {
    EvlariaDataModelsJNI.PerMinActShine_add__SWIG_1(swigCPtr, this, start, end, step, points, variance);
  }

  public void add(int timeOffset, int step, int points, int goalTrackingID, int variance, int maxVariance, LongVect triple, TagFlash tag) {
    // A null triple is passed as a zero address; the triple-taking overloads differ only in
    // whether maxVariance and tag are supplied.
    EvlariaDataModelsJNI.PerMinActShine_add__SWIG_2(swigCPtr, this, timeOffset, step, points, goalTrackingID, variance, maxVariance, LongVect.getCPtr(triple), triple, tag.swigValue());
  }

  public void add(int timeOffset, int step, int points, int goalTrackingID, int variance, int maxVariance, LongVect triple) {
    EvlariaDataModelsJNI.PerMinActShine_add__SWIG_3(swigCPtr, this, timeOffset, step, points, goalTrackingID, variance, maxVariance, LongVect.getCPtr(triple), triple);
  }

  public void add(int timeOffset, int step, int points, int goalTrackingID, int variance, LongVect triple, TagFlash tag) {
    EvlariaDataModelsJNI.PerMinActShine_add__SWIG_4(swigCPtr, this, timeOffset, step, points, goalTrackingID, variance, LongVect.getCPtr(triple), triple, tag.swigValue());
  }

  public void add(int timeOffset, int step, int points, int goalTrackingID, int variance, LongVect triple) {
    EvlariaDataModelsJNI.PerMinActShine_add__SWIG_5(swigCPtr, this, timeOffset, step, points, goalTrackingID, variance, LongVect.getCPtr(triple), triple);
  }

  public void addLap(lap_stats_2_t lap) {
    // The lap is passed by address together with the object itself, which keeps it reachable
    // during the call.
    EvlariaDataModelsJNI.PerMinActShine_addLap(swigCPtr, this, lap_stats_2_t.getCPtr(lap), lap);
  }

  public void addMaker(lap_marker_2_t marker) {
    EvlariaDataModelsJNI.PerMinActShine_addMaker(swigCPtr, this, lap_marker_2_t.getCPtr(marker), marker);
  }

  public int getNumMin() {
    return EvlariaDataModelsJNI.PerMinActShine_getNumMin(swigCPtr, this);
  }

  public int endTime() {
    return EvlariaDataModelsJNI.PerMinActShine_endTime(swigCPtr, this);
  }

  public SWIGTYPE_p_PerMinActShineWrapper toPerMinActShineWrapper() {
    // The returned handle wrapper is marked as owning the conversion result; the constructor below
    // builds a new owned record from such a handle.
    return new SWIGTYPE_p_PerMinActShineWrapper(EvlariaDataModelsJNI.PerMinActShine_toPerMinActShineWrapper(swigCPtr, this), true);
  }

  public PerMinActShine(SWIGTYPE_p_PerMinActShineWrapper obj) {
    this(EvlariaDataModelsJNI.new_PerMinActShine__SWIG_3(SWIGTYPE_p_PerMinActShineWrapper.getCPtr(obj)), true);
  }

}
