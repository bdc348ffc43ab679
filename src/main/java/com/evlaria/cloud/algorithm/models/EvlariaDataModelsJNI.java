/*
 * Declares the static native entry points through which Java wrapper classes reach a native
 * library of activity, sleep and binary-file data models and the algorithms that process them.
 * Native objects cross the boundary as long addresses. The new_ entries return one. Accessors and
 * vector operations take one back together with the wrapper that holds it. The delete_ entries
 * take a bare address. A typical flow fills input vectors with _add calls, passes them with result
 * vectors to an algorithm entry that returns an int, reads results through _size and _get, and
 * hands each object to its delete_ entry. The class has no fields and shares no state, and calling
 * any method before the native library is loaded into the JVM throws UnsatisfiedLinkError.
 */
package com.evlaria.cloud.algorithm.models;

import com.evlaria.cloud.algorithm.algos.ACEEntry;
import com.evlaria.cloud.algorithm.algos.ActivitySessionsFlashAlgorithm;
import com.evlaria.cloud.algorithm.algos.ActivitySessionsShineAlgorithm;
import com.evlaria.cloud.algorithm.algos.BinaryFileAlgorithm;
import com.evlaria.cloud.algorithm.algos.GraphItemShineAlgorithm;
import com.evlaria.cloud.algorithm.algos.SleepSessionsShineAlgorithm;
import com.evlaria.cloud.algorithm.algos.StandAloneSleepAlgorithm;

/**
 * Every member is static, so callers name the class directly and never need an instance. Marking
 * the methods final as well as static stops a subclass from hiding them.
 */
