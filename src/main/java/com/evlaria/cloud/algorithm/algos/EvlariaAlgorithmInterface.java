/*
 * Exposes a native algorithm library to Java. Each public static method forwards its arguments to
 * one matching entry point in EvlariaDataModelsJNI and returns that call's String unchanged, while
 * the instance side only manages the lifetime of a native object. Vector arguments travel as a
 * native address plus the wrapper itself, so the native routine works on the same native storage
 * the Java wrapper refers to. The public constructor allocates a native object, which is freed
 * either by an explicit delete() or, failing that, by finalize() when the garbage collector
 * reclaims the wrapper.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.ActivityChangeTagShineVect;
import com.evlaria.cloud.algorithm.models.ActivitySessionShineVect;
import com.evlaria.cloud.algorithm.models.AutoSleepStatChangeShineVect;
import com.evlaria.cloud.algorithm.models.BinaryFileShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.FloatVect;
import com.evlaria.cloud.algorithm.models.GapSessionShineVect;
import com.evlaria.cloud.algorithm.models.GraphItemShineVect;
import com.evlaria.cloud.algorithm.models.PerMinActShineVect;
import com.evlaria.cloud.algorithm.models.ProfileShine;
import com.evlaria.cloud.algorithm.models.SessionTimeStampShineVect;
import com.evlaria.cloud.algorithm.models.StringVect;
import com.evlaria.cloud.algorithm.models.TimezoneChangeShineVect;
import com.evlaria.cloud.algorithm.models.UserSleepSessionShineVect;

public class EvlariaAlgorithmInterface {
  /**
   * Address of the native object; it is 0 once delete() has run, or when the wrapper was built
   * without one.
   */
  private long swigCPtr;
  /**
   * True when this wrapper is responsible for freeing the native object; delete() clears it before
   * freeing, so the release happens at most once.
   */
  protected boolean swigCMemOwn;
  
  /**
   * Wraps an existing native address; pass cMemoryOwn false for a borrowed object, so that
   * delete() only forgets the address instead of freeing it.
   */
  protected EvlariaAlgorithmInterface(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for a null wrapper, which is how a missing argument reaches native code.
   */
  protected static long getCPtr(EvlariaAlgorithmInterface obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Covers wrappers that were never deleted explicitly; it runs on the collector's schedule, so
   * call delete() directly to release native memory promptly.
   */
  protected void finalize() {
    delete();
  }
  
  /**
   * Synchronized so that a concurrent explicit call and the finalizer cannot both free the object.
   * A non-owning wrapper skips the native free but still has its address zeroed, and a second call
   * finds 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        EvlariaDataModelsJNI.delete_EvlariaAlgorithmInterface(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Static: reads a string from native code without needing an instance.
   */
  public static String getVersion() {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_getVersion();
  }
  
  /**
   * Passing each wrapper alongside its address keeps the wrapper reachable for the whole native
   * call, so its finalizer cannot free the vector mid-call; the device type is passed by address
   * only.
   */
  public static String parseRawBinary(StringVect vect_raw_binary_files, SWIGTYPE_p_EvlariaDeviceType device_type, double client_timezone_offset, PerMinActShineVect per_min_act_list) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_parseRawBinary(StringVect.getCPtr(vect_raw_binary_files), vect_raw_binary_files, SWIGTYPE_p_EvlariaDeviceType.getCPtr(device_type), client_timezone_offset, PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list);
  }
  
  /**
   * Takes the extra should_fixup_sleep flag and reaches a different native entry point from the
   * four-argument overload.
   */
  public static String parseBinary(BinaryFileShineVect vect_binary_files, SWIGTYPE_p_EvlariaDeviceType device_type, double client_timezone_offset, PerMinActShineVect per_min_act_list, boolean should_fixup_sleep) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_parseBinary__SWIG_0(BinaryFileShineVect.getCPtr(vect_binary_files), vect_binary_files, SWIGTYPE_p_EvlariaDeviceType.getCPtr(device_type), client_timezone_offset, PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list, should_fixup_sleep);
  }
  
  /**
   * Omits should_fixup_sleep and calls its own native entry point; what happens in the flag's
   * place is decided in native code.
   */
  public static String parseBinary(BinaryFileShineVect vect_binary_files, SWIGTYPE_p_EvlariaDeviceType device_type, double client_timezone_offset, PerMinActShineVect per_min_act_list) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_parseBinary__SWIG_1(BinaryFileShineVect.getCPtr(vect_binary_files), vect_binary_files, SWIGTYPE_p_EvlariaDeviceType.getCPtr(device_type), client_timezone_offset, PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list);
  }
  
  /**
   * Forwards seven arguments in order; a null vector or profile wrapper arrives in native code as
   * address 0 through getCPtr.
   */
  public static String buildUserActivitySessions(PerMinActShineVect vect_per_minute_act, ActivityChangeTagShineVect vect_act_change_tag, TimezoneChangeShineVect vect_timezone_change_tag, ProfileShine ui_profile, SWIGTYPE_p_EvlariaDeviceType device_type, ActivitySessionShineVect day_act_sessions, GapSessionShineVect day_gaps) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_buildUserActivitySessions(PerMinActShineVect.getCPtr(vect_per_minute_act), vect_per_minute_act, ActivityChangeTagShineVect.getCPtr(vect_act_change_tag), vect_act_change_tag, TimezoneChangeShineVect.getCPtr(vect_timezone_change_tag), vect_timezone_change_tag, ProfileShine.getCPtr(ui_profile), ui_profile, SWIGTYPE_p_EvlariaDeviceType.getCPtr(device_type), ActivitySessionShineVect.getCPtr(day_act_sessions), day_act_sessions, GapSessionShineVect.getCPtr(day_gaps), day_gaps);
  }
  
  /**
   * Unlike buildUserSleepSessionsv3, this variant takes activity-change and auto-sleep status tag
   * vectors rather than session time-stamp lists.
   */
  public static String buildUserSleepSessions(PerMinActShineVect vect_per_minute_act, ActivityChangeTagShineVect vect_act_change_tag, TimezoneChangeShineVect vect_timezone_change_tag, AutoSleepStatChangeShineVect vect_auto_sleep_stat_change, UserSleepSessionShineVect night_sleep_sessions) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_buildUserSleepSessions(PerMinActShineVect.getCPtr(vect_per_minute_act), vect_per_minute_act, ActivityChangeTagShineVect.getCPtr(vect_act_change_tag), vect_act_change_tag, TimezoneChangeShineVect.getCPtr(vect_timezone_change_tag), vect_timezone_change_tag, AutoSleepStatChangeShineVect.getCPtr(vect_auto_sleep_stat_change), vect_auto_sleep_stat_change, UserSleepSessionShineVect.getCPtr(night_sleep_sessions), night_sleep_sessions);
  }
  
  /**
   * The two GraphItemShineVect arguments share one type, so native code tells them apart only by
   * position; swapping them at a call site still compiles.
   */
  public static String buildGraphItems(PerMinActShineVect vect_per_minute_act, GraphItemShineVect day_graph_act_lis, GraphItemShineVect dad_graph_act_lis) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_buildGraphItems(PerMinActShineVect.getCPtr(vect_per_minute_act), vect_per_minute_act, GraphItemShineVect.getCPtr(day_graph_act_lis), day_graph_act_lis, GraphItemShineVect.getCPtr(dad_graph_act_lis), dad_graph_act_lis);
  }
  
  /**
   * The four SessionTimeStampShineVect arguments share one type, so their order is checked only by
   * position; the FloatVect goes last.
   */
  public static String buildUserSleepSessionsv3(PerMinActShineVect vect_per_minute_act, TimezoneChangeShineVect vect_timezone_change_tag, SessionTimeStampShineVect list_user_sleep_sessions, SessionTimeStampShineVect list_session_sleep_state_heart_beat_checkpoint, SessionTimeStampShineVect auto_sleep_time_stamps, SessionTimeStampShineVect custom_sleep_time_stamps, UserSleepSessionShineVect night_sleep_sessions, FloatVect debug_vect_ints) {
    return EvlariaDataModelsJNI.EvlariaAlgorithmInterface_buildUserSleepSessionsv3(PerMinActShineVect.getCPtr(vect_per_minute_act), vect_per_minute_act, TimezoneChangeShineVect.getCPtr(vect_timezone_change_tag), vect_timezone_change_tag, SessionTimeStampShineVect.getCPtr(list_user_sleep_sessions), list_user_sleep_sessions, SessionTimeStampShineVect.getCPtr(list_session_sleep_state_heart_beat_checkpoint), list_session_sleep_state_heart_beat_checkpoint, SessionTimeStampShineVect.getCPtr(auto_sleep_time_stamps), auto_sleep_time_stamps, SessionTimeStampShineVect.getCPtr(custom_sleep_time_stamps), custom_sleep_time_stamps, UserSleepSessionShineVect.getCPtr(night_sleep_sessions), night_sleep_sessions, FloatVect.getCPtr(debug_vect_ints), debug_vect_ints);
  }
  
  /**
   * Allocates a new native object and takes ownership of it, so delete() or finalization frees it.
   */
  public EvlariaAlgorithmInterface() {
    this(EvlariaDataModelsJNI.new_EvlariaAlgorithmInterface(), true);
  }
  
}
