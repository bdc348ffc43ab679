// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

// One binary file read from a tracker: its bytes as given, format, time and time zone.
public class BinaryFileShine {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public BinaryFileShine(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(BinaryFileShine obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_BinaryFileShine(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public BinaryFileShine() {
    this(EvlariaDataModelsJNI.new_BinaryFileShine(), true);
  }

  public void setMobileTimestamp(double value) {
    EvlariaDataModelsJNI.BinaryFileShine_mobileTimestamp_set(swigCPtr, this, value);
  }

  public void setData(String value) {
    EvlariaDataModelsJNI.BinaryFileShine_data_set(swigCPtr, this, value);
  }

  public String getData() {
    return EvlariaDataModelsJNI.BinaryFileShine_data_get(swigCPtr, this);
  }

  public void setFormat(int value) {
    EvlariaDataModelsJNI.BinaryFileShine_format_set(swigCPtr, this, value);
  }

  public int getFormat() {
    return EvlariaDataModelsJNI.BinaryFileShine_format_get(swigCPtr, this);
  }

  public void setTimestamp(int value) {
    EvlariaDataModelsJNI.BinaryFileShine_timestamp_set(swigCPtr, this, value);
  }

  public int getTimestamp() {
    return EvlariaDataModelsJNI.BinaryFileShine_timestamp_get(swigCPtr, this);
  }

  public void setTimezoneOffsetInMinute(int value) {
    EvlariaDataModelsJNI.BinaryFileShine_timezoneOffsetInMinute_set(swigCPtr, this, value);
  }

  public int getTimezoneOffsetInMinute() {
    return EvlariaDataModelsJNI.BinaryFileShine_timezoneOffsetInMinute_get(swigCPtr, this);
  }

  public void setMinorFileType(int value) {
    EvlariaDataModelsJNI.BinaryFileShine_minorFileType_set(swigCPtr, this, value);
  }

  public int getMinorFileType() {
    return EvlariaDataModelsJNI.BinaryFileShine_minorFileType_get(swigCPtr, this);
  }
}
