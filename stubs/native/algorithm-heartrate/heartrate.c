/* Stand-in for the native algorithm-heartrate library: RGBA frame means and crops (ImageProc),
 * and the PulsarDetection detector, which finds the pulse in the red means of four frame regions
 * as the strongest frequency between 40 and 200 bpm. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define MAX_SAMPLES 512
#define REGIONS 4
#define MIN_SAMPLES 32
#define FINGER_RED 130
#define TWO_PI 6.283185307179586

typedef struct {
    long long start;
    int count;
    long long times[MAX_SAMPLES];
    double red[MAX_SAMPLES];
    double roi[REGIONS][MAX_SAMPLES];
} detector;

static void sincos_of(double x, double *s, double *c) {
    x -= TWO_PI * (long long) (x / TWO_PI);
    if (x > TWO_PI / 2) x -= TWO_PI;
    if (x < -TWO_PI / 2) x += TWO_PI;
    double x2 = x * x, term = x, sum = x;
    for (int n = 1; n < 12; n++) { term *= -x2 / ((2 * n) * (2 * n + 1)); sum += term; }
    *s = sum;
    term = 1; sum = 1;
    for (int n = 1; n < 12; n++) { term *= -x2 / ((2 * n - 1) * (2 * n)); sum += term; }
    *c = sum;
}

JNIEXPORT jdoubleArray JNICALL Java_com_evlaria_algorithm_heartrate_util_ImageProc_nMean(
        JNIEnv *env, jclass cls, jbyteArray rgba, jint width, jint height) {
    jsize len = (*env)->GetArrayLength(env, rgba);
    long pixels = (long) width * height;
    if (pixels * 4 > len) pixels = len / 4;
    double sums[4] = {0, 0, 0, 0};
    jbyte *px = (*env)->GetByteArrayElements(env, rgba, NULL);
    for (long i = 0; i < pixels; i++)
        for (int ch = 0; ch < 4; ch++) sums[ch] += (unsigned char) px[i * 4 + ch];
    (*env)->ReleaseByteArrayElements(env, rgba, px, JNI_ABORT);
    for (int ch = 0; ch < 4; ch++) sums[ch] = pixels > 0 ? sums[ch] / pixels : 0;
    jdoubleArray out = (*env)->NewDoubleArray(env, 4);
    (*env)->SetDoubleArrayRegion(env, out, 0, 4, sums);
    return out;
}

/* The RGBA pixels of columns west..east and rows north..south (inclusive), row by row. */
JNIEXPORT jbyteArray JNICALL Java_com_evlaria_algorithm_heartrate_util_ImageProc_nCrop(
        JNIEnv *env, jclass cls, jbyteArray rgba, jint width, jint height, jint west, jint north, jint east, jint south) {
    jsize len = (*env)->GetArrayLength(env, rgba);
    int rows = len / 4 / (width > 0 ? width : 1);
    if (height < rows) rows = height;
    if (west < 0) west = 0;
    if (north < 0) north = 0;
    if (east >= width) east = width - 1;
    if (south >= rows) south = rows - 1;
    int w = east - west + 1, h = south - north + 1;
    if (w < 0) w = 0;
    if (h < 0) h = 0;
    jbyteArray out = (*env)->NewByteArray(env, w * h * 4);
    jbyte *px = (*env)->GetByteArrayElements(env, rgba, NULL);
    for (int y = 0; y < h; y++)
        (*env)->SetByteArrayRegion(env, out, y * w * 4, w * 4, px + ((long) (north + y) * width + west) * 4);
    (*env)->ReleaseByteArrayElements(env, rgba, px, JNI_ABORT);
    return out;
}

JNIEXPORT jlong JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nAlloc(JNIEnv *env, jobject self, jlong ts) {
    detector *d = calloc(1, sizeof(detector));
    d->start = ts;
    return (jlong) (intptr_t) d;
}

JNIEXPORT void JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nDelete(JNIEnv *env, jobject self, jlong place) {
    free((void *) (intptr_t) place);
}

