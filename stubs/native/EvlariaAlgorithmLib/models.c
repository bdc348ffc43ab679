/* Stand-in for the native EvlariaAlgorithmLib (one function per native declaration of
 * EvlariaDataModelsJNI): the SWIG data models as plain nodes (numeric fields, child vectors,
 * items), and the algorithms of algorithms.c over them. */
#include "models.h"

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_AUTO_1SLEEP_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityChangeTagShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityChangeTagShine_1timestamp_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_timestamp];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityChangeTagShine_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_timestamp] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityChangeTagShine_1type_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_type];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityChangeTagShine_1type_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_type] = jarg2;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShine_1SWIGUpcast(JNIEnv *env, jclass cls, jlong jarg1) {
    return jarg1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShine_1laps_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_laps];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShine_1rawPoint_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_rawPoint];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionShine_1type_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_type];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    if (node_at(N(jarg1), jarg2) == NULL)
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "vector index out of range");
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1bipedalCount_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_bipedalCount];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1bipedalCount_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_bipedalCount] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1endTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_endTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1endTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_endTime] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1maxVariance_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_maxVariance] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1point_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_point];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1point_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_point] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1startTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_startTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1startTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_startTime] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1tag_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_tag] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1trippleTapCount_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_trippleTapCount] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1variance_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_variance];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivityShine_1variance_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_variance] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_AutoSleepStatChangeShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_AutoSleepStatChangeShine_1state_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_state] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_AutoSleepStatChangeShine_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_timestamp] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BASKETBALL_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 6;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_CYCLING_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_DANCING_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 8;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_DEEP_1STATE_1get(JNIEnv *env, jclass cls) {
    return 2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_FEMALE_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_FOOTBALL_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 7;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GapSessionShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GapSessionShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GapSessionShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GapSessionShine_1SWIGUpcast(JNIEnv *env, jclass cls, jlong jarg1) {
    return jarg1;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShine_1averagePoint_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jfloat) N(jarg1)->f[F_averagePoint];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShine_1averagePoint_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jfloat jarg2) {
    N(jarg1)->f[F_averagePoint] = jarg2;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShine_1endTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jlong) N(jarg1)->f[F_endTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShine_1endTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[F_endTime] = jarg2;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShine_1startTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jlong) N(jarg1)->f[F_startTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShine_1startTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[F_startTime] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_MALE_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_MANUAL_1SLEEP_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1age_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[F_age] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1displayUnit_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_displayUnit] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1gender_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_gender] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1height_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jfloat jarg2) {
    N(jarg1)->f[F_height] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1weight_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jfloat jarg2) {
    N(jarg1)->f[F_weight] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_RUNNING_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jdouble JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1timestamp_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jdouble) N(jarg1)->f[F_timestamp];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[F_timestamp] = jarg2;
}

JNIEXPORT jdouble JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1x_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jdouble) N(jarg1)->f[F_x];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1x_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[F_x] = jarg2;
}

JNIEXPORT jdouble JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1y_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jdouble) N(jarg1)->f[F_y];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1y_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[F_y] = jarg2;
}

