/*
 * Holds one sample of x, y, z and timestamp doubles in native memory, read and written one field
 * per JNI call. No constructor takes the four values, so a caller builds a default sample and then
 * uses the setters, or converts from a SWIGTYPE_p_SAAcceleSampleWrapper. Ownership, getCPtr and
 * delete behave as in ResetInfo.
 */
package com.evlaria.cloud.algorithm.models;

public class SAAcceleSample {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  public SAAcceleSample(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SAAcceleSample obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Clearing swigCMemOwn before the native free means a second delete, or the finalizer running
   * after it, cannot free again.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SAAcceleSample(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Each setter writes straight to native memory; nothing is cached on the Java side, so a get
   * after a set makes a new native call.
   */
  public void setX(double value) {
    EvlariaDataModelsJNI.SAAcceleSample_x_set(swigCPtr, this, value);
  }

  public double getX() {
    return EvlariaDataModelsJNI.SAAcceleSample_x_get(swigCPtr, this);
  }

  public void setY(double value) {
    EvlariaDataModelsJNI.SAAcceleSample_y_set(swigCPtr, this, value);
  }

  public double getY() {
    return EvlariaDataModelsJNI.SAAcceleSample_y_get(swigCPtr, this);
  }

  public void setZ(double value) {
    EvlariaDataModelsJNI.SAAcceleSample_z_set(swigCPtr, this, value);
  }

  public double getZ() {
    return EvlariaDataModelsJNI.SAAcceleSample_z_get(swigCPtr, this);
  }

  public void setTimestamp(double value) {
    EvlariaDataModelsJNI.SAAcceleSample_timestamp_set(swigCPtr, this, value);
  }

  public double getTimestamp() {
    return EvlariaDataModelsJNI.SAAcceleSample_timestamp_get(swigCPtr, this);
  }

  public SAAcceleSample() {
    this(EvlariaDataModelsJNI.new_SAAcceleSample__SWIG_0(), true);
  }

  public SAAcceleSample(SWIGTYPE_p_SAAcceleSampleWrapper sampleWrapper) {
    // Builds a new owned native sample from the wrapper; a null wrapper goes to native code as
    // pointer 0.
    this(EvlariaDataModelsJNI.new_SAAcceleSample__SWIG_1(SWIGTYPE_p_SAAcceleSampleWrapper.getCPtr(sampleWrapper)), true);
  }

}
