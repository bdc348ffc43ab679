/* Stand-in for the native evlaria-so library. The real one hands the app its hidden keys; this
 * holds none, so both calls answer null and NativeLoader.loadConfig() gives no configuration. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_obladex_prometheus_algorithm_NativeLoader_azzz(JNIEnv *env, jobject self, jint index) {
    return NULL;
}

JNIEXPORT jstring JNICALL Java_com_obladex_prometheus_algorithm_NativeLoader_azz(JNIEnv *env, jobject self) {
    return NULL;
}