JNIEXPORT jdouble JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nInit(JNIEnv *env, jobject self, jlong place) {
    ((detector *) (intptr_t) place)->count = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nSetStartTime(JNIEnv *env, jobject self, jlong place, jlong tick) {
    ((detector *) (intptr_t) place)->start = tick;
}

JNIEXPORT void JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nProcess(JNIEnv *env, jobject self, jlong place,
        jdouble red, jdouble roi0, jdouble roi1, jdouble roi2, jdouble roi3, jlong ts) {
    detector *d = (detector *) (intptr_t) place;
    if (d->count == MAX_SAMPLES) {
        memmove(d->times, d->times + 1, sizeof(long long) * (MAX_SAMPLES - 1));
        memmove(d->red, d->red + 1, sizeof(double) * (MAX_SAMPLES - 1));
        for (int r = 0; r < REGIONS; r++) memmove(d->roi[r], d->roi[r] + 1, sizeof(double) * (MAX_SAMPLES - 1));
        d->count--;
    }
    int k = d->count++;
    d->times[k] = ts;
    d->red[k] = red;
    d->roi[0][k] = roi0;
    d->roi[1][k] = roi1;
    d->roi[2][k] = roi2;
    d->roi[3][k] = roi3;
}

JNIEXPORT jint JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nGetNumberOfSamples(JNIEnv *env, jobject self, jlong place) {
    return ((detector *) (intptr_t) place)->count;
}

JNIEXPORT jboolean JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nIsFingerObject(JNIEnv *env, jobject self, jlong place) {
    detector *d = (detector *) (intptr_t) place;
    return d->count > 0 && d->red[d->count - 1] > FINGER_RED;
}

/* One peak per region: the strongest frequency from 40 to 200 bpm (0.5 bpm steps) of the
 * region's red mean, its confidence the share of the band's power within 6 bpm of it. */
JNIEXPORT jobject JNICALL Java_com_evlaria_algorithm_heartrate_PulsarDetection_nGetPeakArrayList(JNIEnv *env, jobject self, jlong place) {
    detector *d = (detector *) (intptr_t) place;
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jobject list = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
    if (d->count < MIN_SAMPLES) return list;
    jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    jclass peakClass = (*env)->FindClass(env, "com/evlaria/algorithm/heartrate/Peak");
    jmethodID peakInit = (*env)->GetMethodID(env, peakClass, "<init>", "()V");
    enum { STEPS = 321 };
    double power[STEPS];
    for (int r = 0; r < REGIONS; r++) {
        double mean = 0;
        for (int k = 0; k < d->count; k++) mean += d->roi[r][k];
        mean /= d->count;
        double re[STEPS], im[STEPS];
        memset(re, 0, sizeof re);
        memset(im, 0, sizeof im);
        for (int k = 0; k < d->count; k++) {
            double t = (d->times[k] - d->times[0]) / 60000.0, x = d->roi[r][k] - mean, s, c, s0, c0;
            sincos_of(-TWO_PI * 40 * t, &s0, &c0);
            sincos_of(-TWO_PI * 0.5 * t, &s, &c);
            double zr = c0, zi = s0;
            for (int i = 0; i < STEPS; i++) {
                re[i] += x * zr;
                im[i] += x * zi;
                double nr = zr * c - zi * s;
                zi = zr * s + zi * c;
                zr = nr;
            }
        }
        int best = 0;
        double total = 0, near = 0;
        for (int i = 0; i < STEPS; i++) {
            power[i] = re[i] * re[i] + im[i] * im[i];
            total += power[i];
            if (power[i] > power[best]) best = i;
        }
        for (int i = best - 12; i <= best + 12; i++) if (i >= 0 && i < STEPS) near += power[i];
        jobject peak = (*env)->NewObject(env, peakClass, peakInit);
        (*env)->SetIntField(env, peak, (*env)->GetFieldID(env, peakClass, "regionIndex", "I"), r);
        (*env)->SetDoubleField(env, peak, (*env)->GetFieldID(env, peakClass, "confidenceScore", "D"), total > 0 ? near / total : 0);
        (*env)->SetDoubleField(env, peak, (*env)->GetFieldID(env, peakClass, "heartRate", "D"), 40 + 0.5 * best);
        (*env)->SetDoubleField(env, peak, (*env)->GetFieldID(env, peakClass, "value", "D"), power[best]);
        (*env)->SetIntField(env, peak, (*env)->GetFieldID(env, peakClass, "index", "I"), best);
        (*env)->CallBooleanMethod(env, list, add, peak);
        (*env)->DeleteLocalRef(env, peak);
    }
    return list;
}
