/*
 * Turns a stream of camera preview frames into a heart-rate reading. Frames arrive through
 * onPreviewFrameReceived and are queued with their arrival time, and a Timer thread takes one
 * frame per tick, splits it into four region means and feeds each mean to its own PulsarParticle.
 * Each particle's confidence score raises or lowers a stable-frame count; the most stable
 * particle's rate is reported with a progress value, and each time a count reaches the threshold
 * the current rate is recorded and the particles restart. After three recorded rates the next
 * threshold hit averages them, reports onFinished and stops, while frames whose means are not red
 * enough reset everything and report onInterrupted.
 */
package com.obladex.prometheus.heartrate;

import com.obladex.prometheus.common.utils.MLog;

import java.security.InvalidParameterException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HeartrateProcessor {
    private static final String TAG = HeartrateProcessor.class.getSimpleName();

    /**
     * Replaced with a new instance when a restart is needed, since a TimerTask cannot be scheduled
     * again once it has been scheduled or cancelled.
     */
    private DetectionTask mDetectionTask;
    /**
     * Kept so a replacement DetectionTask can be given the same callback.
     */
    private HeartrateProcessCallback mHearRateCallback;

    public HeartrateProcessor(HeartrateProcessCallback callback) {
        // DetectionTask calls the callback without checking it, so null is rejected up front.
        if (callback == null) {
            throw new InvalidParameterException("callback must not be null!");
        }
        mHearRateCallback = callback;
        mDetectionTask = new DetectionTask();
        mDetectionTask.setCallback(callback);
    }

    public void startProcess(int frameWidth, int frameHeight) {
        // init must run before scheduling so four particles exist when the first frame is
        // processed; the frame size given here is used for every frame.
        mDetectionTask.init();
        mDetectionTask.setFrameSize(frameWidth, frameHeight);
        try {
            // Timer.schedule throws IllegalStateException when this task or its timer was
            // cancelled by an earlier stopProcess; the catch then builds a fresh task with a new
            // timer and repeats the setup.
            mDetectionTask.startProcess();
        } catch (Exception e) {
            MLog.d(TAG, "Timer is canceled. Restart timer");
            mDetectionTask.stopProcess();
            mDetectionTask = new DetectionTask();
            mDetectionTask.setCallback(mHearRateCallback);
            mDetectionTask.init();
            mDetectionTask.setFrameSize(frameWidth, frameHeight);
            mDetectionTask.startProcess();
        }
    }

    public void stopProcess() {
        mDetectionTask.stopProcess();
    }

    public void onPreviewFrameReceived(byte[] data) {
        mDetectionTask.feedPreviewFrame(data);
    }

    /**
     * Runs on its own Timer thread; the five per-particle lists are parallel, indexed by particle,
     * and each holds NUM_PARTICLES entries after init.
     */
    private class DetectionTask extends TimerTask {

        /**
         * Stable-frame count a particle must reach to end one detection round.
         */
        private static final int STABLE_FRAME_COUNT = 20;
        private static final int NUM_PARTICLES = 4;
        /**
         * Rounds recorded before the final average; the finishing call comes on the threshold hit
         * after the third.
         */
        private static final int DETECTION_TIMES = 3;

        /**
         * Scores from MIN_SCORE up to but below MAX_SCORE add a stable frame; lower scores
         * subtract two.
         */
        private static final float MIN_SCORE = 0.65f;
        private static final float MAX_SCORE = 1f;
        /**
         * Region mean a value must reach to count in isRed.
         */
        private static final int DEFINED_RED = 205;
        /**
         * Minimum milliseconds between onPerData calls.
         */
        private static final int REPORT_PERIOD = 250;

        /**
         * Timer period and initial delay in milliseconds; each tick processes at most one queued
         * frame.
         */
        private static final int SCHEDULE_PERIOD = 5;
        private static final int SCHEDULE_DELAY = 10;

        private static final int DEFAULT_WIDTH = 640;
        private static final int DEFAULT_HEIGHT = 480;
        private ArrayList<Float> mHeartRateBpmList = new ArrayList<>(); // One entry per particle
        private ArrayList<Float> mScores = new ArrayList<>();
        private ArrayList<Integer> mStableFrames = new ArrayList<>();
        private ArrayList<PulsarParticle> mPulsarParticles = new ArrayList<>();
        private ArrayDeque<FrameData> mFrameDataSet = new ArrayDeque<>();
        /**
         * Per-particle count of perfect scores, used to slow how fast a score of exactly MAX_SCORE
         * adds stable frames.
         */
        private ArrayList<Integer> mScoresCount = new ArrayList<>();
        /**
         * Rates recorded at the end of each round; cleared only on an interruption, not by init.
         */
        private ArrayList<Float> mDetectedHr = new ArrayList<>();
        private int mFrameWidth = DEFAULT_WIDTH;
        private int mFrameHeight = DEFAULT_HEIGHT;
        /**
         * Highest progress reported so far, so the reported value never falls within a measurement
         * unless it is interrupted.
         */
        private float mProgress;
        private Timer mTimer;

        private long mLastReportTime;
        private HeartrateProcessCallback mHeartrateProcessCallback;
        /**
         * Last reported rate; a finished round records this value, not the stable particle's
         * latest rate.
         */
        private float mCurrentHr;

        /**
         * Makes the body of stopProcess run once.
         */
        private boolean mIsStopped;

        public DetectionTask() {
            mTimer = new Timer("DetectionTaskTimer");
        }

        public void setCallback(HeartrateProcessCallback callback) {
            this.mHeartrateProcessCallback = callback;
        }

        public void setFrameSize(int width, int height) {
            mFrameWidth = width;
            mFrameHeight = height;
        }

        public void startProcess() {
            mTimer.schedule(this, SCHEDULE_DELAY, SCHEDULE_PERIOD);
        }

        @Override
        public void run() {
            FrameData frameData;
            // The queue is shared with feedPreviewFrame on the camera's thread, so both sides lock
            // on it.
            synchronized (mFrameDataSet) {
                frameData = mFrameDataSet.poll();
            }
            if (frameData != null) {
                // The frame size comes from setFrameSize, not from the frame; the time passed is
                // the frame's arrival time in milliseconds.
                process(frameData.getData(), mFrameWidth, mFrameHeight, frameData.getTime());
            }
        }

        private void process(byte[] data, int width, int height, long deltaTime) {
            // getMean4Parts returns the means as semicolon-separated text, parsed back into floats
            // below.
            String temp = PulsarParticle.getMean4Parts(data, width, height);
            ArrayList<Float> means = parse2MeanArray(temp);
            // Frames yielding fewer than four means are skipped without changing any state.
            if (means.size() >= 4) {
                // A frame that is not red resets the particles, the queue, the progress and the
                // recorded rates, so the measurement starts over.
                if (!isRed(means)) {
                    MLog.d(TAG, "not red");
                    mHeartrateProcessCallback.onInterrupted();
                    init();
                    mProgress = 0;
                    mDetectedHr.clear();
                } else {
                    for (int i = 0; i < means.size(); i++) {
                        PulsarParticle pulsarParticle = mPulsarParticles.get(i);
                        float meanDelta = means.get(i);
                        // Each particle sees only its own region's mean together with the frame
                        // time.
                        float[] samplesDFTABS = pulsarParticle.process(meanDelta, deltaTime);
                        float hr = pulsarParticle.estimateHeartRate(samplesDFTABS);
                        float score = pulsarParticle.getConfidence();
                        MLog.d(TAG, "hr=" + hr + ",with score=" + score);

                        // Worked counts: a score of 0.8 adds one stable frame, 0.5 subtracts two
                        // but never below zero, and a score of exactly 1 adds one only on every
                        // seventh perfect score since init, as mScoresCount climbs from 1 to 6 and
                        // then resets.
                        if (score >= MIN_SCORE) {
                            if (score < MAX_SCORE) {
                                mStableFrames.set(i, mStableFrames.get(i) + 1);
                            } else if (score == MAX_SCORE) {
                                if (mScoresCount.get(i) >= 6) {
                                    mScoresCount.set(i, 0);
                                    mStableFrames.set(i, mStableFrames.get(i) + 1);
                                } else {
                                    mScoresCount.set(i, mScoresCount.get(i) + 1);
                                }
                            }
                        } else {
                            mStableFrames.set(i, Math.max(mStableFrames.get(i) - 2, 0));
                        }

                        mHeartRateBpmList.set(i, hr);
                        mScores.set(i, score);
                    }


                    // Picks the particle with the largest stable count; ties keep the lowest
                    // index, and when all counts are zero particle 0 is used.
                    int maxStableFrameCnt = 0;
                    int maxStableFrameIndex = 0;
                    for (int i = 0; i < mStableFrames.size(); i++) {
                        int stableFrameCnt = mStableFrames.get(i);
                        if (stableFrameCnt > maxStableFrameCnt) {
                            maxStableFrameCnt = stableFrameCnt;
                            maxStableFrameIndex = i;
                        }
                    }

                    if (maxStableFrameCnt < STABLE_FRAME_COUNT) {
                        long now = System.currentTimeMillis();
                        if (now - mLastReportTime >= REPORT_PERIOD) {
                            float hr = mHeartRateBpmList.get(maxStableFrameIndex);
                            // Progress adds the current round to completed rounds: 15 stable
                            // frames with one recorded rate give 15/60 + 1/3, about 0.58, and
                            // three recorded rates start it at 1.
                            float progress = maxStableFrameCnt / 60.0f;
                            progress += mDetectedHr.size() / 3.0f;
                            if (progress > mProgress) {
                                mProgress = progress;
                            }
                            MLog.d(TAG, "heartrate: " + hr + ", progress:" + mProgress);
                            mHeartrateProcessCallback.onPerData(hr, mProgress);
                            mCurrentHr = hr;
                            mLastReportTime = now;
                        }
                    } else {
                        int detectedTimes = mDetectedHr.size();
                        // With fewer than three recorded rates, the last reported rate is stored
                        // and init starts a new round, keeping progress and earlier rates.
                        if (detectedTimes < DETECTION_TIMES) {
                            mDetectedHr.add(mCurrentHr);
                            MLog.d(TAG, "detectedTimes: " + detectedTimes + ", hr:" + mCurrentHr);
                            init();
                        } else {
                            float total = 0;
                            for (float hr:mDetectedHr) {
                                total += hr;
                            }
                            // This branch only runs with exactly three recorded rates, so for 70,
                            // 72 and 74 the result is 72.
                            float avgHr = total / detectedTimes;
                            mHeartrateProcessCallback.onFinished(avgHr);
                            MLog.d(TAG, "stopped, hr: " + avgHr);
                            // Stops the timer from inside its own run; frames fed afterwards are
                            // still queued but never processed.
                            stopProcess();
                        }
                    }
                }
            }
        }

        public void feedPreviewFrame(byte[] data) {
            synchronized (mFrameDataSet) {
                // Frames are stamped on arrival rather than when processed, so the timestamps keep
                // their arrival spacing even when processing lags.
                mFrameDataSet.offer(new FrameData(data, System.currentTimeMillis()));
            }
        }

        /**
         * Starts a fresh round with four new particles, zeroed rate, score and count entries, and
         * an empty frame queue; mProgress and mDetectedHr are left for the caller to reset.
         */
        private void init() {
            mPulsarParticles.clear();
            mHeartRateBpmList.clear();
            mStableFrames.clear();
            mScores.clear();
            mScoresCount.clear();

            for (int i = 0; i < NUM_PARTICLES; i++) {
                mPulsarParticles.add(new PulsarParticle());
                mHeartRateBpmList.add(0f);
                mStableFrames.add(0);
                mScores.add(0f);
                mScoresCount.add(0);
            }
            synchronized (mFrameDataSet) {
                // Dropping queued frames keeps frames from before the reset away from the new
                // particles.
                mFrameDataSet.clear();
            }
        }

        private boolean isRed(ArrayList<Float> means) {
            int cnt = 0;
            for (int i = 0; i < means.size(); i++) {
                if (means.get(i) >= DEFINED_RED) {
                    cnt++;
                }
            }
            // At least two of the means must reach DEFINED_RED; for example 210, 208, 190 and 180
            // count as red.
            return cnt >= 2;
        }

        private ArrayList<Float> parse2MeanArray(String meanValueText) {
            ArrayList<Float> data = new ArrayList<>();
            // Empty pieces, such as one after a trailing semicolon, are skipped; a non-numeric
            // piece throws NumberFormatException.
            final String[] meansText = meanValueText.split(";");
            for (String aMeansText : meansText) {
                if (!aMeansText.isEmpty()) {
                    data.add(Float.valueOf(aMeansText));
                }
            }
            return data;
        }

        public void stopProcess() {
            if (!mIsStopped) {
                // Timer.cancel stops further ticks, release frees each particle, and cancel ends
                // this task so it cannot be scheduled again.
                mTimer.cancel();
                release();
                cancel();
                mIsStopped = true;
            }
        }

        private void release() {
            for (int i = 0; i < mPulsarParticles.size(); i++) {
                mPulsarParticles.get(i).release();
            }
        }

        private class FrameData {
            private byte[] data;
            private long time;

            public FrameData(byte[] data, long time) {
                this.data = data;
                this.time = time;
            }

            public byte[] getData() {
                return data;
            }

            public long getTime() {
                return time;
            }
        }
    }

    public interface HeartrateProcessCallback {
        void onFinished(float bpm);

        void onInterrupted();

        void onPerData(float bpm, float progress);
    }
}
