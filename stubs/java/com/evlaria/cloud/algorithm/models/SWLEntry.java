// Stand-in for the algorithm library's SWIG proxy (the library is not available): written from
// its native declarations in EvlariaDataModelsJNI and its callers.
package com.evlaria.cloud.algorithm.models;

public class SWLEntry {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  public SWLEntry(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(SWLEntry obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SWLEntry(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SWLEntry() {
    this(EvlariaDataModelsJNI.new_SWLEntry__SWIG_2(), true);
  }

  public void setEndTime(int value) {
    EvlariaDataModelsJNI.SWLEntry_endTime_set(swigCPtr, this, value);
  }

  public void setLaps(SWLLapInfoEntryVect value) {
    EvlariaDataModelsJNI.SWLEntry_laps_set(swigCPtr, this, SWLLapInfoEntryVect.getCPtr(value), value);
  }

  public void setNbOflaps(int value) {
    EvlariaDataModelsJNI.SWLEntry_nbOflaps_set(swigCPtr, this, value);
  }

  public void setStartTime(int value) {
    EvlariaDataModelsJNI.SWLEntry_startTime_set(swigCPtr, this, value);
  }
}
