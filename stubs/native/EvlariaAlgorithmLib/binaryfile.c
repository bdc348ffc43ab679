/* Stand-in for the native EvlariaAlgorithmLib: the binary-file chain of EvlariaDataModelsJNI
 * (BinaryFileShine, BinaryFileAlgorithm, PerMinActShine, ResetInfo, their vectors and the free
 * functions of EvlariaDataModels), as plain nodes like models.c. Parsing a tracker's own binary
 * files is the device's format and is not rebuilt: parseBinaries keeps the files it is given and
 * answers, by the library's error codes, that it holds no parser. */
#include <stdio.h>
#include <stdlib.h>
#include <stdint.h>
#include <string.h>
#include "models.h"

/* Slots of the nodes of this file (each node type has its own). */
enum { BF_mobileTimestamp, BF_format, BF_timestamp, BF_timezoneOffsetInMinute, BF_minorFileType, BF_data };
enum { PM_startTime, PM_timezoneOffsetInMinute, PM_absoluteFileNumber, PM_steps, PM_points, PM_variances,
       PM_maxVariances, PM_tripletapCount, PM_doubleTapCount, PM_goalTrackingID, PM_tagLists, PM_lapList,
       PM_lapMarker, PM_entryTypeSkip, PM_resets };
enum { RI_resetCode, RI_timestamp, RI_timestampMillisec, RI_timezoneOffset };
enum { BA_files };

/* BinaryFileAlgorithm::ErrorCode, in the order of the Java enum. */
enum { PARSE_SUCCESS, PARSE_UNEXPECTED_EOF, PARSE_UNKNOWN_FILE_FORMAT, PARSE_UNKNOWN_SPECIAL_ENTRY,
       PARSE_INVALID_DURATION, PARSE_INVALID_SECOND_OFFSET, PARSE_INVALID_ABS_FILE_NUMBER,
       PARSE_INVALID_HW_INDICATOR, PARSE_UNKNOWN_SPECIAL_ENTRY_LENGTH, PARSE_EMPTY_FILE, PARSE_UNKNOW_ERROR };

static const char *ERR_MSG[] = {
    "Success", "Unexpected end of file", "Unknown file format", "Unknown special entry",
    "Invalid duration", "Invalid second offset", "Invalid absolute file number",
    "Invalid hardware indicator", "Unknown special entry length", "Empty file", "Unknown error"
};

/* A string is a node: its length in f[0], its bytes NFIELDS to an item. */
static void str_put(node *s, const char *text) {
    long len = (long) strlen(text);
    node_clear(s);
    s->f[0] = len;
    for (long i = 0; i < len; i++) {
        if (i % NFIELDS == 0) node_add(s, node_new());
        s->items[i / NFIELDS]->f[i % NFIELDS] = (unsigned char) text[i];
    }
}

static jstring str_get(JNIEnv *env, node *s) {
    long len = (long) s->f[0];
    char *text = malloc(len + 1);
    for (long i = 0; i < len; i++) text[i] = (char) s->items[i / NFIELDS]->f[i % NFIELDS];
    text[len] = 0;
    jstring r = (*env)->NewStringUTF(env, text);
    free(text);
    return r;
}

/* A number handle (SWIGTYPE_p_uint16_t and the like) is a node holding its value in f[0]. */
static jlong num_new(double v) {
    node *o = node_new();
    o->f[0] = v;
    return P(o);
}

static double num_of(JNIEnv *env, jlong p) {
    if (p == 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "Attempt to dereference null number");
        return 0;
    }
    return N(p)->f[0];
}

static int in_range(JNIEnv *env, node *v, int i) {
    if (i >= 0 && i < v->n) return 1;
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "vector index out of range");
    return 0;
}

static node *per_min_new(int startTime, int timezoneOffsetInMinute) {
    node *o = node_new();
    o->f[PM_startTime] = startTime;
    o->f[PM_timezoneOffsetInMinute] = timezoneOffsetInMinute;
    return o;
}

/* Grows the per-minute lists of o to hold minute i (zero minutes, no tag); gives i. */
static int minute(node *o, int i) {
    static const int lists[] = { PM_steps, PM_points, PM_variances, PM_maxVariances, PM_tripletapCount,
                                 PM_doubleTapCount, PM_goalTrackingID, PM_tagLists };
    for (int k = 0; k < (int) (sizeof lists / sizeof lists[0]); k++) {
        node *l = node_kid(o, lists[k]);
        while (l->n <= i) node_add(l, node_new());
    }
    return i;
}

