/*
 * Gives static Java access to native helper functions and global values; each method is a direct
 * call into EvlariaDataModelsJNI with no Java-side logic. Vector arguments are passed as address
 * plus wrapper, so the native routines operate on the wrappers' native storage. The
 * getActivities-style methods take a PerMinActShineVect and an ActivityShineVect, which is the
 * vector type the instance algorithms in this package accept. Implementing
 * EvlariaDataModelsConstants makes its constant available here without qualification.
 */
package com.evlaria.cloud.algorithm.algos;

import com.evlaria.cloud.algorithm.models.ActivityShineVect;
import com.evlaria.cloud.algorithm.models.EvlariaDataModelsJNI;
import com.evlaria.cloud.algorithm.models.PerMinActShineVect;
import com.evlaria.cloud.algorithm.models.SWLEntryVect;

public class EvlariaDataModels implements EvlariaDataModelsConstants {
  /**
   * Returns null when the native address is 0; otherwise the wrapper borrows the native string and
   * never frees it.
   */
  public static SWIGTYPE_p_std__string getBinaryFileAlgorithmProcessMsg() {
    long cPtr = EvlariaDataModelsJNI.BinaryFileAlgorithmProcessMsg_get();
    return (cPtr == 0) ? null : new SWIGTYPE_p_std__string(cPtr, false);
  }
  
  public static int getGRAPH_RESOLUTION() {
    return EvlariaDataModelsJNI.GRAPH_RESOLUTION_get();
  }
  
  public static float getMARKER_VAL() {
    return EvlariaDataModelsJNI.MARKER_VAL_get();
  }
  
  /**
   * Wraps the returned native address in a new SWIGTYPE_p_uint32_t; that type keeps no ownership
   * flag, so the true argument is not stored.
   */
  public static SWIGTYPE_p_uint32_t calcCrc32(SWIGTYPE_p_uint32_t crc32, String data) {
    return new SWIGTYPE_p_uint32_t(EvlariaDataModelsJNI.calcCrc32(SWIGTYPE_p_uint32_t.getCPtr(crc32), data), true);
  }
  
  public static short unHex(char hex1, char hex2) {
    return EvlariaDataModelsJNI.unHex(hex1, hex2);
  }
  
  public static int readLittleEndianUint16(String data, long index) {
    return EvlariaDataModelsJNI.readLittleEndianUint16(data, index);
  }
  
  public static int readLittleEndianUint32(String data, long index) {
    return EvlariaDataModelsJNI.readLittleEndianUint32(data, index);
  }
  
  public static void padActivities(long ts_begin, ActivityShineVect acts) {
    EvlariaDataModelsJNI.padActivities(ts_begin, ActivityShineVect.getCPtr(acts), acts);
  }
  
  public static void getActivities(PerMinActShineVect per_min_act_list, ActivityShineVect result_act_list) {
    EvlariaDataModelsJNI.getActivities(PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list, ActivityShineVect.getCPtr(result_act_list), result_act_list);
  }
  
  public static void getActivitiesWithoutOverlap(PerMinActShineVect per_min_act_list, ActivityShineVect result_act_list) {
    EvlariaDataModelsJNI.getActivitiesWithoutOverlap(PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list, ActivityShineVect.getCPtr(result_act_list), result_act_list);
  }
  
  /**
   * The two getActivitiesFromPerMinActs overloads reach different native entry points; the one
   * without overlap leaves that choice to native code.
   */
  public static void getActivitiesFromPerMinActs(PerMinActShineVect per_min_act_list, ActivityShineVect result_act_list, boolean overlap) {
    EvlariaDataModelsJNI.getActivitiesFromPerMinActs__SWIG_0(PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list, ActivityShineVect.getCPtr(result_act_list), result_act_list, overlap);
  }
  
  public static void getActivitiesFromPerMinActs(PerMinActShineVect per_min_act_list, ActivityShineVect result_act_list) {
    EvlariaDataModelsJNI.getActivitiesFromPerMinActs__SWIG_1(PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list, ActivityShineVect.getCPtr(result_act_list), result_act_list);
  }
  
  public static void getSWLEntries(PerMinActShineVect per_min_act_list, SWLEntryVect stand_walk_entries) {
    EvlariaDataModelsJNI.getSWLEntries(PerMinActShineVect.getCPtr(per_min_act_list), per_min_act_list, SWLEntryVect.getCPtr(stand_walk_entries), stand_walk_entries);
  }
  
  public static String getEVLARIA_ALGO_LIB_VER() {
    return EvlariaDataModelsJNI.EVLARIA_ALGO_LIB_VER_get();
  }
  
}
