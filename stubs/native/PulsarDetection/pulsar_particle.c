/* Stand-in for the native PulsarDetection library (camera heart rate): region red means of a
 * camera preview frame, and the magnitude spectrum of one region's red signal over time. */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define SPECTRUM_LENGTH 384
#define BIN_HZ 0.1736111
#define WINDOW_MS 5760 /* 1 / BIN_HZ: the bins are the window's own frequencies */
#define MAX_SAMPLES 1024
#define TWO_PI 6.283185307179586

typedef struct {
    int count;
    int times[MAX_SAMPLES];
    float values[MAX_SAMPLES];
} particle;

/* sin and cos without libm: range reduction, then Taylor series */
static void sincos_of(double x, double *s, double *c) {
    x -= TWO_PI * (long) (x / TWO_PI);
    if (x > TWO_PI / 2) x -= TWO_PI;
    if (x < -TWO_PI / 2) x += TWO_PI;
    double x2 = x * x, term = x, sum = x;
    for (int n = 1; n < 12; n++) { term *= -x2 / ((2 * n) * (2 * n + 1)); sum += term; }
    *s = sum;
    term = 1; sum = 1;
    for (int n = 1; n < 12; n++) { term *= -x2 / ((2 * n - 1) * (2 * n)); sum += term; }
    *c = sum;
}

static double root(double v) {
    if (v <= 0) return 0;
    double r = v > 1 ? v : 1;
    for (int i = 0; i < 60; i++) r = 0.5 * (r + v / r);
    return r;
}

/* Red mean of each quarter of an NV21 preview frame, "r0;r1;r2;r3;" in row order. */
JNIEXPORT jstring JNICALL Java_com_obladex_prometheus_heartrate_PulsarParticle_nativeGetMean4Parts(
        JNIEnv *env, jclass cls, jbyteArray data, jint width, jint height) {
    jsize len = (*env)->GetArrayLength(env, data);
    if (width <= 1 || height <= 1 || len < width * height) return (*env)->NewStringUTF(env, "");
    jbyte *px = (*env)->GetByteArrayElements(env, data, NULL);
    int has_chroma = len >= width * height * 3 / 2;
    double sums[4] = {0, 0, 0, 0};
    long counts[4] = {0, 0, 0, 0};
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            int luma = (unsigned char) px[y * width + x];
            int v = 128;
            if (has_chroma) v = (unsigned char) px[width * height + (y / 2) * width + (x & ~1)];
            double r = luma + 1.402 * (v - 128);
            if (r < 0) r = 0;
            if (r > 255) r = 255;
            int q = (y >= height / 2) * 2 + (x >= width / 2);
            sums[q] += r;
            counts[q]++;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, px, JNI_ABORT);
    char text[128];
    snprintf(text, sizeof text, "%.2f;%.2f;%.2f;%.2f;", sums[0] / counts[0], sums[1] / counts[1],
             sums[2] / counts[2], sums[3] / counts[3]);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jlong JNICALL Java_com_obladex_prometheus_heartrate_PulsarParticle_nativeAlloc(JNIEnv *env, jobject self) {
    return (jlong) (intptr_t) calloc(1, sizeof(particle));
}

JNIEXPORT jlong JNICALL Java_com_obladex_prometheus_heartrate_PulsarParticle_nativeRelease(JNIEnv *env, jobject self, jlong handle) {
    free((void *) (intptr_t) handle);
    return 0;
}

/* Adds one sample, then gives the magnitude of each bin i (i * BIN_HZ) over the last WINDOW_MS. */
JNIEXPORT jfloatArray JNICALL Java_com_obladex_prometheus_heartrate_PulsarParticle_nativeProcess(
        JNIEnv *env, jobject self, jlong handle, jfloat value, jint elapsed) {
    particle *p = (particle *) (intptr_t) handle;
    if (p->count == MAX_SAMPLES) {
        memmove(p->times, p->times + 1, sizeof(int) * (MAX_SAMPLES - 1));
        memmove(p->values, p->values + 1, sizeof(float) * (MAX_SAMPLES - 1));
        p->count--;
    }
    p->times[p->count] = elapsed;
    p->values[p->count] = value;
    p->count++;

    int first = p->count - 1;
    while (first > 0 && elapsed - p->times[first - 1] <= WINDOW_MS) first--;
    int n = p->count - first;
    double mean = 0;
    for (int k = first; k < p->count; k++) mean += p->values[k];
    mean /= n;

    double re[SPECTRUM_LENGTH], im[SPECTRUM_LENGTH];
    memset(re, 0, sizeof re);
    memset(im, 0, sizeof im);
    for (int k = first; k < p->count; k++) {
        double x = p->values[k] - mean, s, c;
        sincos_of(-TWO_PI * BIN_HZ * p->times[k] / 1000.0, &s, &c);
        double zr = 1, zi = 0;
        for (int i = 0; i < SPECTRUM_LENGTH; i++) {
            re[i] += x * zr;
            im[i] += x * zi;
            double nr = zr * c - zi * s;
            zi = zr * s + zi * c;
            zr = nr;
        }
    }
    jfloat out[SPECTRUM_LENGTH];
    for (int i = 0; i < SPECTRUM_LENGTH; i++) out[i] = (jfloat) (root(re[i] * re[i] + im[i] * im[i]) / n);
    jfloatArray result = (*env)->NewFloatArray(env, SPECTRUM_LENGTH);
    (*env)->SetFloatArrayRegion(env, result, 0, SPECTRUM_LENGTH, out);
    return result;
}
