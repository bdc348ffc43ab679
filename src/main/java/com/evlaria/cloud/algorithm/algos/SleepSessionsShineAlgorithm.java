/*
 * Wraps a native sleep-session algorithm object and forwards three build methods to it, each
 * passing the object's own address and this wrapper ahead of the vector arguments. The public
 * constructor allocates and owns the object, and delete() releases it once; finalize() also calls
 * delete(). buildSleepSession and buildUserSleepSession share the SleepSessionShineVect type, so
 * vectors from the first can be handed to the second. buildSleepSessionv3 instead works from an
 * activity list and session time-stamp vectors and writes into a UserSleepSessionShineVect.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.ActivityChangeTagShineVect;
import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.AutoSleepStatChangeShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.FloatVect;
import com.evlaria.cloud.algorithm.models.SessionTimeStampShineVect;
import com.evlaria.cloud.algorithm.models.SleepSessionShineVect;
import com.evlaria.cloud.algorithm.models.TimezoneChangeShineVect;
import com.evlaria.cloud.algorithm.models.UserSleepSessionShineVect;

public class SleepSessionsShineAlgorithm {
  private long swigCPtr;
  /**
   * Cleared by delete() before the native free, so the object is released only once.
   */
  protected boolean swigCMemOwn;
  
  protected SleepSessionsShineAlgorithm(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(SleepSessionsShineAlgorithm obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized against the finalizer; after it returns, swigCPtr is 0 and the build methods
   * would pass address 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_SleepSessionsShineAlgorithm(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Passing this alongside swigCPtr keeps the wrapper reachable during the native call, so
   * finalization cannot free the object while the call runs.
   */
  public int buildSleepSession(ActivityShineVect global_act_per_minute_list, SleepSessionShineVect day_sleep_sessions, SleepSessionShineVect global_sleep_sessions_list_out) {
    return EvlariaDataModelsJNI.SleepSessionsShineAlgorithm_buildSleepSession(swigCPtr, this, ActivityShineVect.getCPtr(global_act_per_minute_list), global_act_per_minute_list, SleepSessionShineVect.getCPtr(day_sleep_sessions), day_sleep_sessions, SleepSessionShineVect.getCPtr(global_sleep_sessions_list_out), global_sleep_sessions_list_out);
  }
  
  /**
   * Takes two SleepSessionShineVect inputs in a fixed order, followed by three tag vectors;
   * arguments of the same type are matched only by position.
   */
  public int buildUserSleepSession(SleepSessionShineVect day_sleep_sessions, SleepSessionShineVect input_global_sleep_sessions_list, ActivityChangeTagShineVect vect_act_change_tag, TimezoneChangeShineVect vect_timezone_change_tag, AutoSleepStatChangeShineVect vect_auto_sleep_stat_change, UserSleepSessionShineVect night_sleep_sessions) {
    return EvlariaDataModelsJNI.SleepSessionsShineAlgorithm_buildUserSleepSession(swigCPtr, this, SleepSessionShineVect.getCPtr(day_sleep_sessions), day_sleep_sessions, SleepSessionShineVect.getCPtr(input_global_sleep_sessions_list), input_global_sleep_sessions_list, ActivityChangeTagShineVect.getCPtr(vect_act_change_tag), vect_act_change_tag, TimezoneChangeShineVect.getCPtr(vect_timezone_change_tag), vect_timezone_change_tag, AutoSleepStatChangeShineVect.getCPtr(vect_auto_sleep_stat_change), vect_auto_sleep_stat_change, UserSleepSessionShineVect.getCPtr(night_sleep_sessions), night_sleep_sessions);
  }
  
  /**
   * The four SessionTimeStampShineVect arguments share one type, so swapping them compiles without
   * error; keep this order when editing callers.
   */
  public int buildSleepSessionv3(ActivityShineVect global_act_per_minute_list, TimezoneChangeShineVect vect_timezone_change_tag, SessionTimeStampShineVect list_user_sleep_sessions, SessionTimeStampShineVect list_session_sleep_state_heart_beat_checkpoint, SessionTimeStampShineVect auto_sleep_time_stamps, SessionTimeStampShineVect custom_sleep_time_stamps, UserSleepSessionShineVect night_sleep_sessions, FloatVect debug_vect_ints) {
    return EvlariaDataModelsJNI.SleepSessionsShineAlgorithm_buildSleepSessionv3(swigCPtr, this, ActivityShineVect.getCPtr(global_act_per_minute_list), global_act_per_minute_list, TimezoneChangeShineVect.getCPtr(vect_timezone_change_tag), vect_timezone_change_tag, SessionTimeStampShineVect.getCPtr(list_user_sleep_sessions), list_user_sleep_sessions, SessionTimeStampShineVect.getCPtr(list_session_sleep_state_heart_beat_checkpoint), list_session_sleep_state_heart_beat_checkpoint, SessionTimeStampShineVect.getCPtr(auto_sleep_time_stamps), auto_sleep_time_stamps, SessionTimeStampShineVect.getCPtr(custom_sleep_time_stamps), custom_sleep_time_stamps, UserSleepSessionShineVect.getCPtr(night_sleep_sessions), night_sleep_sessions, FloatVect.getCPtr(debug_vect_ints), debug_vect_ints);
  }
  
  public SleepSessionsShineAlgorithm() {
    this(EvlariaDataModelsJNI.new_SleepSessionsShineAlgorithm(), true);
  }
  
}