#define AT(o, slot, i) (node_kid(o, slot)->items[i]->f[0])

static void add_minute(node *o, int offset, int step, int points, int goalTrackingID, int variance) {
    if (offset < 0) return;
    int i = minute(o, offset);
    AT(o, PM_steps, i) += step;
    AT(o, PM_points, i) += points;
    AT(o, PM_variances, i) += variance;
    node *goal = node_new();
    goal->f[0] = goalTrackingID;
    node_add(node_kid(o, PM_goalTrackingID)->items[i], goal);
}

static double value_at(node *o, int slot, int i) {
    node *l = o->kid[slot];
    return l != NULL && i < l->n ? l->items[i]->f[0] : 0;
}

static int num_min(node *o) {
    return o->kid[PM_steps] ? o->kid[PM_steps]->n : 0;
}

/* One ActivityShine a minute of each per-minute record; without overlap, a minute that starts
 * before the end of the last one given is left out. */
static void activities(node *perMins, node *acts, int overlap) {
    double end = 0;
    for (int k = 0; k < perMins->n; k++) {
        node *pm = perMins->items[k];
        for (int i = 0; i < num_min(pm); i++) {
            double start = pm->f[PM_startTime] + 60.0 * i;
            if (!overlap && start < end) continue;
            node *a = node_new();
            a->f[F_startTime] = start;
            a->f[F_endTime] = start + 60;
            a->f[F_bipedalCount] = value_at(pm, PM_steps, i);
            a->f[F_point] = value_at(pm, PM_points, i);
            a->f[F_variance] = value_at(pm, PM_variances, i);
            a->f[F_maxVariance] = value_at(pm, PM_maxVariances, i);
            a->f[F_trippleTapCount] = value_at(pm, PM_tripletapCount, i);
            a->f[F_tag] = value_at(pm, PM_tagLists, i);
            node_add(acts, a);
            if (start + 60 > end) end = start + 60;
        }
    }
}

static const char *utf(JNIEnv *env, jstring s) {
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

static node process_msg;

/* BinaryFileShine */

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1BinaryFileShine(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1BinaryFileShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1mobileTimestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jdouble jarg2) {
    N(jarg1)->f[BF_mobileTimestamp] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1data_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jstring jarg2) {
    if (jarg2 == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "null string");
        return;
    }
    const char *text = utf(env, jarg2);
    str_put(node_kid(N(jarg1), BF_data), text);
    (*env)->ReleaseStringUTFChars(env, jarg2, text);
}

JNIEXPORT jstring JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1data_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return str_get(env, node_kid(N(jarg1), BF_data));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1format_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[BF_format] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1format_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[BF_format];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[BF_timestamp] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1timestamp_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[BF_timestamp];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1timezoneOffsetInMinute_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[BF_timezoneOffsetInMinute] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1timezoneOffsetInMinute_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[BF_timezoneOffsetInMinute];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1minorFileType_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[BF_minorFileType] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShine_1minorFileType_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[BF_minorFileType];
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1BinaryFileShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1BinaryFileShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

