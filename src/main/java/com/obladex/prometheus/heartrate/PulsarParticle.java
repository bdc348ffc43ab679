/*
 * Java side of the native PulsarDetection library: each instance allocates a native handle,
 * process feeds it timestamped samples and returns the native result, and estimateHeartRate turns
 * a 384-bin spectrum into a bpm value and sets confidence. release frees the handle.
 */
package com.obladex.prometheus.heartrate;

public class PulsarParticle {

    public static final int SPECTRUM_LENGTH = 384;
    private static final float BPS_TO_BPM = 60f;
    public float confidence;
    public long startTime;
    public long nativeHandle;
    public float[] binBpm = new float[SPECTRUM_LENGTH];

    static {
        System.loadLibrary("PulsarDetection");
    }

    public PulsarParticle() {
        nativeHandle = nativeAlloc();

        for (int i = 0; i < SPECTRUM_LENGTH; i++) {
            // Bin i maps to 0.1736111 * i * 60 bpm, about 10.42 bpm per bin, so bin 10 is about
            // 104.2 bpm and only bins 4 to 19 fall inside 40..200.
            float binBps = 0.1736111F * i;
            binBpm[i] = binBps * BPS_TO_BPM;
        }
    }

    public float getConfidence() {
        return confidence;
    }

    public void release() {
        // Only a non-zero handle from nativeAlloc is passed to nativeRelease.
        if (nativeHandle != 0) {
            nativeRelease(nativeHandle);
        }
    }

    public float[] process(float value, long timestamp) {
        // The first call's timestamp becomes the origin, so elapsed time starts at 0; the
        // difference is cast to int.
        if (startTime == 0) {
            startTime = timestamp;
        }

        int timeElapsed = (int) (timestamp - startTime);
        return nativeProcess(nativeHandle, value, timeElapsed);
    }

    /**
     * @param spectrum Array(384) of Float
     * @return Heart rate
     */
    public float estimateHeartRate(float... spectrum) {
        // Track the three latest increasing peaks within 40..200 bpm
        float peak1 = 0;
        float peak2 = 0;
        float peak3 = 0;
        int peak = 0;
        for (int i = 1; i < SPECTRUM_LENGTH - 1; i++) {
            if (binBpm[i] > 40 && binBpm[i] < 200) {
                if (peak1 < spectrum[i] &&
                        spectrum[i - 1] < spectrum[i] &&
                        spectrum[i + 1] < spectrum[i]) {
                    peak3 = peak2;
                    peak2 = peak1;
                    peak1 = spectrum[i];
                    peak = i;
                }
            }
        }
        // Bin 0 is never a peak, so 0 means none was found and confidence is left unchanged.
        // Example: neighbours 1 and 3 around bin 10 give weights 0.25 and 0.75, so 0.25*93.75 +
        // 0.75*114.58 ≈ 109.4 bpm; the peak bin's own bpm is not used.
        if (peak != 0) {
            float w1 = spectrum[peak - 1] / (spectrum[peak - 1] + spectrum[peak + 1]);
            float w2 = spectrum[peak + 1] / (spectrum[peak - 1] + spectrum[peak + 1]);
            confidence = peak1 / (peak2 + peak1 + peak3);
            return w1 * binBpm[peak - 1] + w2 * binBpm[peak + 1];
        }

        return 0f;
    }

    public static String getMean4Parts(byte[] data, int stepIdx, int nSteps) {
        return nativeGetMean4Parts(data, stepIdx, nSteps);
    }

    public static native String nativeGetMean4Parts(byte[] data, int stepIdx, int nSteps);

    public final native long nativeAlloc();
    public final native float[] nativeProcess(long nativeHandle, float value,
                                              int timeElapsed);
    public final native long nativeRelease(long nativeHandle);

}