JNIEXPORT jdouble JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1z_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jdouble) N(jarg1)->f[F_z];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSample_1z_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[F_z] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1clear(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    node_clear(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1tilt_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_tilt] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SESSION_1TYPE_1ACE_1get(JNIEnv *env, jclass cls) {
    return 2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SESSION_1TYPE_1AUTO_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SESSION_1TYPE_1SWL_1get(JNIEnv *env, jclass cls) {
    return 3;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SESSION_1TYPE_1TAG_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SI_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SLEEP_1STATE_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SLEEP_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 10;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWIMMING_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 3;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLEntryVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLEntry_1endTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_endTime] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLEntry_1laps_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), F_laps, node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLEntry_1nbOflaps_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_nbOflaps] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLEntry_1startTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_startTime] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLLapInfoEntryVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLLapInfoEntry_1duration_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[F_duration] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLLapInfoEntry_1endTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[F_endTime] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLLapInfoEntry_1strokes_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_strokes] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SWLLapInfoEntry_1svm_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_svm] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1calorie_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jfloat) N(jarg1)->f[F_calorie];
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1distance_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jfloat) N(jarg1)->f[F_distance];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1duration_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_duration];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1point_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_point];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1sType_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_sType];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1startTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_startTime];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SessionShine_1step_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_step];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShineVect_1clear(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    node_clear(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1bookmarkTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_bookmarkTime];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1deepSleepMinute_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_deepSleepMinute];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1duration_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_duration];
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1normalizedSleepQuality_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jfloat) N(jarg1)->f[F_normalizedSleepQuality];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1sleepMinute_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_sleepMinute];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1startTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_startTime];
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionShine_1stateChanges_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), F_stateChanges));
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepStateChangeShine_1index_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_index];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepStateChangeShine_1state_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_state];
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepStateShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepStateShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepStateShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TAG_1IN_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TAG_1NON_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TAG_1OUT_1get(JNIEnv *env, jclass cls) {
    return 2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TENNIS_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 5;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TimezoneChangeShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TimezoneChangeShine_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_timestamp] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_TimezoneChangeShine_1timezoneOffsetInSecond_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_timezoneOffsetInSecond] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UNKNOWN_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_US_1get(JNIEnv *env, jclass cls) {
    return 1;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShine_1SWIGUpcast(JNIEnv *env, jclass cls, jlong jarg1) {
    return jarg1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShine_1isAutoDetected_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_isAutoDetected];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_WAKE_1STATE_1get(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_WALKING_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 4;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_YOGA_1TYPE_1get(JNIEnv *env, jclass cls) {
    return 9;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ACEEntryVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivityChangeTagShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivityChangeTagShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivitySessionShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivitySessionShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivityShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivityShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1AutoSleepStatChangeShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1AutoSleepStatChangeShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1FloatVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1GapSessionShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1GapSessionShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1GraphItemShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1GraphItemShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ProfileShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SAAcceleSample(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SAAcceleSampleVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SAMinuteData(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SAMinuteDataVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SWLEntry(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SWLEntryVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SWLLapInfoEntry(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SWLLapInfoEntryVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SessionShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SessionShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SessionTimeStampShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SleepSessionShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SleepSessionShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SleepStateChangeShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SleepStateShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1TimezoneChangeShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1TimezoneChangeShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1UserSleepSessionShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1UserSleepSessionShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ACEEntryVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivityChangeTagShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivityChangeTagShine_1_1SWIG_12(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivitySessionShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivityShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivityShine_1_1SWIG_14(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1AutoSleepStatChangeShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1AutoSleepStatChangeShine_1_1SWIG_11(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1FloatVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1GapSessionShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1GraphItemShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1GraphItemShine_1_1SWIG_11(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_15(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAAcceleSampleVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAAcceleSample_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAMinuteDataVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SWLEntryVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SWLEntry_1_1SWIG_12(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SWLLapInfoEntry(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SWLLapInfoEntryVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SessionShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SessionTimeStampShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SleepSessionShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1TimezoneChangeShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1TimezoneChangeShine_1_1SWIG_11(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1UserSleepSessionShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1actType_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_actType];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1actType_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_actType] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1endTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_endTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1endTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_endTime] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1startTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_startTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1startTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_startTime] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1wearPos_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_wearPos];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ACEEntry_1wearPos_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_wearPos] = jarg2;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionsFlashAlgorithm_1SWIGUpcast(JNIEnv *env, jclass cls, jlong jarg1) {
    return jarg1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionsFlashAlgorithm_1buildActivitySession(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_) {
    return activitysessionsflashalgorithm_buildactivitysession(jarg1, jarg2, jarg3, jarg4);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionsFlashAlgorithm_1buildUserSessions(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_, jlong jarg5, jobject jarg5_, jlong jarg6, jobject jarg6_, jlong jarg7, jobject jarg7_) {
    return activitysessionsflashalgorithm_buildusersessions(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionsShineAlgorithm_1SWIGUpcast(JNIEnv *env, jclass cls, jlong jarg1) {
    return jarg1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionsShineAlgorithm_1buildActivitySession(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_, jlong jarg5, jobject jarg5_, jlong jarg6, jobject jarg6_) {
    return activitysessionsshinealgorithm_buildactivitysession(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ActivitySessionsShineAlgorithm_1buildUserSessions(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_, jlong jarg5, jobject jarg5_, jlong jarg6, jobject jarg6_, jlong jarg7, jobject jarg7_) {
    return activitysessionsshinealgorithm_buildusersessions(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GraphItemShineAlgorithm_1buildGraphItems(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_) {
    return graphitemshinealgorithm_buildgraphitems(jarg1, jarg2, jarg3, jarg4);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1age_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jlong) N(jarg1)->f[F_age];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1displayUnit_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_displayUnit];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1gender_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_gender];
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1height_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jfloat) N(jarg1)->f[F_height];
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ProfileShine_1weight_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jfloat) N(jarg1)->f[F_weight];
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1capacity(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->cap;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1clear(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    node_clear(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return P(node_at(N(jarg1), jarg2));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1reserve(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    node_reserve(N(jarg1), (int) jarg2);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAAcceleSampleVect_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jlong jarg3, jobject jarg3_) {
    node_set(N(jarg1), jarg2, node_copy(N(jarg3)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1capacity(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->cap;
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1reserve(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    node_reserve(N(jarg1), (int) jarg2);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteDataVect_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jlong jarg3, jobject jarg3_) {
    node_set(N(jarg1), jarg2, node_copy(N(jarg3)));
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1step_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_step];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1step_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_step] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1tilt_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_tilt];
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1timestamp_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_timestamp];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_timestamp] = jarg2;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1toSAMinuteDataWrapper(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1variance_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[F_variance];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SAMinuteData_1variance_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[F_variance] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SESSION_1ALG_1ERR_1INDEX_1OUT_1OF_1BOUND_1get(JNIEnv *env, jclass cls) {
    return -1;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionsShineAlgorithm_1buildSleepSession(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_) {
    return sleepsessionsshinealgorithm_buildsleepsession(jarg1, jarg2, jarg3, jarg4);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionsShineAlgorithm_1buildSleepSessionv3(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_, jlong jarg5, jobject jarg5_, jlong jarg6, jobject jarg6_, jlong jarg7, jobject jarg7_, jlong jarg8, jobject jarg8_, jlong jarg9, jobject jarg9_) {
    return sleepsessionsshinealgorithm_buildsleepsessionv3(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8, jarg9);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_SleepSessionsShineAlgorithm_1buildUserSleepSession(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jlong jarg4, jobject jarg4_, jlong jarg5, jobject jarg5_, jlong jarg6, jobject jarg6_, jlong jarg7, jobject jarg7_) {
    return sleepsessionsshinealgorithm_buildusersleepsession(jarg1, jarg2, jarg3, jarg4, jarg5, jarg6, jarg7);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_StandAloneSleepAlgorithm_1buildSleepSession(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_) {
    return standalonesleepalgorithm_buildsleepsession(jarg1, jarg2, jarg3);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_StandAloneSleepAlgorithm_1getMinuteDataFromSamples(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_) {
    return standalonesleepalgorithm_getminutedatafromsamples(jarg1, jarg2, jarg3);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1capacity(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->cap;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1clear(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    node_clear(N(jarg1));
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1reserve(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    node_reserve(N(jarg1), (int) jarg2);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_UserSleepSessionShineVect_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jlong jarg3, jobject jarg3_) {
    node_set(N(jarg1), jarg2, node_copy(N(jarg3)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ACEEntry(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivitySessionsAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivitySessionsFlashAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ActivitySessionsShineAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1GraphItemShineAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1SleepSessionsShineAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1StandAloneSleepAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ACEEntry(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivitySessionsAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivitySessionsFlashAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ActivitySessionsShineAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1GraphItemShineAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_10(JNIEnv *env, jclass cls, jint jarg1, jint jarg2, jfloat jarg3, jfloat jarg4, jint jarg5) {
    node *o = node_new();
    o->f[F_displayUnit] = jarg1;
    o->f[F_age] = jarg2;
    o->f[F_height] = jarg3;
    o->f[F_weight] = jarg4;
    o->f[F_gender] = jarg5;
    return P(o);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_11(JNIEnv *env, jclass cls, jint jarg1, jint jarg2, jfloat jarg3, jfloat jarg4) {
    node *o = node_new();
    o->f[F_displayUnit] = jarg1;
    o->f[F_age] = jarg2;
    o->f[F_height] = jarg3;
    o->f[F_weight] = jarg4;
    return P(o);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_12(JNIEnv *env, jclass cls, jint jarg1, jint jarg2, jfloat jarg3) {
    node *o = node_new();
    o->f[F_displayUnit] = jarg1;
    o->f[F_age] = jarg2;
    o->f[F_height] = jarg3;
    return P(o);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_13(JNIEnv *env, jclass cls, jint jarg1, jint jarg2) {
    node *o = node_new();
    o->f[F_displayUnit] = jarg1;
    o->f[F_age] = jarg2;
    return P(o);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_14(JNIEnv *env, jclass cls, jint jarg1) {
    node *o = node_new();
    o->f[F_displayUnit] = jarg1;
    return P(o);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ProfileShine_1_1SWIG_16(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAAcceleSampleVect_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_sized(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAAcceleSample_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAMinuteDataVect_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_sized(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAMinuteData_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAMinuteData_1_1SWIG_11(JNIEnv *env, jclass cls, jint jarg1, jint jarg2, jint jarg3, jint jarg4) {
    node *o = node_new();
    o->f[F_timestamp] = jarg1;
    o->f[F_step] = jarg2;
    o->f[F_variance] = jarg3;
    o->f[F_tilt] = jarg4;
    return P(o);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SAMinuteData_1_1SWIG_12(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1SleepSessionsShineAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1StandAloneSleepAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1UserSleepSessionShineVect_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_sized(jarg1));
}
