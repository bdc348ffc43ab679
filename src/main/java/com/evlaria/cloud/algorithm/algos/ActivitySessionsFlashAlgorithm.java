/*
 * Wraps the native flash variant of the activity-sessions algorithm. It builds session and gap
 * vectors from an activity vector, then builds user sessions and gaps from those with change tags
 * and a profile. Both build methods forward to JNI using this object's derived pointer. The int
 * the native call returns is passed back unchanged.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.ActivityChangeTagShineVect;
import com.evlaria.cloud.algorithm.models.ActivitySessionShineVect;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.GapSessionShineVect;
import com.evlaria.cloud.algorithm.models.ProfileShine;

public class ActivitySessionsFlashAlgorithm extends ActivitySessionsAlgorithm
{
  /**
   * Derived-class pointer, kept apart from the base class's upcast pointer; the native calls of
   * this class use this one.
   */
  private long swigCPtr;

  public ActivitySessionsFlashAlgorithm(long swigCPtr, boolean swigCMemOwn)
  {
    // The base stores the pointer converted to the base native type and shares the ownership flag
    // with this class.
    super(EvlariaDataModelsJNI.ActivitySessionsFlashAlgorithm_SWIGUpcast(swigCPtr), swigCMemOwn);
    this.swigCPtr = swigCPtr;
  }

  /**
   * Returns the derived pointer, not the upcast one the base holds, and 0 for null.
   */
  public static long getCPtr(ActivitySessionsFlashAlgorithm algorithm)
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

  public ActivitySessionsFlashAlgorithm()
  {
    this(EvlariaDataModelsJNI.new_ActivitySessionsFlashAlgorithm(), true);
  }

  /**
   * Each vector goes over as its native pointer and as its Java wrapper, which keeps the wrapper
   * reachable while native code uses the pointer.
   */
  public int buildActivitySession(ActivityShineVect activities, ActivitySessionShineVect activitySessions, GapSessionShineVect gapSessions)
  {
    return EvlariaDataModelsJNI.ActivitySessionsFlashAlgorithm_buildActivitySession(this.swigCPtr, this, ActivityShineVect.getCPtr(activities), activities, ActivitySessionShineVect.getCPtr(activitySessions), activitySessions, GapSessionShineVect.getCPtr(gapSessions), gapSessions);
  }

  public int buildUserSessions(ActivitySessionShineVect activitySessions, GapSessionShineVect gapSessions, ActivitySessionShineVect userActivitySessions, GapSessionShineVect userGapSessions, ActivityChangeTagShineVect changeTags, ProfileShine profile)
  {
    return EvlariaDataModelsJNI.ActivitySessionsFlashAlgorithm_buildUserSessions(this.swigCPtr, this, ActivitySessionShineVect.getCPtr(activitySessions), activitySessions, GapSessionShineVect.getCPtr(gapSessions), gapSessions, ActivitySessionShineVect.getCPtr(userActivitySessions), userActivitySessions, GapSessionShineVect.getCPtr(userGapSessions), userGapSessions, ActivityChangeTagShineVect.getCPtr(changeTags), changeTags, ProfileShine.getCPtr(profile), profile);
  }

  /**
   * Frees through the derived native delete and clears the shared ownership flag first, so
   * super.delete() only zeroes the base pointer and does not free the same object a second time.
   */
  @Override
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivitySessionsFlashAlgorithm(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }
}
