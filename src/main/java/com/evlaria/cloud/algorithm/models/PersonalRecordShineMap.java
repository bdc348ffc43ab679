/*
 * Java handle on a native map from String keys to SWIGTYPE_p_PersonalRecordShine addresses; each
 * method passes the stored address swigCPtr, and this, to the matching EvlariaDataModelsJNI call.
 * The no-argument and copy constructors set swigCMemOwn true, so this object releases that map.
 * The (cPtr, cMemoryOwn) constructor takes ownership from its caller. delete() zeroes the address,
 * and finalize() calls it.
 */
package com.evlaria.cloud.algorithm.models;

public class PersonalRecordShineMap {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public PersonalRecordShineMap(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(PersonalRecordShineMap obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and guarded by swigCPtr != 0, so a second call from user code or the finalizer
   * does nothing. Clearing swigCMemOwn before the native call means an owned map is handed to
   * delete_PersonalRecordShineMap at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_PersonalRecordShineMap(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public PersonalRecordShineMap() {
    this(EvlariaDataModelsJNI.new_PersonalRecordShineMap__SWIG_0(), true);
  }

  public PersonalRecordShineMap(PersonalRecordShineMap rhs) {
    this(EvlariaDataModelsJNI.new_PersonalRecordShineMap__SWIG_1(PersonalRecordShineMap.getCPtr(rhs), rhs), true);
  }

  public long size() {
    return EvlariaDataModelsJNI.PersonalRecordShineMap_size(swigCPtr, this);
  }

  public boolean empty() {
    return EvlariaDataModelsJNI.PersonalRecordShineMap_empty(swigCPtr, this);
  }

  public void clear() {
    EvlariaDataModelsJNI.PersonalRecordShineMap_clear(swigCPtr, this);
  }

  /**
   * The returned wrapper has no delete of its own; it only holds the address returned for key.
   */
  public SWIGTYPE_p_PersonalRecordShine get(String key) {
    return new SWIGTYPE_p_PersonalRecordShine(EvlariaDataModelsJNI.PersonalRecordShineMap_get(swigCPtr, this, key), false);
  }

  public void set(String key, SWIGTYPE_p_PersonalRecordShine x) {
    EvlariaDataModelsJNI.PersonalRecordShineMap_set(swigCPtr, this, key, SWIGTYPE_p_PersonalRecordShine.getCPtr(x));
  }

  public void del(String key) {
    EvlariaDataModelsJNI.PersonalRecordShineMap_del(swigCPtr, this, key);
  }

  public boolean has_key(String key) {
    return EvlariaDataModelsJNI.PersonalRecordShineMap_has_key(swigCPtr, this, key);
  }

}
