/*
 * Wraps a native stand-alone sleep algorithm. getMinuteDataFromSamples fills an SAMinuteDataVect
 * from an SAAcceleSampleVect, and buildSleepSession takes that same SAMinuteDataVect type to fill
 * a sleep-session vector. The constructor allocates and owns the native object, and delete() or
 * finalization frees it once.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.SAAcceleSampleVect;
import com.evlaria.cloud.algorithm.models.SAMinuteDataVect;
import com.evlaria.cloud.algorithm.models.SleepSessionShineVect;

public class StandAloneSleepAlgorithm {
  private long swigCPtr;
  protected boolean swigCMemOwn;
  
  protected StandAloneSleepAlgorithm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(StandAloneSleepAlgorithm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_StandAloneSleepAlgorithm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Returns the native int result unchanged; if called after delete(), it passes address 0.
   */
  public int buildSleepSession(SAMinuteDataVect pSleepMinuteData, SleepSessionShineVect pSleepSessionsList) {
    return EvlariaDataModelsJNI.StandAloneSleepAlgorithm_buildSleepSession(swigCPtr, this, SAMinuteDataVect.getCPtr(pSleepMinuteData), pSleepMinuteData, SleepSessionShineVect.getCPtr(pSleepSessionsList), pSleepSessionsList);
  }
  
  public int getMinuteDataFromSamples(SAAcceleSampleVect pAcceleSamples, SAMinuteDataVect pMinuteDataList) {
    return EvlariaDataModelsJNI.StandAloneSleepAlgorithm_getMinuteDataFromSamples(swigCPtr, this, SAAcceleSampleVect.getCPtr(pAcceleSamples), pAcceleSamples, SAMinuteDataVect.getCPtr(pMinuteDataList), pMinuteDataList);
  }
  
  public StandAloneSleepAlgorithm() {
    this(EvlariaDataModelsJNI.new_StandAloneSleepAlgorithm(), true);
  }
  
}
