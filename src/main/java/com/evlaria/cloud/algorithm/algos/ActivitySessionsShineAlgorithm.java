/*
 * Wraps the native Shine variant of the activity-sessions algorithm. Building sessions here takes
 * ACE entry and SWL entry vectors as well as activities, and produces session and gap vectors.
 * buildUserSessions then turns those into user sessions and gaps with change tags and a profile.
 * Calls go through JNI with this object's derived pointer, and the int results are returned as
 * native code gives them.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.ACEEntryVect;
import com.evlaria.cloud.algorithm.models.ActivityChangeTagShineVect;
import com.evlaria.cloud.algorithm.models.ActivitySessionShineVect;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.GapSessionShineVect;
import com.evlaria.cloud.algorithm.models.ProfileShine;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;

public class ActivitySessionsShineAlgorithm extends ActivitySessionsAlgorithm
{
  /**
   * Derived-class pointer, separate from the upcast pointer held by the base; every native call in
   * this class uses it.
   */
  private long swigCPtr;

  public ActivitySessionsShineAlgorithm(long swigCPtr, boolean swigCMemOwn)
  {
    // The base keeps the pointer converted to the base native type, and this class shares the
    // base's ownership flag.
    super(EvlariaDataModelsJNI.ActivitySessionsShineAlgorithm_SWIGUpcast(swigCPtr), swigCMemOwn);
    this.swigCPtr = swigCPtr;
  }

  /**
   * Returns the derived pointer rather than the base's upcast one, or 0 for null.
   */
  public static long getCPtr(ActivitySessionsShineAlgorithm algorithm)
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

  public ActivitySessionsShineAlgorithm()
  {
    this(EvlariaDataModelsJNI.new_ActivitySessionsShineAlgorithm(), true);
  }

  /**
   * Each of the five vectors goes over both as its native pointer and as its Java wrapper, so the
   * wrapper stays reachable during the native call.
   */
  public int buildActivitySession(ActivityShineVect activities, ACEEntryVect aceEntries, SWLEntryVect swlEntries, ActivitySessionShineVect activitySessions, GapSessionShineVect gapSessions)
  {
    return EvlariaDataModelsJNI.ActivitySessionsShineAlgorithm_buildActivitySession(this.swigCPtr, this, ActivityShineVect.getCPtr(activities), activities, ACEEntryVect.getCPtr(aceEntries), aceEntries, SWLEntryVect.getCPtr(swlEntries), swlEntries, ActivitySessionShineVect.getCPtr(activitySessions), activitySessions, GapSessionShineVect.getCPtr(gapSessions), gapSessions);
  }

  public int buildUserSessions(ActivitySessionShineVect activitySessions, GapSessionShineVect gapSessions, ActivitySessionShineVect userActivitySessions, GapSessionShineVect userGapSessions, ActivityChangeTagShineVect changeTags, ProfileShine profile)
  {
    return EvlariaDataModelsJNI.ActivitySessionsShineAlgorithm_buildUserSessions(this.swigCPtr, this, ActivitySessionShineVect.getCPtr(activitySessions), activitySessions, GapSessionShineVect.getCPtr(gapSessions), gapSessions, ActivitySessionShineVect.getCPtr(userActivitySessions), userActivitySessions, GapSessionShineVect.getCPtr(userGapSessions), userGapSessions, ActivityChangeTagShineVect.getCPtr(changeTags), changeTags, ProfileShine.getCPtr(profile), profile);
  }

  /**
   * The derived native delete runs first and clears the shared ownership flag, which leaves
   * super.delete() only zeroing the base pointer instead of freeing the object again.
   */
  @Override
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        this.swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_ActivitySessionsShineAlgorithm(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
    super.delete();
  }
}