/* BinaryFileAlgorithm */

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1BinaryFileAlgorithm(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1BinaryFileAlgorithm(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jstring JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileAlgorithm_1getErrMsg(JNIEnv *env, jclass cls, jint jarg1) {
    return (*env)->NewStringUTF(env, jarg1 >= 0 && jarg1 <= PARSE_UNKNOW_ERROR ? ERR_MSG[jarg1] : ERR_MSG[PARSE_UNKNOW_ERROR]);
}

/* Keeps the files; with no file, or only empty ones, the answer is PARSE_EMPTY_FILE, else
 * PARSE_UNKNOWN_FILE_FORMAT: no format is known here, so no minute is added. */
static jint parse(jlong self, jlong files) {
    node *given = N(files);
    char msg[160];
    int bytes = 0;
    node_setkid(N(self), BA_files, node_copy(given));
    for (int i = 0; i < given->n; i++) {
        node *data = given->items[i]->kid[BF_data];
        if (data != NULL) bytes += (int) data->f[0];
    }
    snprintf(msg, sizeof msg, "%d file(s) kept, %d byte(s); no parser for the tracker's binary files", given->n, bytes);
    str_put(&process_msg, msg);
    return bytes == 0 ? PARSE_EMPTY_FILE : PARSE_UNKNOWN_FILE_FORMAT;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileAlgorithm_1parseBinaries_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_, jboolean jarg4) {
    return parse(jarg1, jarg2);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileAlgorithm_1parseBinaries_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jlong jarg3, jobject jarg3_) {
    return parse(jarg1, jarg2);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_BinaryFileAlgorithmProcessMsg_1get(JNIEnv *env, jclass cls) {
    return P(&process_msg);
}

/* PerMinActShine */

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1PerMinActShine_1_1SWIG_10(JNIEnv *env, jclass cls, jint jarg1, jint jarg2) {
    return P(per_min_new(jarg1, jarg2));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1PerMinActShine_1_1SWIG_11(JNIEnv *env, jclass cls, jint jarg1) {
    return P(per_min_new(jarg1, 0));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1PerMinActShine_1_1SWIG_12(JNIEnv *env, jclass cls) {
    return P(per_min_new(0, 0));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1PerMinActShine_1_1SWIG_13(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1PerMinActShine(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1toPerMinActShineWrapper(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1startTime_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[PM_startTime] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1startTime_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[PM_startTime];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[PM_startTime] = jarg2;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1timezoneOffsetInMinute_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    N(jarg1)->f[PM_timezoneOffsetInMinute] = jarg2;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1timezoneOffsetInMinute_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) N(jarg1)->f[PM_timezoneOffsetInMinute];
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1absoluteFileNumber_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[PM_absoluteFileNumber] = (uint16_t) num_of(env, jarg2);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1absoluteFileNumber_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return num_new(N(jarg1)->f[PM_absoluteFileNumber]);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1steps_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_steps, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1steps_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_steps));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1points_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_points, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1points_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_points));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1variances_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_variances, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1variances_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_variances));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1maxVariances_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_maxVariances, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1maxVariances_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_maxVariances));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1tripletapCount_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_tripletapCount, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1tripletapCount_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_tripletapCount));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1doubleTapCount_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_doubleTapCount, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1doubleTapCount_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_doubleTapCount));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1goalTrackingID_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_goalTrackingID, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1goalTrackingID_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_goalTrackingID));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1tagLists_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_tagLists, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1tagLists_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_tagLists));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1lapList_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_lapList, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1lapList_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_lapList));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1lapMarker_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_lapMarker, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1lapMarker_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_lapMarker));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1entryTypeSkip_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_entryTypeSkip, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1entryTypeSkip_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_entryTypeSkip));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1resets_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_setkid(N(jarg1), PM_resets, node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1resets_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_kid(N(jarg1), PM_resets));
}

/* add(timeOffset, ...): the values of the minute timeOffset after the start; a triple is that
 * minute's triple taps; a tag is the minute's tag. */
JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1add_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jint jarg4, jint jarg5, jint jarg6, jint jarg7) {
    add_minute(N(jarg1), jarg2, jarg3, jarg4, jarg5, jarg6);
    if (jarg2 >= 0) AT(N(jarg1), PM_tagLists, jarg2) = jarg7;
}

/* add(start, end, ...): the same values for each minute from start up to end. */
JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1add_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jint jarg4, jint jarg5, jint jarg6) {
    node *o = N(jarg1);
    for (int i = jarg2 < 0 ? 0 : jarg2; i < jarg3; i++) {
        minute(o, i);
        AT(o, PM_steps, i) += jarg4;
        AT(o, PM_points, i) += jarg5;
        AT(o, PM_variances, i) += jarg6;
    }
}