public class EvlariaDataModelsJNI {
  /**
   * Each no-argument _get entry, such as this one, returns a constant defined on the native side.
   * Nothing on the Java side stores a copy, so the value is known only at run time, and reading it
   * twice costs two native calls.
   */
  public final static native int AUTO_SLEEP_get();
  /**
   * Each object argument comes as a pair: the long address, then the Java wrapper that owns it.
   * The wrapper is passed so it stays reachable for the whole call, and the garbage collector
   * cannot free the native object while native code still reads it.
   */
  public final static native void ActivityChangeTagShineVect_add(long jarg1, ActivityChangeTagShineVect jarg1_, long jarg2, ActivityChangeTagShine jarg2_);
  /**
   * Field accessors follow one pattern: Type_field_get reads the field of the object at address
   * jarg1, and Type_field_set writes jarg2 into it. The Java types are the only hint of each
   * field's width, for example int for this timestamp but long for the GraphItemShine times.
   */
  public final static native int ActivityChangeTagShine_timestamp_get(long jarg1, ActivityChangeTagShine jarg1_);
  public final static native void ActivityChangeTagShine_timestamp_set(long jarg1, ActivityChangeTagShine jarg1_, int jarg2);
  public final static native int ActivityChangeTagShine_type_get(long jarg1, ActivityChangeTagShine jarg1_);
  public final static native void ActivityChangeTagShine_type_set(long jarg1, ActivityChangeTagShine jarg1_, int jarg2);
  /**
   * Element access returns a bare long address, not a wrapper, so the caller builds the wrapper
   * from it. The index is an int while _size returns a long, so a loop narrows the size first: for
   * a size of 3 the indices passed here are 0, 1 and 2.
   */
  public final static native long ActivitySessionShineVect_get(long jarg1, ActivitySessionShineVect jarg1_, int jarg2);
  /**
   * ActivitySessionShineVect has get, isEmpty and size here but no add, and its constructor takes
   * no arguments. It can therefore gain entries only through the native algorithm calls that take
   * it as an argument.
   */
  public final static native boolean ActivitySessionShineVect_isEmpty(long jarg1, ActivitySessionShineVect jarg1_);
  public final static native long ActivitySessionShineVect_size(long jarg1, ActivitySessionShineVect jarg1_);
  /**
   * Takes the address of an ActivitySessionShine and returns the address to use for its base type.
   * In C++ the two addresses can differ, so a base-type wrapper must be built from the returned
   * value rather than from jarg1. The same holds for the GapSessionShine and UserSleepSessionShine
   * upcasts.
   */
  public final static native long ActivitySessionShine_SWIGUpcast(long jarg1);
  public final static native int ActivitySessionShine_laps_get(long jarg1, ActivitySessionShine jarg1_);
  public final static native int ActivitySessionShine_rawPoint_get(long jarg1, ActivitySessionShine jarg1_);
  public final static native int ActivitySessionShine_type_get(long jarg1, ActivitySessionShine jarg1_);
  /**
   * ActivityShineVect is the argument shared by the getActivities family, the session and sleep
   * algorithms, graph building and padActivities. It has no isEmpty entry, so emptiness is checked
   * by comparing _size with 0.
   */
  public final static native void ActivityShineVect_add(long jarg1, ActivityShineVect jarg1_, long jarg2, ActivityShine jarg2_);
  public final static native long ActivityShineVect_get(long jarg1, ActivityShineVect jarg1_, int jarg2);
  public final static native long ActivityShineVect_size(long jarg1, ActivityShineVect jarg1_);
  /**
   * ActivityShine times are ints, as in SessionShine and SleepSessionShine, while GraphItemShine
   * uses long for its start and end. Copying a time from a graph item into an activity therefore
   * needs an explicit cast.
   */
  public final static native int ActivityShine_bipedalCount_get(long jarg1, ActivityShine jarg1_);
  public final static native void ActivityShine_bipedalCount_set(long jarg1, ActivityShine jarg1_, int jarg2);
  public final static native int ActivityShine_endTime_get(long jarg1, ActivityShine jarg1_);
  public final static native void ActivityShine_endTime_set(long jarg1, ActivityShine jarg1_, int jarg2);
  /**
   * maxVariance, tag and trippleTapCount have setters but no getters in this class, so once
   * written from Java they cannot be read back through these entries. variance, by contrast, has
   * both.
   */
  public final static native void ActivityShine_maxVariance_set(long jarg1, ActivityShine jarg1_, int jarg2);
  public final static native int ActivityShine_point_get(long jarg1, ActivityShine jarg1_);
  public final static native void ActivityShine_point_set(long jarg1, ActivityShine jarg1_, int jarg2);
  public final static native int ActivityShine_startTime_get(long jarg1, ActivityShine jarg1_);
  public final static native void ActivityShine_startTime_set(long jarg1, ActivityShine jarg1_, int jarg2);
  public final static native void ActivityShine_tag_set(long jarg1, ActivityShine jarg1_, int jarg2);
  public final static native void ActivityShine_trippleTapCount_set(long jarg1, ActivityShine jarg1_, int jarg2);
  public final static native int ActivityShine_variance_get(long jarg1, ActivityShine jarg1_);
  public final static native void ActivityShine_variance_set(long jarg1, ActivityShine jarg1_, int jarg2);
  /**
   * AutoSleepStatChangeShineVect has only add here, with no get, size or clear. The list is built
   * once from Java and passed to buildUserSleepSession, and a new list needs a fresh vector.
   */
  public final static native void AutoSleepStatChangeShineVect_add(long jarg1, AutoSleepStatChangeShineVect jarg1_, long jarg2, AutoSleepStatChangeShine jarg2_);
  public final static native void AutoSleepStatChangeShine_state_set(long jarg1, AutoSleepStatChangeShine jarg1_, int jarg2);
  public final static native void AutoSleepStatChangeShine_timestamp_set(long jarg1, AutoSleepStatChangeShine jarg1_, int jarg2);
  public final static native int BASKETBALL_TYPE_get();
  /**
   * Unlike the other no-argument getters, this one returns a long. In this class a long return is
   * how native addresses travel, so the result is treated as an address rather than a plain
   * number.
   */
  public final static native long BinaryFileAlgorithmProcessMsg_get();
  /**
   * Takes only an int and no algorithm object, so it needs no BinaryFileAlgorithm instance. It
   * takes the same int type that the parseBinaries entries return.
   */
  public final static native String BinaryFileAlgorithm_getErrMsg(int jarg1);
  /**
   * The two parseBinaries entries differ only in the trailing boolean: __SWIG_1 omits it and
   * leaves that value to the native side. Both take a BinaryFileShineVect and a
   * PerMinActShineVect, the same type the getActivities family and getSWLEntries take, so parsed
   * per-minute data can feed those calls.
   */
  public final static native int BinaryFileAlgorithm_parseBinaries__SWIG_0(long jarg1, BinaryFileAlgorithm jarg1_, long jarg2, BinaryFileShineVect jarg2_, long jarg3, PerMinActShineVect jarg3_, boolean jarg4);
  public final static native int BinaryFileAlgorithm_parseBinaries__SWIG_1(long jarg1, BinaryFileAlgorithm jarg1_, long jarg2, BinaryFileShineVect jarg2_, long jarg3, PerMinActShineVect jarg3_);
  /**
   * BinaryFileShineVect has add and size but no get here. Files go in from Java and are read only
   * by the native parse.
   */
  public final static native void BinaryFileShineVect_add(long jarg1, BinaryFileShineVect jarg1_, long jarg2, BinaryFileShine jarg2_);
  public final static native long BinaryFileShineVect_size(long jarg1, BinaryFileShineVect jarg1_);
  /**
   * The file payload crosses as a Java String rather than a byte array. readLittleEndianUint16,
   * readLittleEndianUint32 and calcCrc32 at the end of the class take the same String type.
   */
  public final static native String BinaryFileShine_data_get(long jarg1, BinaryFileShine jarg1_);
  public final static native void BinaryFileShine_data_set(long jarg1, BinaryFileShine jarg1_, String jarg2);
  public final static native int BinaryFileShine_format_get(long jarg1, BinaryFileShine jarg1_);
  public final static native void BinaryFileShine_format_set(long jarg1, BinaryFileShine jarg1_, int jarg2);
  public final static native int BinaryFileShine_minorFileType_get(long jarg1, BinaryFileShine jarg1_);
  public final static native void BinaryFileShine_minorFileType_set(long jarg1, BinaryFileShine jarg1_, int jarg2);
  /**
   * mobileTimestamp is a double and write-only here, while timestamp is an int with both
   * accessors. They are set separately, and the Java side does not convert one into the other.
   */
  public final static native void BinaryFileShine_mobileTimestamp_set(long jarg1, BinaryFileShine jarg1_, double jarg2);
  public final static native int BinaryFileShine_timestamp_get(long jarg1, BinaryFileShine jarg1_);
  public final static native void BinaryFileShine_timestamp_set(long jarg1, BinaryFileShine jarg1_, int jarg2);
  /**
   * This offset is in minutes, while TimezoneChangeShine keeps its offset in seconds.
   */
  public final static native int BinaryFileShine_timezoneOffsetInMinute_get(long jarg1, BinaryFileShine jarg1_);
  public final static native void BinaryFileShine_timezoneOffsetInMinute_set(long jarg1, BinaryFileShine jarg1_, int jarg2);
  public final static native int CYCLING_TYPE_get();
  public final static native int DANCING_TYPE_get();
  public final static native int DEEP_STATE_get();
  /**
   * The version getter returns a String. The other constant getters return int, except MARKER_VAL,
   * which returns float, and BinaryFileAlgorithmProcessMsg, which returns a long address.
   */
  public final static native String EVLARIA_ALGO_LIB_VER_get();
  public final static native int FEMALE_get();
  public final static native int FOOTBALL_TYPE_get();
  public final static native int GRAPH_RESOLUTION_get();
  /**
   * GapSessionShineVect, like ActivitySessionShineVect, has no add entry here. Java reads gaps
   * from it but can pass it only to native calls such as buildActivitySession and
   * buildUserSessions.
   */
  public final static native long GapSessionShineVect_get(long jarg1, GapSessionShineVect jarg1_, int jarg2);
  public final static native boolean GapSessionShineVect_isEmpty(long jarg1, GapSessionShineVect jarg1_);
  public final static native long GapSessionShineVect_size(long jarg1, GapSessionShineVect jarg1_);
  public final static native long GapSessionShine_SWIGUpcast(long jarg1);
  public final static native void GraphItemShineVect_add(long jarg1, GraphItemShineVect jarg1_, long jarg2, GraphItemShine jarg2_);
  public final static native long GraphItemShineVect_get(long jarg1, GraphItemShineVect jarg1_, int jarg2);
  public final static native boolean GraphItemShineVect_isEmpty(long jarg1, GraphItemShineVect jarg1_);
  public final static native long GraphItemShineVect_size(long jarg1, GraphItemShineVect jarg1_);
  /**
   * averagePoint is a float while ActivityShine's point is an int, so a graph item can hold a
   * fractional value that an activity cannot.
   */
  public final static native float GraphItemShine_averagePoint_get(long jarg1, GraphItemShine jarg1_);
  public final static native void GraphItemShine_averagePoint_set(long jarg1, GraphItemShine jarg1_, float jarg2);
  public final static native long GraphItemShine_endTime_get(long jarg1, GraphItemShine jarg1_);
  public final static native void GraphItemShine_endTime_set(long jarg1, GraphItemShine jarg1_, long jarg2);
  public final static native long GraphItemShine_startTime_get(long jarg1, GraphItemShine jarg1_);
  public final static native void GraphItemShine_startTime_set(long jarg1, GraphItemShine jarg1_, long jarg2);
  public final static native int MALE_get();
  public final static native int MANUAL_SLEEP_get();
  public final static native float MARKER_VAL_get();
  /**
   * PerMinActShineVect has the full vector API here: add, get, set, size, isEmpty, clear, capacity
   * and reserve. get and set take an int index while size, capacity and reserve use long counts,
   * so a loop over size narrows its counter to int before calling get or set.
   */
  public final static native void PerMinActShineVect_add(long jarg1, PerMinActShineVect jarg1_, long jarg2, PerMinActShine jarg2_);
  public final static native long PerMinActShineVect_capacity(long jarg1, PerMinActShineVect jarg1_);
  public final static native void PerMinActShineVect_clear(long jarg1, PerMinActShineVect jarg1_);
  public final static native long PerMinActShineVect_get(long jarg1, PerMinActShineVect jarg1_, int jarg2);
  public final static native boolean PerMinActShineVect_isEmpty(long jarg1, PerMinActShineVect jarg1_);
  public final static native void PerMinActShineVect_reserve(long jarg1, PerMinActShineVect jarg1_, long jarg2);
  public final static native void PerMinActShineVect_set(long jarg1, PerMinActShineVect jarg1_, int jarg2, long jarg3, PerMinActShine jarg3_);
  public final static native long PerMinActShineVect_size(long jarg1, PerMinActShineVect jarg1_);
  /**
   * absoluteFileNumber crosses as a long, wider than the int timestamp on BinaryFileShine.
   */
  public final static native long PerMinActShine_absoluteFileNumber_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_absoluteFileNumber_set(long jarg1, PerMinActShine jarg1_, long jarg2);
  /**
   * addLap and addMaker take single lap_stats_2_t and lap_marker_2_t objects. lapList and
   * lapMarker are instead set as whole lap_stats_t_vect and lap_marker_t_vect vectors, so the
   * single-item path and the whole-list path use different types.
   */
  public final static native void PerMinActShine_addLap(long jarg1, PerMinActShine jarg1_, long jarg2, lap_stats_2_t jarg2_);
  public final static native void PerMinActShine_addMaker(long jarg1, PerMinActShine jarg1_, long jarg2, lap_marker_2_t jarg2_);
  /**
   * The six add overloads form a grid of five or six leading ints, each with no LongVect, with a
   * LongVect, or with a LongVect followed by one more int. For example, __SWIG_4 is five ints, a
   * LongVect and an int, and __SWIG_3 is six ints and a LongVect. A trailing argument that is left
   * out is supplied by the native side.
   */
  public final static native void PerMinActShine_add__SWIG_0(long jarg1, PerMinActShine jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7);
  public final static native void PerMinActShine_add__SWIG_1(long jarg1, PerMinActShine jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6);
  public final static native void PerMinActShine_add__SWIG_2(long jarg1, PerMinActShine jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, long jarg8, LongVect jarg8_, int jarg9);
  public final static native void PerMinActShine_add__SWIG_3(long jarg1, PerMinActShine jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, int jarg7, long jarg8, LongVect jarg8_);
  public final static native void PerMinActShine_add__SWIG_4(long jarg1, PerMinActShine jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, long jarg7, LongVect jarg7_, int jarg8);
  public final static native void PerMinActShine_add__SWIG_5(long jarg1, PerMinActShine jarg1_, int jarg2, int jarg3, int jarg4, int jarg5, int jarg6, long jarg7, LongVect jarg7_);
  /**
   * Although the field is named a count, this getter's long is an address: the matching setter
   * takes a LongVect, so the field is a vector. The same long-getter and LongVect-setter pairing
   * holds for tripletapCount, maxVariances, points, steps and variances.
   */
  public final static native long PerMinActShine_doubleTapCount_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_doubleTapCount_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVect jarg2_);
  /**
   * endTime has no _get suffix and no setter, so it is a method result and not a stored field.
   * startTime, by contrast, has both accessors.
   */
  public final static native int PerMinActShine_endTime(long jarg1, PerMinActShine jarg1_);
  /**
   * entryTypeSkip is a Uint8Map and goalTrackingID is a LongVectVect. Like the other container
   * fields, both are returned as a long address and set by passing a wrapper pair.
   */
  public final static native long PerMinActShine_entryTypeSkip_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_entryTypeSkip_set(long jarg1, PerMinActShine jarg1_, long jarg2, Uint8Map jarg2_);
  public final static native int PerMinActShine_getNumMin(long jarg1, PerMinActShine jarg1_);
  public final static native long PerMinActShine_goalTrackingID_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_goalTrackingID_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVectVect jarg2_);
  public final static native long PerMinActShine_lapList_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_lapList_set(long jarg1, PerMinActShine jarg1_, long jarg2, lap_stats_t_vect jarg2_);
  public final static native long PerMinActShine_lapMarker_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_lapMarker_set(long jarg1, PerMinActShine jarg1_, long jarg2, lap_marker_t_vect jarg2_);
  public final static native long PerMinActShine_maxVariances_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_maxVariances_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVect jarg2_);
  public final static native long PerMinActShine_points_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_points_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVect jarg2_);
  public final static native long PerMinActShine_resets_get(long jarg1, PerMinActShine jarg1_);
  /**
   * resets holds a ResetInfoVect, the vector type built with new_ResetInfoVect and filled with
   * ResetInfo objects below.
   */
  public final static native void PerMinActShine_resets_set(long jarg1, PerMinActShine jarg1_, long jarg2, ResetInfoVect jarg2_);
  public final static native void PerMinActShine_set(long jarg1, PerMinActShine jarg1_, int jarg2);
  public final static native int PerMinActShine_startTime_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_startTime_set(long jarg1, PerMinActShine jarg1_, int jarg2);
  public final static native long PerMinActShine_steps_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_steps_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVect jarg2_);
  public final static native long PerMinActShine_tagLists_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_tagLists_set(long jarg1, PerMinActShine jarg1_, long jarg2, TagFlashVect jarg2_);
  public final static native int PerMinActShine_timezoneOffsetInMinute_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_timezoneOffsetInMinute_set(long jarg1, PerMinActShine jarg1_, int jarg2);
  /**
   * toPerMinActShineWrapper returns a long address, as toResetInfoWrapper and
   * toSAMinuteDataWrapper do. Its result is a separate native object that needs a wrapper of its
   * own.
   */
  public final static native long PerMinActShine_toPerMinActShineWrapper(long jarg1, PerMinActShine jarg1_);
  public final static native long PerMinActShine_tripletapCount_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_tripletapCount_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVect jarg2_);
  public final static native long PerMinActShine_variances_get(long jarg1, PerMinActShine jarg1_);
  public final static native void PerMinActShine_variances_set(long jarg1, PerMinActShine jarg1_, long jarg2, LongVect jarg2_);
  /**
   * ProfileShine setters are here and its getters are near the end of the class. age is a long,
   * height and weight are floats, and gender and displayUnit are ints. Both buildUserSessions
   * entries take a ProfileShine as their last argument, so the profile is set before those calls.
   */
  public final static native void ProfileShine_age_set(long jarg1, ProfileShine jarg1_, long jarg2);
  public final static native void ProfileShine_displayUnit_set(long jarg1, ProfileShine jarg1_, int jarg2);
  public final static native void ProfileShine_gender_set(long jarg1, ProfileShine jarg1_, int jarg2);
  public final static native void ProfileShine_height_set(long jarg1, ProfileShine jarg1_, float jarg2);
  public final static native void ProfileShine_weight_set(long jarg1, ProfileShine jarg1_, float jarg2);
  public final static native int RUNNING_TYPE_get();
  /**
   * ResetInfoVect has the same full vector API as PerMinActShineVect. Its second constructor,
   * new_ResetInfoVect__SWIG_1, takes one long.
   */
  public final static native void ResetInfoVect_add(long jarg1, ResetInfoVect jarg1_, long jarg2, ResetInfo jarg2_);
  public final static native long ResetInfoVect_capacity(long jarg1, ResetInfoVect jarg1_);
  public final static native void ResetInfoVect_clear(long jarg1, ResetInfoVect jarg1_);
  public final static native long ResetInfoVect_get(long jarg1, ResetInfoVect jarg1_, int jarg2);
  public final static native boolean ResetInfoVect_isEmpty(long jarg1, ResetInfoVect jarg1_);
  public final static native void ResetInfoVect_reserve(long jarg1, ResetInfoVect jarg1_, long jarg2);
  public final static native void ResetInfoVect_set(long jarg1, ResetInfoVect jarg1_, int jarg2, long jarg3, ResetInfo jarg3_);
  public final static native long ResetInfoVect_size(long jarg1, ResetInfoVect jarg1_);
  /**
   * Every ResetInfo field crosses as a long, including both timestamp and timestampMillisec. They
   * are separate fields, so setting one from Java does not touch the other.
   */
  public final static native long ResetInfo_resetCode_get(long jarg1, ResetInfo jarg1_);
  public final static native void ResetInfo_resetCode_set(long jarg1, ResetInfo jarg1_, long jarg2);
  public final static native long ResetInfo_timestampMillisec_get(long jarg1, ResetInfo jarg1_);
  public final static native void ResetInfo_timestampMillisec_set(long jarg1, ResetInfo jarg1_, long jarg2);
  public final static native long ResetInfo_timestamp_get(long jarg1, ResetInfo jarg1_);
  public final static native void ResetInfo_timestamp_set(long jarg1, ResetInfo jarg1_, long jarg2);
  public final static native long ResetInfo_timezoneOffset_get(long jarg1, ResetInfo jarg1_);
  public final static native void ResetInfo_timezoneOffset_set(long jarg1, ResetInfo jarg1_, long jarg2);
  public final static native long ResetInfo_toResetInfoWrapper(long jarg1, ResetInfo jarg1_);
  /**
   * SAAcceleSample keeps x, y, z and timestamp as doubles, while SAMinuteData keeps step, tilt,
   * timestamp and variance as ints. getMinuteDataFromSamples takes a vector of the first kind
   * alongside a vector of the second.
   */
  public final static native void SAAcceleSampleVect_add(long jarg1, SAAcceleSampleVect jarg1_, long jarg2, SAAcceleSample jarg2_);
  public final static native long SAAcceleSampleVect_size(long jarg1, SAAcceleSampleVect jarg1_);
  public final static native double SAAcceleSample_timestamp_get(long jarg1, SAAcceleSample jarg1_);
  public final static native void SAAcceleSample_timestamp_set(long jarg1, SAAcceleSample jarg1_, double jarg2);
  public final static native double SAAcceleSample_x_get(long jarg1, SAAcceleSample jarg1_);
  public final static native void SAAcceleSample_x_set(long jarg1, SAAcceleSample jarg1_, double jarg2);
  public final static native double SAAcceleSample_y_get(long jarg1, SAAcceleSample jarg1_);
  public final static native void SAAcceleSample_y_set(long jarg1, SAAcceleSample jarg1_, double jarg2);
  public final static native double SAAcceleSample_z_get(long jarg1, SAAcceleSample jarg1_);
  public final static native void SAAcceleSample_z_set(long jarg1, SAAcceleSample jarg1_, double jarg2);
  public final static native void SAMinuteDataVect_add(long jarg1, SAMinuteDataVect jarg1_, long jarg2, SAMinuteData jarg2_);
  public final static native void SAMinuteDataVect_clear(long jarg1, SAMinuteDataVect jarg1_);
  public final static native long SAMinuteDataVect_get(long jarg1, SAMinuteDataVect jarg1_, int jarg2);
  public final static native long SAMinuteDataVect_size(long jarg1, SAMinuteDataVect jarg1_);
  public final static native void SAMinuteData_tilt_set(long jarg1, SAMinuteData jarg1_, int jarg2);
  public final static native int SESSION_TYPE_ACE_get();
  public final static native int SESSION_TYPE_AUTO_get();
  public final static native int SESSION_TYPE_SWL_get();
  public final static native int SESSION_TYPE_TAG_get();
  public final static native int SI_get();
  public final static native int SLEEP_STATE_get();
  public final static native int SLEEP_TYPE_get();
  public final static native int SWIMMING_TYPE_get();
  /**
   * SWLEntry has only setters here, for startTime, endTime, nbOflaps and laps. nbOflaps is set
   * separately from the laps vector, and nothing in this class derives one from the other.
   */
  public final static native void SWLEntryVect_add(long jarg1, SWLEntryVect jarg1_, long jarg2, SWLEntry jarg2_);
  public final static native void SWLEntry_endTime_set(long jarg1, SWLEntry jarg1_, int jarg2);
  /**
   * Takes the lap vector as an address-and-wrapper pair, like the other object arguments. Build
   * and fill the SWLLapInfoEntryVect before this call.
   */
  public final static native void SWLEntry_laps_set(long jarg1, SWLEntry jarg1_, long jarg2, SWLLapInfoEntryVect jarg2_);
  public final static native void SWLEntry_nbOflaps_set(long jarg1, SWLEntry jarg1_, int jarg2);
  public final static native void SWLEntry_startTime_set(long jarg1, SWLEntry jarg1_, int jarg2);
  /**
   * SWLLapInfoEntry uses double for duration and endTime, while SWLEntry uses int for its times.
   * Lap times can therefore carry fractions that entry times cannot.
   */
  public final static native void SWLLapInfoEntryVect_add(long jarg1, SWLLapInfoEntryVect jarg1_, long jarg2, SWLLapInfoEntry jarg2_);
  public final static native void SWLLapInfoEntry_duration_set(long jarg1, SWLLapInfoEntry jarg1_, double jarg2);
  public final static native void SWLLapInfoEntry_endTime_set(long jarg1, SWLLapInfoEntry jarg1_, double jarg2);
  public final static native void SWLLapInfoEntry_strokes_set(long jarg1, SWLLapInfoEntry jarg1_, int jarg2);
  public final static native void SWLLapInfoEntry_svm_set(long jarg1, SWLLapInfoEntry jarg1_, int jarg2);
  /**
   * SessionShine is read-only here. duration, point, sType, startTime and step are ints, calorie
   * and distance are floats, and none of them has a setter.
   */
  public final static native void SessionShineVect_add(long jarg1, SessionShineVect jarg1_, long jarg2, SessionShine jarg2_);
  public final static native long SessionShineVect_get(long jarg1, SessionShineVect jarg1_, int jarg2);
  public final static native boolean SessionShineVect_isEmpty(long jarg1, SessionShineVect jarg1_);
  public final static native long SessionShineVect_size(long jarg1, SessionShineVect jarg1_);
  public final static native float SessionShine_calorie_get(long jarg1, SessionShine jarg1_);
  public final static native float SessionShine_distance_get(long jarg1, SessionShine jarg1_);
  public final static native int SessionShine_duration_get(long jarg1, SessionShine jarg1_);
  public final static native int SessionShine_point_get(long jarg1, SessionShine jarg1_);
  public final static native int SessionShine_sType_get(long jarg1, SessionShine jarg1_);
  public final static native int SessionShine_startTime_get(long jarg1, SessionShine jarg1_);
  public final static native int SessionShine_step_get(long jarg1, SessionShine jarg1_);
  /**
   * SleepSessionShineVect has clear, get, size and isEmpty but no add, so it gains entries only
   * through the native sleep calls that take it. clear empties it so the same vector can be passed
   * to another call.
   */
  public final static native void SleepSessionShineVect_clear(long jarg1, SleepSessionShineVect jarg1_);
  public final static native long SleepSessionShineVect_get(long jarg1, SleepSessionShineVect jarg1_, int jarg2);
  public final static native boolean SleepSessionShineVect_isEmpty(long jarg1, SleepSessionShineVect jarg1_);
  public final static native long SleepSessionShineVect_size(long jarg1, SleepSessionShineVect jarg1_);
  public final static native int SleepSessionShine_bookmarkTime_get(long jarg1, SleepSessionShine jarg1_);
  public final static native int SleepSessionShine_deepSleepMinute_get(long jarg1, SleepSessionShine jarg1_);
  public final static native int SleepSessionShine_duration_get(long jarg1, SleepSessionShine jarg1_);
  public final static native float SleepSessionShine_normalizedSleepQuality_get(long jarg1, SleepSessionShine jarg1_);
  public final static native int SleepSessionShine_sleepMinute_get(long jarg1, SleepSessionShine jarg1_);
  public final static native int SleepSessionShine_startTime_get(long jarg1, SleepSessionShine jarg1_);
  /**
   * stateChanges_get returns a long address, not a value. SleepStateChangeShine exposes index and
   * state as ints with no setters.
   */
  public final static native long SleepSessionShine_stateChanges_get(long jarg1, SleepSessionShine jarg1_);
  public final static native int SleepStateChangeShine_index_get(long jarg1, SleepStateChangeShine jarg1_);
  public final static native int SleepStateChangeShine_state_get(long jarg1, SleepStateChangeShine jarg1_);
  public final static native long SleepStateShineVect_get(long jarg1, SleepStateShineVect jarg1_, int jarg2);
  public final static native boolean SleepStateShineVect_isEmpty(long jarg1, SleepStateShineVect jarg1_);
  public final static native long SleepStateShineVect_size(long jarg1, SleepStateShineVect jarg1_);
  public final static native int TAG_IN_get();
  public final static native int TAG_NON_get();
  public final static native int TAG_OUT_get();
  public final static native int TENNIS_TYPE_get();
  /**
   * TimezoneChangeShine is filled from Java: its timestamp and timezoneOffsetInSecond have
   * setters, and its vector has only add. The offset is in seconds, so a 330-minute offset taken
   * from a BinaryFileShine is written here as 330 × 60 = 19800.
   */
  public final static native void TimezoneChangeShineVect_add(long jarg1, TimezoneChangeShineVect jarg1_, long jarg2, TimezoneChangeShine jarg2_);
  public final static native void TimezoneChangeShine_timestamp_set(long jarg1, TimezoneChangeShine jarg1_, int jarg2);
  public final static native void TimezoneChangeShine_timezoneOffsetInSecond_set(long jarg1, TimezoneChangeShine jarg1_, int jarg2);
  public final static native int UNKNOWN_TYPE_get();
  public final static native int US_get();
  /**
   * UserSleepSessionShineVect's entries are split between here and later in the class: add, set,
   * clear, reserve, capacity, get, size and isEmpty. Its second constructor takes one long.
   */
  public final static native long UserSleepSessionShineVect_get(long jarg1, UserSleepSessionShineVect jarg1_, int jarg2);
  public final static native long UserSleepSessionShineVect_size(long jarg1, UserSleepSessionShineVect jarg1_);
  public final static native long UserSleepSessionShine_SWIGUpcast(long jarg1);
  /**
   * isAutoDetected crosses as an int rather than a boolean, so callers compare it with a number
   * instead of testing it directly.
   */
  public final static native int UserSleepSessionShine_isAutoDetected_get(long jarg1, UserSleepSessionShine jarg1_);
  public final static native int WAKE_STATE_get();
  public final static native int WALKING_TYPE_get();
  public final static native int YOGA_TYPE_get();
  /**
   * Returns a long, which holds any unsigned 32-bit value. 0xFFFFFFFF in a long is 4294967295,
   * whereas the same bits in an int would read back as -1.
   */
  public final static native long calcCrc32(long jarg1, String jarg2);
  /**
   * delete_ entries take only a bare address, with no wrapper. The Java side records nothing about
   * freed addresses, so each address from a new_ entry should reach its delete_ entry exactly once
   * and no other entry afterward.
   */
  public final static native void delete_ACEEntryVect(long jarg1);
  public final static native void delete_ActivityChangeTagShine(long jarg1);
  public final static native void delete_ActivityChangeTagShineVect(long jarg1);
  public final static native void delete_ActivitySessionShine(long jarg1);
  public final static native void delete_ActivitySessionShineVect(long jarg1);
  /**
   * Pairs with new_ActivityShine, whose Java wrapper is ActivityShine.
   */
  public final static native void delete_ActivityShine(long jarg1);
  public final static native void delete_ActivityShineVect(long jarg1);
  public final static native void delete_AutoSleepStatChangeShine(long jarg1);
  public final static native void delete_AutoSleepStatChangeShineVect(long jarg1);
  public final static native void delete_BinaryFileAlgorithm(long jarg1);
  public final static native void delete_BinaryFileShine(long jarg1);
  public final static native void delete_BinaryFileShineVect(long jarg1);
  /**
   * FloatVect and SessionTimeStampShineVect have only new_ and delete_ entries here. Their one use
   * in this class is as arguments to buildSleepSessionv3, which takes four
   * SessionTimeStampShineVect and one FloatVect.
   */
  public final static native void delete_FloatVect(long jarg1);
  public final static native void delete_GapSessionShine(long jarg1);
  public final static native void delete_GapSessionShineVect(long jarg1);
  public final static native void delete_GraphItemShine(long jarg1);
  public final static native void delete_GraphItemShineVect(long jarg1);
  public final static native void delete_PerMinActShine(long jarg1);
  public final static native void delete_PerMinActShineVect(long jarg1);
  public final static native void delete_ProfileShine(long jarg1);
  public final static native void delete_ResetInfo(long jarg1);
  public final static native void delete_ResetInfoVect(long jarg1);
  public final static native void delete_SAAcceleSample(long jarg1);
  public final static native void delete_SAAcceleSampleVect(long jarg1);
  public final static native void delete_SAMinuteData(long jarg1);
  public final static native void delete_SAMinuteDataVect(long jarg1);
  public final static native void delete_SWLEntry(long jarg1);
  public final static native void delete_SWLEntryVect(long jarg1);
  public final static native void delete_SWLLapInfoEntry(long jarg1);
  public final static native void delete_SWLLapInfoEntryVect(long jarg1);
  public final static native void delete_SessionShine(long jarg1);
  public final static native void delete_SessionShineVect(long jarg1);
  public final static native void delete_SessionTimeStampShineVect(long jarg1);
  public final static native void delete_SleepSessionShine(long jarg1);
  public final static native void delete_SleepSessionShineVect(long jarg1);
  public final static native void delete_SleepStateChangeShine(long jarg1);
  public final static native void delete_SleepStateShineVect(long jarg1);
  public final static native void delete_TimezoneChangeShine(long jarg1);
  public final static native void delete_TimezoneChangeShineVect(long jarg1);
  public final static native void delete_UserSleepSessionShine(long jarg1);
  public final static native void delete_UserSleepSessionShineVect(long jarg1);
  /**
   * The getActivities family pairs a PerMinActShineVect with an ActivityShineVect, and
   * getActivitiesFromPerMinActs__SWIG_1 drops the trailing boolean of __SWIG_0. getSWLEntries
   * takes the same per-minute vector with an SWLEntryVect, the type the Shine session algorithm
   * also takes.
   */
  public final static native void getActivities(long jarg1, PerMinActShineVect jarg1_, long jarg2, ActivityShineVect jarg2_);
  public final static native void getActivitiesFromPerMinActs__SWIG_0(long jarg1, PerMinActShineVect jarg1_, long jarg2, ActivityShineVect jarg2_, boolean jarg3);
  public final static native void getActivitiesFromPerMinActs__SWIG_1(long jarg1, PerMinActShineVect jarg1_, long jarg2, ActivityShineVect jarg2_);
  public final static native void getActivitiesWithoutOverlap(long jarg1, PerMinActShineVect jarg1_, long jarg2, ActivityShineVect jarg2_);
  public final static native void getSWLEntries(long jarg1, PerMinActShineVect jarg1_, long jarg2, SWLEntryVect jarg2_);
  /**
   * The __SWIG_n suffix tells apart native overloads that share one name. Each constructor returns
   * the new object's address as a long, which is later passed to the matching delete_ entry.
   */
  public final static native long new_ACEEntryVect__SWIG_0();
  public final static native long new_ActivityChangeTagShineVect__SWIG_0();
  public final static native long new_ActivityChangeTagShine__SWIG_2();
  public final static native long new_ActivitySessionShineVect__SWIG_0();
  public final static native long new_ActivityShineVect__SWIG_0();
  public final static native long new_ActivityShine__SWIG_4();
  public final static native long new_AutoSleepStatChangeShineVect__SWIG_0();
  public final static native long new_AutoSleepStatChangeShine__SWIG_1();
  public final static native long new_BinaryFileAlgorithm();
  public final static native long new_BinaryFileShine();
  public final static native long new_BinaryFileShineVect__SWIG_0();
  public final static native long new_FloatVect__SWIG_0();
  public final static native long new_GapSessionShineVect__SWIG_0();
  public final static native long new_GraphItemShineVect__SWIG_0();
  public final static native long new_GraphItemShine__SWIG_1();
  public final static native long new_PerMinActShineVect__SWIG_0();
  public final static native long new_PerMinActShineVect__SWIG_1(long jarg1);
  /**
   * PerMinActShine has four constructors, taking two ints, one int, nothing, or one long.
   */
  public final static native long new_PerMinActShine__SWIG_0(int jarg1, int jarg2);
  public final static native long new_PerMinActShine__SWIG_1(int jarg1);
  public final static native long new_PerMinActShine__SWIG_2();
  public final static native long new_PerMinActShine__SWIG_3(long jarg1);
  public final static native long new_ProfileShine__SWIG_5();
  public final static native long new_ResetInfoVect__SWIG_0();
  public final static native long new_ResetInfoVect__SWIG_1(long jarg1);
  /**
   * ResetInfo constructors take four, three, two, one or no longs. Both __SWIG_3 and __SWIG_5 take
   * a single long and differ in Java only by name, so the caller picks the intended one by its
   * suffix.
   */
  public final static native long new_ResetInfo__SWIG_0(long jarg1, long jarg2, long jarg3, long jarg4);
  public final static native long new_ResetInfo__SWIG_1(long jarg1, long jarg2, long jarg3);
  public final static native long new_ResetInfo__SWIG_2(long jarg1, long jarg2);
  public final static native long new_ResetInfo__SWIG_3(long jarg1);
  public final static native long new_ResetInfo__SWIG_4();
  public final static native long new_ResetInfo__SWIG_5(long jarg1);
  public final static native long new_SAAcceleSampleVect__SWIG_0();
  public final static native long new_SAAcceleSample__SWIG_0();
  public final static native long new_SAMinuteDataVect__SWIG_0();
  public final static native long new_SWLEntryVect__SWIG_0();
  public final static native long new_SWLEntry__SWIG_2();
  public final static native long new_SWLLapInfoEntry();
  public final static native long new_SWLLapInfoEntryVect__SWIG_0();
  public final static native long new_SessionShineVect__SWIG_0();
  public final static native long new_SessionTimeStampShineVect__SWIG_0();
  public final static native long new_SleepSessionShineVect__SWIG_0();
  public final static native long new_TimezoneChangeShineVect__SWIG_0();
  public final static native long new_TimezoneChangeShine__SWIG_1();
  public final static native long new_UserSleepSessionShineVect__SWIG_0();
  /**
   * ACEEntry keeps actType, startTime, endTime and wearPos as ints, each with both a getter and a
   * setter.
   */
  public final static native int ACEEntry_actType_get(long jarg1, ACEEntry jarg1_);
  public final static native void ACEEntry_actType_set(long jarg1, ACEEntry jarg1_, int jarg2);
  public final static native int ACEEntry_endTime_get(long jarg1, ACEEntry jarg1_);
  public final static native void ACEEntry_endTime_set(long jarg1, ACEEntry jarg1_, int jarg2);
  public final static native int ACEEntry_startTime_get(long jarg1, ACEEntry jarg1_);
  public final static native void ACEEntry_startTime_set(long jarg1, ACEEntry jarg1_, int jarg2);
  public final static native int ACEEntry_wearPos_get(long jarg1, ACEEntry jarg1_);
  public final static native void ACEEntry_wearPos_set(long jarg1, ACEEntry jarg1_, int jarg2);
  public final static native long ActivitySessionsFlashAlgorithm_SWIGUpcast(long jarg1);
  /**
   * The Flash buildActivitySession takes activities, a session vector and a gap vector. The Shine
   * version also takes an ACEEntryVect and an SWLEntryVect between the activities and the
   * sessions. Both buildUserSessions entries take two session-and-gap pairs, an
   * ActivityChangeTagShineVect and a ProfileShine, so the vectors given to buildActivitySession
   * have the types of the first pair.
   */
  public final static native int ActivitySessionsFlashAlgorithm_buildActivitySession(long jarg1, ActivitySessionsFlashAlgorithm jarg1_, long jarg2, ActivityShineVect jarg2_, long jarg3, ActivitySessionShineVect jarg3_, long jarg4, GapSessionShineVect jarg4_);
  public final static native int ActivitySessionsFlashAlgorithm_buildUserSessions(long jarg1, ActivitySessionsFlashAlgorithm jarg1_, long jarg2, ActivitySessionShineVect jarg2_, long jarg3, GapSessionShineVect jarg3_, long jarg4, ActivitySessionShineVect jarg4_, long jarg5, GapSessionShineVect jarg5_, long jarg6, ActivityChangeTagShineVect jarg6_, long jarg7, ProfileShine jarg7_);
  public final static native long ActivitySessionsShineAlgorithm_SWIGUpcast(long jarg1);
  public final static native int ActivitySessionsShineAlgorithm_buildActivitySession(long jarg1, ActivitySessionsShineAlgorithm jarg1_, long jarg2, ActivityShineVect jarg2_, long jarg3, ACEEntryVect jarg3_, long jarg4, SWLEntryVect jarg4_, long jarg5, ActivitySessionShineVect jarg5_, long jarg6, GapSessionShineVect jarg6_);
  public final static native int ActivitySessionsShineAlgorithm_buildUserSessions(long jarg1, ActivitySessionsShineAlgorithm jarg1_, long jarg2, ActivitySessionShineVect jarg2_, long jarg3, GapSessionShineVect jarg3_, long jarg4, ActivitySessionShineVect jarg4_, long jarg5, GapSessionShineVect jarg5_, long jarg6, ActivityChangeTagShineVect jarg6_, long jarg7, ProfileShine jarg7_);
  /**
   * buildGraphItems takes one ActivityShineVect and two GraphItemShineVect arguments and returns
   * an int.
   */
  public final static native int GraphItemShineAlgorithm_buildGraphItems(long jarg1, GraphItemShineAlgorithm jarg1_, long jarg2, ActivityShineVect jarg2_, long jarg3, GraphItemShineVect jarg3_, long jarg4, GraphItemShineVect jarg4_);
  public final static native long ProfileShine_age_get(long jarg1, ProfileShine jarg1_);
  public final static native int ProfileShine_displayUnit_get(long jarg1, ProfileShine jarg1_);
  public final static native int ProfileShine_gender_get(long jarg1, ProfileShine jarg1_);
  public final static native float ProfileShine_height_get(long jarg1, ProfileShine jarg1_);
  public final static native float ProfileShine_weight_get(long jarg1, ProfileShine jarg1_);
  public final static native long SAAcceleSampleVect_capacity(long jarg1, SAAcceleSampleVect jarg1_);
  public final static native void SAAcceleSampleVect_clear(long jarg1, SAAcceleSampleVect jarg1_);
  public final static native long SAAcceleSampleVect_get(long jarg1, SAAcceleSampleVect jarg1_, int jarg2);
  public final static native boolean SAAcceleSampleVect_isEmpty(long jarg1, SAAcceleSampleVect jarg1_);
  public final static native void SAAcceleSampleVect_reserve(long jarg1, SAAcceleSampleVect jarg1_, long jarg2);
  public final static native void SAAcceleSampleVect_set(long jarg1, SAAcceleSampleVect jarg1_, int jarg2, long jarg3, SAAcceleSample jarg3_);
  public final static native long SAMinuteDataVect_capacity(long jarg1, SAMinuteDataVect jarg1_);
  public final static native boolean SAMinuteDataVect_isEmpty(long jarg1, SAMinuteDataVect jarg1_);
  public final static native void SAMinuteDataVect_reserve(long jarg1, SAMinuteDataVect jarg1_, long jarg2);
  public final static native void SAMinuteDataVect_set(long jarg1, SAMinuteDataVect jarg1_, int jarg2, long jarg3, SAMinuteData jarg3_);
  public final static native int SAMinuteData_step_get(long jarg1, SAMinuteData jarg1_);
  public final static native void SAMinuteData_step_set(long jarg1, SAMinuteData jarg1_, int jarg2);
  public final static native int SAMinuteData_tilt_get(long jarg1, SAMinuteData jarg1_);
  public final static native int SAMinuteData_timestamp_get(long jarg1, SAMinuteData jarg1_);
  public final static native void SAMinuteData_timestamp_set(long jarg1, SAMinuteData jarg1_, int jarg2);
  public final static native long SAMinuteData_toSAMinuteDataWrapper(long jarg1, SAMinuteData jarg1_);
  public final static native int SAMinuteData_variance_get(long jarg1, SAMinuteData jarg1_);
  public final static native void SAMinuteData_variance_set(long jarg1, SAMinuteData jarg1_, int jarg2);
  public final static native int SESSION_ALG_ERR_INDEX_OUT_OF_BOUND_get();
  /**
   * buildSleepSession takes an ActivityShineVect and two SleepSessionShineVect arguments.
   * buildUserSleepSession takes two SleepSessionShineVect arguments, the change-tag,
   * timezone-change and auto-sleep-change vectors, and a UserSleepSessionShineVect. The first
   * call's vector types therefore line up with the second call's inputs.
   */
  public final static native int SleepSessionsShineAlgorithm_buildSleepSession(long jarg1, SleepSessionsShineAlgorithm jarg1_, long jarg2, ActivityShineVect jarg2_, long jarg3, SleepSessionShineVect jarg3_, long jarg4, SleepSessionShineVect jarg4_);
  /**
   * buildSleepSessionv3 has the widest signature in the class. It takes activities, timezone
   * changes, four SessionTimeStampShineVect, a UserSleepSessionShineVect and a FloatVect.
   */
  public final static native int SleepSessionsShineAlgorithm_buildSleepSessionv3(long jarg1, SleepSessionsShineAlgorithm jarg1_, long jarg2, ActivityShineVect jarg2_, long jarg3, TimezoneChangeShineVect jarg3_, long jarg4, SessionTimeStampShineVect jarg4_, long jarg5, SessionTimeStampShineVect jarg5_, long jarg6, SessionTimeStampShineVect jarg6_, long jarg7, SessionTimeStampShineVect jarg7_, long jarg8, UserSleepSessionShineVect jarg8_, long jarg9, FloatVect jarg9_);
  public final static native int SleepSessionsShineAlgorithm_buildUserSleepSession(long jarg1, SleepSessionsShineAlgorithm jarg1_, long jarg2, SleepSessionShineVect jarg2_, long jarg3, SleepSessionShineVect jarg3_, long jarg4, ActivityChangeTagShineVect jarg4_, long jarg5, TimezoneChangeShineVect jarg5_, long jarg6, AutoSleepStatChangeShineVect jarg6_, long jarg7, UserSleepSessionShineVect jarg7_);
  /**
   * StandAloneSleepAlgorithm chains through types. getMinuteDataFromSamples takes an
   * SAAcceleSampleVect and an SAMinuteDataVect, and buildSleepSession takes an SAMinuteDataVect
   * and a SleepSessionShineVect, so the minute vector from the first call can be passed to the
   * second.
   */
  public final static native int StandAloneSleepAlgorithm_buildSleepSession(long jarg1, StandAloneSleepAlgorithm jarg1_, long jarg2, SAMinuteDataVect jarg2_, long jarg3, SleepSessionShineVect jarg3_);
  public final static native int StandAloneSleepAlgorithm_getMinuteDataFromSamples(long jarg1, StandAloneSleepAlgorithm jarg1_, long jarg2, SAAcceleSampleVect jarg2_, long jarg3, SAMinuteDataVect jarg3_);
  public final static native void UserSleepSessionShineVect_add(long jarg1, UserSleepSessionShineVect jarg1_, long jarg2, UserSleepSessionShine jarg2_);
  public final static native long UserSleepSessionShineVect_capacity(long jarg1, UserSleepSessionShineVect jarg1_);
  public final static native void UserSleepSessionShineVect_clear(long jarg1, UserSleepSessionShineVect jarg1_);
  public final static native boolean UserSleepSessionShineVect_isEmpty(long jarg1, UserSleepSessionShineVect jarg1_);
  public final static native void UserSleepSessionShineVect_reserve(long jarg1, UserSleepSessionShineVect jarg1_, long jarg2);
  public final static native void UserSleepSessionShineVect_set(long jarg1, UserSleepSessionShineVect jarg1_, int jarg2, long jarg3, UserSleepSessionShine jarg3_);
  public final static native void delete_ACEEntry(long jarg1);
  /**
   * ActivitySessionsAlgorithm has new_ and delete_ entries but no other entry in this class.
   */
  public final static native void delete_ActivitySessionsAlgorithm(long jarg1);
  public final static native void delete_ActivitySessionsFlashAlgorithm(long jarg1);
  public final static native void delete_ActivitySessionsShineAlgorithm(long jarg1);
  public final static native void delete_GraphItemShineAlgorithm(long jarg1);
  public final static native void delete_SleepSessionsShineAlgorithm(long jarg1);
  public final static native void delete_StandAloneSleepAlgorithm(long jarg1);
  public final static native long new_ACEEntry();
  public final static native long new_ActivitySessionsAlgorithm();
  public final static native long new_ActivitySessionsFlashAlgorithm();
  public final static native long new_ActivitySessionsShineAlgorithm();
  public final static native long new_GraphItemShineAlgorithm();
  /**
   * ProfileShine constructors drop trailing parameters one at a time. __SWIG_0 takes int, int,
   * float, float, int; __SWIG_1 drops the last int; __SWIG_2 drops the last float; __SWIG_3 keeps
   * two ints; __SWIG_4 keeps one; __SWIG_5 takes nothing; __SWIG_6 takes one long.
   */
  public final static native long new_ProfileShine__SWIG_0(int jarg1, int jarg2, float jarg3, float jarg4, int jarg5);
  public final static native long new_ProfileShine__SWIG_1(int jarg1, int jarg2, float jarg3, float jarg4);
  public final static native long new_ProfileShine__SWIG_2(int jarg1, int jarg2, float jarg3);
  public final static native long new_ProfileShine__SWIG_3(int jarg1, int jarg2);
  public final static native long new_ProfileShine__SWIG_4(int jarg1);
  public final static native long new_ProfileShine__SWIG_6(long jarg1);
  public final static native long new_SAAcceleSampleVect__SWIG_1(long jarg1);
  public final static native long new_SAAcceleSample__SWIG_1(long jarg1);
  public final static native long new_SAMinuteDataVect__SWIG_1(long jarg1);
  public final static native long new_SAMinuteData__SWIG_0();
  /**
   * This constructor takes four ints, and SAMinuteData has four int fields: step, tilt, timestamp
   * and variance. Which argument fills which field is decided on the native side.
   */
  public final static native long new_SAMinuteData__SWIG_1(int jarg1, int jarg2, int jarg3, int jarg4);
  public final static native long new_SAMinuteData__SWIG_2(long jarg1);
  public final static native long new_SleepSessionsShineAlgorithm();
  public final static native long new_StandAloneSleepAlgorithm();
  public final static native long new_UserSleepSessionShineVect__SWIG_1(long jarg1);
  /**
   * Unlike the object pairs elsewhere, jarg1 has no wrapper beside it. Only the ActivityShineVect
   * argument comes as an address-and-wrapper pair.
   */
  public final static native void padActivities(long jarg1, long jarg2, ActivityShineVect jarg2_);
  /**
   * Reads a 16-bit little-endian value from jarg1 at position jarg2. In little-endian order the
   * low byte comes first, so bytes 0x34 then 0x12 give 0x1234, that is 4660. An int holds the
   * whole 0 to 65535 range.
   */
  public final static native int readLittleEndianUint16(String jarg1, long jarg2);
  /**
   * The 32-bit reader also returns an int, so values of 2^31 and above come back negative:
   * 0xFFFFFFFF reads as -1. Masking with & 0xFFFFFFFFL recovers 4294967295 as a long.
   */
  public final static native int readLittleEndianUint32(String jarg1, long jarg2);
  /**
   * Takes two chars and returns a short, which holds 0 to 255 without the sign issue of a byte. By
   * the usual hex rule, '4' and '1' give 0x41, that is 65.
   */
  public final static native short unHex(char jarg1, char jarg2);
}
