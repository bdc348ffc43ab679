/*
 * Wraps a native heart-rate estimator, reached through a handle from nAlloc that every native call
 * receives. Callers feed camera samples with process and call doDetection repeatedly. doDetection
 * reads the native peak list and counts, per list position, consecutive calls with high or low
 * confidence. From those counts it sets a status code and the heart rate. init resets the native
 * state, both counters and the wall-clock start that getProgress measures against a 15 second
 * limit. The native memory is released only in finalize.
 */
package com.evlaria.algorithm.heartrate;

import android.util.SparseIntArray;

import com.evlaria.algorithm.heartrate.camera.RgbaFrame;
import com.evlaria.algorithm.heartrate.util.ImageProc;
import com.evlaria.algorithm.heartrate.util.PLog;

import java.util.List;

public class PulsarDetection {
    // status codes: negative values are errors or detecting, positive values are analyzing or finished
    public final static int STATUS_ERROR_NOT_A_FINGER = -40;
    public final static int STATUS_ERROR_TIMEOUT = -30;
    public final static int STATUS_ERROR_WEAK_SIGNAL = -20;

    public final static int STATUS_DETECTING = -10;
    public final static int STATUS_ANALYZING = 20;
    public final static int STATUS_FINISH = 10;

    private final static String TAG = "PulsarDetection";
    private final static boolean DEBUG_PEAK = false;

    private final static int MAX_NUMBER_OF_SAMPLES = 250; // samples needed before peaks are scored
    /**
     * In milliseconds, compared with the difference of System.currentTimeMillis readings in
     * getProgress.
     */
    private final static int MAX_DURATION = 15000; // how long the detection lasts

    /**
     * Number of consecutive doDetection calls a peak position must score at least
     * STABLE_CONFIDENCE_THRESHOLD before detection finishes.
     */
    private final static int STABLE_COUNTS_THRESHOLD = 10;
    /**
     * Both confidence thresholds are percentages, compared against confidenceScore multiplied by
     * 100.
     */
    private final static int STABLE_CONFIDENCE_THRESHOLD = 55;
    private final static int UNSTABLE_CONFIDENCE_THRESHOLD = 50;
    /**
     * Consecutive low-confidence calls after which a peak position counts as weak.
     */
    private final static int MAX_UNSTABLE_COUNT = 20;

    /**
     * Indices into the per-channel mean arrays that ImageProc.mean returns.
     */
    private final static int CHANNEL_RED = 0;
    private final static int CHANNEL_GREEN = 1;
    private final static int CHANNEL_BLUE = 2;

    private final static int ISRED_RED_THRESHOLD = 130;
    private final static int ISRED_GREEN_THRESHOLD = 80;
    private final static int ISRED_BLUE_THRESHOLD = 80;

    /**
     * Opaque native handle, valid from the constructor until finalize frees it.
     */
    private long mPointer;
    // key: peak index
    private SparseIntArray mStableHRCounter = new SparseIntArray();
    /**
     * Keyed like mStableHRCounter, counting consecutive calls below UNSTABLE_CONFIDENCE_THRESHOLD.
     */
    private SparseIntArray mBadSignalCounter = new SparseIntArray();

    private int mStatusCode;
    private float mHeartRate;
    /**
     * Wall-clock start set by init; setStartTime does not change it.
     */
    private long mStartTime;

    public PulsarDetection() {
        // The native state is seeded with the current time, then init resets it and the Java-side
        // fields.
        mPointer = nAlloc(System.currentTimeMillis());
        init();
    }

    public boolean isRedFrame(RgbaFrame frame) {
        if (frame == null) {
            return false;
        }
        double means[] = ImageProc.mean(frame);
        return isRedFrame(means);
    }

    public boolean isRedFrame(double[] means) {
        if (means == null) {
            return false;
        }
        // The frame counts as red only if red is strictly above 130 and green and blue are
        // strictly below 80, e.g. means {150, 60, 40} pass while {150, 90, 40} fail; means needs
        // at least three entries.
        return means[CHANNEL_RED] > ISRED_RED_THRESHOLD
                && means[CHANNEL_BLUE] < ISRED_BLUE_THRESHOLD
                && means[CHANNEL_GREEN] < ISRED_GREEN_THRESHOLD;
    }

    public void process(Sample sample) {
        // Forwards the whole-frame red mean and the four quadrant red means, so getRoiMeans must
        // hold at least four values.
        nProcess(mPointer,
                sample.getRedMean(),
                sample.getRoiMeans()[0],
                sample.getRoiMeans()[1],
                sample.getRoiMeans()[2],
                sample.getRoiMeans()[3],
                sample.getTime());
    }