static void add_full(node *o, int offset, int step, int points, int goal, int variance, int maxVariance, jlong triple) {
    add_minute(o, offset, step, points, goal, variance);
    if (offset < 0) return;
    if (maxVariance > AT(o, PM_maxVariances, offset)) AT(o, PM_maxVariances, offset) = maxVariance;
    if (triple != 0) AT(o, PM_tripletapCount, offset) += N(triple)->n;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1add_1_1SWIG_12(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jint jarg4, jint jarg5, jint jarg6, jint jarg7, jlong jarg8, jobject jarg8_, jint jarg9) {
    add_full(N(jarg1), jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
    if (jarg2 >= 0) AT(N(jarg1), PM_tagLists, jarg2) = jarg9;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1add_1_1SWIG_13(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jint jarg4, jint jarg5, jint jarg6, jint jarg7, jlong jarg8, jobject jarg8_) {
    add_full(N(jarg1), jarg2, jarg3, jarg4, jarg5, jarg6, jarg7, jarg8);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1add_1_1SWIG_14(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jint jarg4, jint jarg5, jint jarg6, jlong jarg7, jobject jarg7_, jint jarg8) {
    add_full(N(jarg1), jarg2, jarg3, jarg4, jarg5, jarg6, 0, jarg7);
    if (jarg2 >= 0) AT(N(jarg1), PM_tagLists, jarg2) = jarg8;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1add_1_1SWIG_15(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jint jarg3, jint jarg4, jint jarg5, jint jarg6, jlong jarg7, jobject jarg7_) {
    add_full(N(jarg1), jarg2, jarg3, jarg4, jarg5, jarg6, 0, jarg7);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1addLap(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(node_kid(N(jarg1), PM_lapList), node_copy(N(jarg2)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1addMaker(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(node_kid(N(jarg1), PM_lapMarker), node_copy(N(jarg2)));
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1getNumMin(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return num_min(N(jarg1));
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShine_1endTime(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return (jint) (N(jarg1)->f[PM_startTime] + 60.0 * num_min(N(jarg1)));
}

/* ResetInfo */

static node *reset_new(JNIEnv *env, int count, jlong code, jlong timestamp, jlong millisec, jlong timezone) {
    node *o = node_new();
    if (count > 0) o->f[RI_resetCode] = (uint8_t) num_of(env, code);
    if (count > 1) o->f[RI_timestamp] = (uint32_t) num_of(env, timestamp);
    if (count > 2) o->f[RI_timestampMillisec] = (uint16_t) num_of(env, millisec);
    if (count > 3) o->f[RI_timezoneOffset] = (int16_t) num_of(env, timezone);
    return o;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfo_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jlong jarg2, jlong jarg3, jlong jarg4) {
    return P(reset_new(env, 4, jarg1, jarg2, jarg3, jarg4));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfo_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jlong jarg2, jlong jarg3) {
    return P(reset_new(env, 3, jarg1, jarg2, jarg3, 0));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfo_1_1SWIG_12(JNIEnv *env, jclass cls, jlong jarg1, jlong jarg2) {
    return P(reset_new(env, 2, jarg1, jarg2, 0, 0));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfo_1_1SWIG_13(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(reset_new(env, 1, jarg1, 0, 0, 0));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfo_1_1SWIG_14(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfo_1_1SWIG_15(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ResetInfo(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1toResetInfoWrapper(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return P(node_copy(N(jarg1)));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1resetCode_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[RI_resetCode] = (uint8_t) num_of(env, jarg2);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1resetCode_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return num_new(N(jarg1)->f[RI_resetCode]);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1timestamp_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[RI_timestamp] = (uint32_t) num_of(env, jarg2);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1timestamp_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return num_new(N(jarg1)->f[RI_timestamp]);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1timestampMillisec_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[RI_timestampMillisec] = (uint16_t) num_of(env, jarg2);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1timestampMillisec_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return num_new(N(jarg1)->f[RI_timestampMillisec]);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1timezoneOffset_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    N(jarg1)->f[RI_timezoneOffset] = (int16_t) num_of(env, jarg2);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfo_1timezoneOffset_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return num_new(N(jarg1)->f[RI_timezoneOffset]);
}

/* The vectors of PerMinActShine and ResetInfo */

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1PerMinActShineVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1PerMinActShineVect_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_sized(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1PerMinActShineVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1capacity(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->cap;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1reserve(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    node_reserve(N(jarg1), (int) jarg2);
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1clear(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    node_clear(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return in_range(env, N(jarg1), jarg2) ? P(node_at(N(jarg1), jarg2)) : 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_PerMinActShineVect_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jlong jarg3, jobject jarg3_) {
    if (in_range(env, N(jarg1), jarg2)) node_set(N(jarg1), jarg2, node_copy(N(jarg3)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfoVect_1_1SWIG_10(JNIEnv *env, jclass cls) {
    return P(node_new());
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_new_1ResetInfoVect_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1) {
    return P(node_sized(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_delete_1ResetInfoVect(JNIEnv *env, jclass cls, jlong jarg1) {
    node_free(N(jarg1));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1size(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1capacity(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->cap;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1reserve(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2) {
    node_reserve(N(jarg1), (int) jarg2);
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1isEmpty(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    return N(jarg1)->n == 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1clear(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_) {
    node_clear(N(jarg1));
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1add(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node_add(N(jarg1), node_copy(N(jarg2)));
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1get(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2) {
    return in_range(env, N(jarg1), jarg2) ? P(node_at(N(jarg1), jarg2)) : 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_ResetInfoVect_1set(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jint jarg2, jlong jarg3, jobject jarg3_) {
    if (in_range(env, N(jarg1), jarg2)) node_set(N(jarg1), jarg2, node_copy(N(jarg3)));
}

/* The free functions of EvlariaDataModels */

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_GRAPH_1RESOLUTION_1get(JNIEnv *env, jclass cls) {
    return 15; /* minutes a graph item spans, as in algorithms.c */
}

JNIEXPORT jfloat JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_MARKER_1VAL_1get(JNIEnv *env, jclass cls) {
    return -1.0f;
}

JNIEXPORT jstring JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_EVLARIA_1ALGO_1LIB_1VER_1get(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "stand-in");
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_getActivities(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    activities(N(jarg1), N(jarg2), 1);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_getActivitiesWithoutOverlap(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    activities(N(jarg1), N(jarg2), 0);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_getActivitiesFromPerMinActs_1_1SWIG_10(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_, jboolean jarg3) {
    activities(N(jarg1), N(jarg2), jarg3);
}

JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_getActivitiesFromPerMinActs_1_1SWIG_11(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    activities(N(jarg1), N(jarg2), 1);
}

/* A swim entry for each per-minute record that holds laps: its time and its number of laps. */
JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_getSWLEntries(JNIEnv *env, jclass cls, jlong jarg1, jobject jarg1_, jlong jarg2, jobject jarg2_) {
    node *perMins = N(jarg1);
    for (int k = 0; k < perMins->n; k++) {
        node *pm = perMins->items[k];
        node *laps = pm->kid[PM_lapList];
        if (laps == NULL || laps->n == 0) continue;
        node *e = node_new();
        e->f[F_startTime] = pm->f[PM_startTime];
        e->f[F_endTime] = pm->f[PM_startTime] + 60.0 * num_min(pm);
        e->f[F_nbOflaps] = laps->n;
        node_add(N(jarg2), e);
    }
}

/* Fills the minutes from ts_begin that no activity covers with empty activities. */
JNIEXPORT void JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_padActivities(JNIEnv *env, jclass cls, jlong jarg1, jlong jarg2, jobject jarg2_) {
    node *acts = N(jarg2), *out = node_new();
    double t = jarg1;
    for (int i = 0; i < acts->n; i++) {
        node *a = acts->items[i];
        for (; t + 60 <= a->f[F_startTime]; t += 60) {
            node *pad = node_new();
            pad->f[F_startTime] = t;
            pad->f[F_endTime] = t + 60;
            node_add(out, pad);
        }
        node_add(out, node_copy(a));
        if (a->f[F_endTime] > t) t = a->f[F_endTime];
    }
    node_clear(acts);
    for (int i = 0; i < out->n; i++) node_add(acts, out->items[i]);
    out->n = 0;
    node_free(out);
}

JNIEXPORT jlong JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_calcCrc32(JNIEnv *env, jclass cls, jlong jarg1, jstring jarg2) {
    uint32_t crc = ~(uint32_t) num_of(env, jarg1);
    const char *data = utf(env, jarg2);
    for (const unsigned char *p = (const unsigned char *) data; p != NULL && *p; p++) {
        crc ^= *p;
        for (int b = 0; b < 8; b++) crc = (crc >> 1) ^ (0xEDB88320u & -(crc & 1));
    }
    if (data != NULL) (*env)->ReleaseStringUTFChars(env, jarg2, data);
    return num_new(~crc);
}

static int hex(jchar c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return 0;
}

JNIEXPORT jshort JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_unHex(JNIEnv *env, jclass cls, jchar jarg1, jchar jarg2) {
    return (jshort) (hex(jarg1) * 16 + hex(jarg2));
}

/* The little-endian number of n bytes at index of data (bytes past its end count as zero). */
static uint32_t little_endian(JNIEnv *env, jstring s, jlong index, int n) {
    const char *data = utf(env, s);
    uint32_t v = 0;
    if (data == NULL) return 0;
    long len = (long) strlen(data);
    for (int i = n - 1; i >= 0; i--)
        v = (v << 8) | (index + i < len ? (unsigned char) data[index + i] : 0);
    (*env)->ReleaseStringUTFChars(env, s, data);
    return v;
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_readLittleEndianUint16(JNIEnv *env, jclass cls, jstring jarg1, jlong jarg2) {
    return (jint) little_endian(env, jarg1, jarg2, 2);
}

JNIEXPORT jint JNICALL Java_com_evlaria_cloud_algorithm_models_EvlariaDataModelsJNI_readLittleEndianUint32(JNIEnv *env, jclass cls, jstring jarg1, jlong jarg2) {
    return (jint) little_endian(env, jarg1, jarg2, 4);
}
