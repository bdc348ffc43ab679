// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SWLLapInfoEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWLLapInfoEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWLLapInfoEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SWLLapInfoEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWLLapInfoEntry() {
    this(EvlariaDataModelsJNI.new_SWLLapInfoEntry(), true);
  }

  public void setDuration(double value) {
    EvlariaDataModelsJNI.SWLLapInfoEntry_duration_set(swigCPtr, this, value);
  }

  public void setEndTime(double value) {
    EvlariaDataModelsJNI.SWLLapInfoEntry_endTime_set(swigCPtr, this, value);
  }

  public void setStrokes(int value) {
    EvlariaDataModelsJNI.SWLLapInfoEntry_strokes_set(swigCPtr, this, value);
  }

  public void setSvm(int value) {
    EvlariaDataModelsJNI.SWLLapInfoEntry_svm_set(swigCPtr, this, value);
  }
}
