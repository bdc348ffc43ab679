/*
 * Base wrapper that owns a native activity-sessions algorithm object through a raw pointer and
 * frees it on delete or on finalization.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;

public class ActivitySessionsAlgorithm
{
  protected boolean swigCMemOwn;
  private long swigCPtr;

  /**
   * Subclasses pass an upcast pointer here; swigCMemOwn says whether delete must free it.
   */
  protected ActivitySessionsAlgorithm(long swigCPtr, boolean swigCMemOwn)
  {
    this.swigCMemOwn = swigCMemOwn;
    this.swigCPtr = swigCPtr;
  }

  protected static long getCPtr(ActivitySessionsAlgorithm algorithm)
  {
    if (algorithm == null)
      return 0L;
    return algorithm.swigCPtr;
  }

  @Override
  protected void finalize()
  {
    delete();
  }

  public ActivitySessionsAlgorithm()
  {
    this(EvlariaDataModelsJNI.new_ActivitySessionsAlgorithm(), true);
  }

  /**
   * Frees the object only when owned and zeroes the pointer, so repeated calls do nothing.
   */
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivitySessionsAlgorithm(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
}
