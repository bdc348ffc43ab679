/*
 * Wraps a native user profile of display unit, age, height, weight and gender through JNI. Fields
 * are read and written one at a time on the native record. The enum fields cross the boundary as
 * integer codes, going out through swigValue and coming back through swigToEnum. Constructors
 * allocate and own a new native record, built either from leading field values or from a profile
 * wrapper handle.
 */
package com.evlaria.cloud.algorithm.models;

public class ProfileShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public ProfileShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ProfileShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees the record only if this wrapper owns it, and only once; zeroing the handle makes any
   * repeated call do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ProfileShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setDisplayUnit(UnitSystemShine value) {
    // A null value throws NullPointerException when swigValue is called, before the native setter
    // runs.
    EvlariaDataModelsJNI.ProfileShine_displayUnit_set(swigCPtr, this, value.swigValue());
  }

  public UnitSystemShine getDisplayUnit() {
    return UnitSystemShine.swigToEnum(EvlariaDataModelsJNI.ProfileShine_displayUnit_get(swigCPtr, this));
  }

  /**
   * Age is carried as a long by the accessors, while the constructors take an int.
   */
  public void setAge(long value) {
    EvlariaDataModelsJNI.ProfileShine_age_set(swigCPtr, this, value);
  }

  public long getAge() {
    return EvlariaDataModelsJNI.ProfileShine_age_get(swigCPtr, this);
  }

  public void setHeight(float value) {
    EvlariaDataModelsJNI.ProfileShine_height_set(swigCPtr, this, value);
  }

  public float getHeight() {
    return EvlariaDataModelsJNI.ProfileShine_height_get(swigCPtr, this);
  }

  public void setWeight(float value) {
    EvlariaDataModelsJNI.ProfileShine_weight_set(swigCPtr, this, value);
  }

  public float getWeight() {
    return EvlariaDataModelsJNI.ProfileShine_weight_get(swigCPtr, this);
  }

  public void setGender(GenderShine value) {
    EvlariaDataModelsJNI.ProfileShine_gender_set(swigCPtr, this, value.swigValue());
  }

  public GenderShine getGender() {
    return GenderShine.swigToEnum(EvlariaDataModelsJNI.ProfileShine_gender_get(swigCPtr, this));
  }

  public ProfileShine(UnitSystemShine displayUnit, int age, float height, float weight, GenderShine gender) {
    // The overloads form a chain in which each one drops the last field and calls a separate
    // native constructor, so only a leading run of fields can be supplied.
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_0(displayUnit.swigValue(), age, height, weight, gender.swigValue()), true);
  }

  public ProfileShine(UnitSystemShine displayUnit, int age, float height, float weight) {
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_1(displayUnit.swigValue(), age, height, weight), true);
  }

  public ProfileShine(UnitSystemShine displayUnit, int age, float height) {
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_2(displayUnit.swigValue(), age, height), true);
  }

  public ProfileShine(UnitSystemShine displayUnit, int age) {
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_3(displayUnit.swigValue(), age), true);
  }

  public ProfileShine(UnitSystemShine displayUnit) {
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_4(displayUnit.swigValue()), true);
  }

  public ProfileShine() {
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_5(), true);
  }

  public ProfileShine(SWIGTYPE_p_ProfileShineWrapper obj) {
    // Builds an owned record from a profile wrapper handle; a null obj becomes a zero address.
    this(EvlariaDataModelsJNI.new_ProfileShine__SWIG_6(SWIGTYPE_p_ProfileShineWrapper.getCPtr(obj)), true);
  }

}