    public float getHeartRate() {
        return mHeartRate;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStartTime(long tick) {
        // Only the native side receives this tick; the Java timeout clock stays at the value init
        // set.
        nSetStartTime(mPointer, tick);
    }

    public float getProgress() {

        // Elapsed milliseconds as a fraction of MAX_DURATION, e.g. 7500 ms gives 0.5; a negative
        // elapsed time from a clock change gives 0.
        float time = System.currentTimeMillis() - mStartTime;
        PLog.i(TAG, "time=" + time);
        if (time > MAX_DURATION) {
            return 1;
        } else if (time < 0) {
            return 0;
        } else {
            return time / MAX_DURATION;
        }

    }

    public void init() {
        long startTime = System.currentTimeMillis();
        nInit(mPointer);
        // 65 is the reported heart rate until a peak is confident enough to replace it.
        mHeartRate = 65;
        mStatusCode = STATUS_DETECTING;
        mStableHRCounter.clear();
        mBadSignalCounter.clear();
        mStartTime = startTime;
    }

    private List<Peak> getPeakArrayList() {
        return nGetPeakArrayList(mPointer);
    }

    private int getNumberOfSamples() {
        return nGetNumberOfSamples(mPointer);
    }

    public boolean isFingerObject() {
        return nIsFingerObject(mPointer);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Native memory is freed here, so no native method may be called after collection.
        nDelete(mPointer);
    }

    public void doDetection() {
        // peak detection
        List<Peak> peakA = getPeakArrayList();
        // With no peaks yet, the previous status is kept, which is STATUS_DETECTING right after
        // init.
        if (peakA.size() <= 0) {
            return;
        }

        // The not-a-finger result leaves both counters untouched, so streaks resume if a later
        // call sees a finger again.
        if (!this.isFingerObject()) { // check if a finger on camera
            PLog.w(TAG, "not a finger");
            mStatusCode = STATUS_ERROR_NOT_A_FINGER;
            return;
        }

        mStatusCode = STATUS_ANALYZING;
        int nbOfSamples = this.getNumberOfSamples();

        int weakCount = 0;
        // Double.MIN_VALUE is the smallest positive double, so a peak with zero or negative
        // confidence never becomes bestPeak.
        double maxConfidence = Double.MIN_VALUE;
        Peak bestPeak = null;

        int i = 0;
        Peak aPeak;
        while (i < peakA.size()) {
            aPeak = peakA.get(i);
            // Counters only change once the native side holds 250 samples; before that every count
            // stays zero after init, so no finish or weak result is possible.
            if (nbOfSamples >= MAX_NUMBER_OF_SAMPLES) {
                // Truncates to a whole percent, e.g. 0.549 becomes 54 and misses the 55 threshold.
                int confidenceScore = (int) (aPeak.confidenceScore * 100.0);
                if (confidenceScore >= STABLE_CONFIDENCE_THRESHOLD) {
                    int count = mStableHRCounter.get(i, 0) + 1;
                    mStableHRCounter.put(i, count);
                } else {
                    // Any lower score breaks the streak, so the 10 counts must be consecutive
                    // calls.
                    mStableHRCounter.put(i, 0);
                }

                // Scores from 50 to 54 reset both counters, counting as neither stable nor weak.
                if (confidenceScore < UNSTABLE_CONFIDENCE_THRESHOLD) {
                    int count = mBadSignalCounter.get(i, 0) + 1;
                    mBadSignalCounter.put(i, count);
                } else {
                    mBadSignalCounter.put(i, 0);
                }
            }

            // The first position in list order to reach 10 wins and returns at once, skipping the
            // weak-signal and timeout checks.
            if (mStableHRCounter.get(i, 0) >= STABLE_COUNTS_THRESHOLD) {
                // success!
                mHeartRate = (float) aPeak.heartRate;
                mStatusCode = STATUS_FINISH;
                return;
            }
            if (mBadSignalCounter.get(i) >= MAX_UNSTABLE_COUNT) {
                ++weakCount;
            }
            // Strict comparison keeps the earlier peak on equal scores.
            if (aPeak.confidenceScore > maxConfidence) {
                maxConfidence = aPeak.confidenceScore;
                bestPeak = aPeak;
            }
            ++i;
        }

        // Every position must have 20 consecutive low calls, so this needs at least 20 calls after
        // the sample threshold.
        if (weakCount == peakA.size()) { // every region is too weak
            PLog.w(TAG, "weak signal");
            mStatusCode = STATUS_ERROR_WEAK_SIGNAL;
            return;
        }

        // Uses the unrounded percentage with a strict comparison, so the rate shown while
        // analyzing can change on each call while the status stays STATUS_ANALYZING.
        if (bestPeak != null && bestPeak.confidenceScore * 100.0 > STABLE_CONFIDENCE_THRESHOLD) {
            mHeartRate = (float) bestPeak.heartRate;
            PLog.i(TAG, "update heart rate with peak=" + bestPeak.regionIndex);
        }

        // Checked last, so a call that finishes or reports a weak signal returns before the
        // timeout; elapsed time runs from init.
        if (getProgress() >= 1) {
            PLog.w(TAG, "time out");
            mStatusCode = STATUS_ERROR_TIMEOUT;
        }
    }

    // library calls
    static {
        // Runs once when the class initializes, before any native method can be called.
        System.loadLibrary("algorithm-heartrate");
    }

    // Native implementation of the methods above
    private native long nAlloc(long timeStamp);

    private native void nProcess(long place,
                                 double redMean,
                                 double roi0Mean, // top left
                                 double roi1Mean, // top right
                                 double roi2Mean, // bottom left
                                 double roi3Mean, // bottom right
                                 long timeStamp);

    private native void nSetStartTime(long place, long tick);

    /**
     * init ignores the returned value.
     */
    private native double nInit(long place);

    /**
     * The returned list must not be null, since doDetection calls size on it.
     */
    private native List<Peak> nGetPeakArrayList(long place);

    private native int nGetNumberOfSamples(long place);

    private native boolean nIsFingerObject(long place);

    private native void nDelete(long place);

}
