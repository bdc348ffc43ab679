/*
 * Estimates heart rate from camera frames, judged on the red level of four image parts. feedFrame
 * queues each frame with the time it arrived. A java.util.Timer then polls one queued frame every
 * 5 ms and runs processFrame on the timer thread, so every Callback method is called from that
 * thread. One PulsarParticle per part filters its value and scores its confidence. After three
 * stable rounds, the fourth stable point reports the average of the three stored rates and stops
 * the timer.
 */
package unnamed;

import com.obladex.prometheus.heartrate.PulsarParticle;

import java.security.InvalidParameterException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Heart rate detector
 * detecting by signal procession algorithm
 */
public class HeartRateDetector {
    public static final String TAG = "vb2";

    public DetectionTask task;
    public Callback callback;

    public HeartRateDetector(Callback callback) {
        if (callback == null) {
            throw new InvalidParameterException("callback must not be null!");
        }
        this.callback = callback;
        task = new DetectionTask();
        task.setCallback(callback);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * A TimerTask can be scheduled only once, and a cancelled Timer rejects new tasks. So after
     * stop(), or after a second start(), schedule throws, and the catch builds a fresh task with
     * the same callback and size.
     */
    public void start(int width, int height) {
        DetectionTask.reset(task);
        task.setSize(width, height);
        try {
            task.schedule();
        } catch (Exception e) {
            RemoteLogger.logInfo(TAG, "Timer is canceled. Restart timer");
            task.finish();
            task = new DetectionTask();
            task.setCallback(callback);
            DetectionTask.reset(task);
            task.setSize(width, height);
            task.schedule();
        }
    }

    public void stop() {
        task.finish();
    }

    /**
     * Frames may arrive from any thread; the queue is guarded by its own monitor and drained only
     * by the timer. A frame is processed with the width and height last given to start().
     */
    public void feedFrame(byte[] y) {
        task.enqueueFrame(y);
    }

    /**
     * Holds all state of one measurement. The four lists are indexed by image part 0–3, and
     * detectedHeartRates keeps the rate captured at the end of each completed round.
     */
    public class DetectionTask extends TimerTask {
        public ArrayList<Float> heartRates = new ArrayList<>();
        public ArrayList<Float> scores = new ArrayList<>();
        public ArrayList<Integer> beatCounts = new ArrayList<>();
        public ArrayList<PulsarParticle> particles = new ArrayList<>();
        public ArrayDeque<FrameData> frameQueue = new ArrayDeque<>();
        public ArrayList<Integer> streakCounts = new ArrayList<>();
        public Callback callback;
        public ArrayList<Float> detectedHeartRates = new ArrayList<>();
        public Timer timer;
        /**
         * These defaults apply only until start() calls setSize.
         */
        public int width = 640;
        public int height = 480;
        public boolean stopped;
        public long lastUpdateTime;
        public float lastHeartRate;
        public float progress;

        public DetectionTask() {
            timer = new Timer("DetectionTaskTimer");
        }

        public static void reset(DetectionTask task) {
            task.resetState();
        }

        /**
         * Rebuilds four fresh particles and zeroed counters per part and drops queued frames. It
         * leaves detectedHeartRates and progress alone, so completed rounds survive a reset
         * between rounds.
         */
        public final void resetState() {
            particles.clear();
            heartRates.clear();
            beatCounts.clear();
            scores.clear();
            streakCounts.clear();

            // The value 4 must match the number of parts computeMean4Parts returns, because
            // processFrame indexes these lists by part.
            for (int i = 0; i < 4; i++) {
                particles.add(new PulsarParticle());
                heartRates.add(0f);
                beatCounts.add(0);
                scores.add(0f);
                streakCounts.add(0);
            }
            synchronized (frameQueue) {
                frameQueue.clear();
            }
        }

        public final void advanceParticles() {
            for (int i = 0; i < particles.size(); i++) {
                particles.get(i).release();
            }
        }

        public void schedule() {
            // The first run comes after 10 ms, then one run every 5 ms; each run handles at most
            // one frame.
            timer.schedule(this, 10, 5);
        }

        /**
         * The stopped flag makes repeated calls harmless. The task cannot be rescheduled
         * afterwards, which is why start() replaces it.
         */
        public void finish() {
            if (!stopped) {
                timer.cancel();
                advanceParticles();
                cancel();
                stopped = true;
            }
        }

        @Override
        public void run() {
            FrameData data;
            synchronized (frameQueue) {
                data = frameQueue.poll();
            }
            if (data != null) {
                // The timestamp is the enqueue time, not the processing time, so the filters see
                // the real spacing between frames.
                processFrame(data.getData(), width, height, data.getTimestamp());
            }
        }

        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final void processFrame(byte[] bytes, int width, int height, long timestamp) {
            float hr, score;
            // computeMean4Parts yields a semicolon-separated string of per-part values. When fewer
            // than four values parse, the frame is ignored and no state changes.
            ArrayList<Float> parts = parseHeartRates(PulsarParticle.computeMean4Parts(bytes, width, height));
            int percentage;
            if (parts.size() < 4) {
                return;
            }

            // A frame counts as red when at least two of the four values are 205 or more.
            // Otherwise the whole measurement starts over, including finished rounds and progress.
            if (!isRedDominant(parts)) {
                RemoteLogger.logInfo(getTag(), "not red");
                callback.onNoRedDetected();
                resetState();
                progress = 0;
                detectedHeartRates.clear();
                return;
            }

            for (int i = 0; i < parts.size(); i++) {
                PulsarParticle p = particles.get(i);
                float filtered = p.process(parts.get(i), timestamp);
                hr = p.estimateHeartRate(filtered);
                score = p.getConfidence();
                RemoteLogger.logInfo(getTag(), "hr=" + hr + ",with score=" + score);
                // Scores from 0.65 up to below 1 add one beat at once. A score of exactly 1 adds
                // one only on every seventh such frame: streak 0→6 over six frames, then reset and
                // increment. A score below 0.65 takes away two, floored at 0. A score above 1
                // changes nothing.
                if (score >= 0.65f) {
                    if (score < 1) {
                        beatCounts.set(i, beatCounts.get(i) + 1);
                    } else if (score == 1) {
                        // The streak is not cleared by lower scores, so perfect scores need not be
                        // consecutive.
                        if (streakCounts.get(i) >= 6) {
                            streakCounts.set(i, 0);
                            beatCounts.set(i, beatCounts.get(i) + 1);
                        } else {
                            streakCounts.set(i, streakCounts.get(i) + 1);
                        }
                    }
                } else {
                    beatCounts.set(i, Math.max(beatCounts.get(i) - 2, 0));
                }
                heartRates.set(i, hr);
                scores.set(i, score);
            }

            // m becomes the highest beat count and n the first part holding it. When all counts
            // are 0, part 0 is used with m = 0.
            int m = 0, n = 0;
            for (int i = 0; i < beatCounts.size(); i++) {
                int c = beatCounts.get(i);
                if (c > m) {
                    m = c;
                    n = i;
                }
            }

            // Below 20 beats the round is still running. Progress is sent at most once per 250 ms
            // of wall-clock time.
            if (m < 20) {
                long time = System.currentTimeMillis();
                if (time - lastUpdateTime >= 250) {
                    hr = heartRates.get(n);
                    percentage = m;
                    // Each beat is worth 1/60 and each completed round 1/3; the max keeps the bar
                    // from going back. Example: m = 12 with one round done gives 0.2 + 0.333 =
                    // 0.533.
                    progress = Math.max((percentage) / 60f + (detectedHeartRates.size() / 3f), progress);
                    RemoteLogger.logInfo(getTag(), "heartrate: " + hr + ", progress:" + progress);
                    callback.onHeartRateProgress(hr, progress);
                    // lastHeartRate is the last throttled report, not this frame's estimate. That
                    // reported value is what gets stored when the round completes.
                    lastHeartRate = hr;
                    lastUpdateTime = time;
                }
            } else {
                // percentage here counts completed rounds, not a progress figure.
                percentage = detectedHeartRates.size();
                // The first three rounds each store a rate and restart counting. The frame that
                // completes the next round then averages those three, for example 72, 75 and 78
                // give 75.
                if (percentage < 3) {
                    detectedHeartRates.add(lastHeartRate);
                    RemoteLogger.logInfo(getTag(), "detectedTimes: " + percentage + ", hr:" + lastHeartRate);
                    resetState();
                } else {
                    float avg = 0;
                    for (float val : detectedHeartRates) {
                        avg += val;
                    }
                    avg = avg / percentage;
                    callback.onHeartRateDetected(avg);
                    RemoteLogger.logInfo(getTag(), "stopped, hr: " + avg);
                    finish();
                }

            }
        }

        public void enqueueFrame(byte[] bytes) {
            synchronized (frameQueue) {
                frameQueue.offer(new FrameData(bytes, System.currentTimeMillis()));
            }
        }

        /**
         * Despite the name of its parameter, the method only compares each per-part value with the
         * 205 threshold; it needs two hits.
         */
        public final boolean isRedDominant(ArrayList<Float> rgbValues) {
            int count = 0;
            for (int i = 0; i < rgbValues.size(); i++) {
                if (rgbValues.get(i) >= 205) {
                    count += 1;
                }
            }
            return count >= 2;
        }

        /**
         * Splits on ';' and skips empty pieces, such as one left by a trailing separator. A
         * non-numeric piece throws NumberFormatException on the timer thread.
         */
        public final ArrayList<Float> parseHeartRates(String values) {
            ArrayList<Float> rates = new ArrayList<>();
            String[] parts = values.split(";");
            for (String p : parts) {
                if (!p.isEmpty())
                    rates.add(Float.valueOf(p));
            }

            return rates;
        }

        public class FrameData {
            public byte[] data;
            public long timestamp;

            public FrameData(byte[] data, long timestamp) {
                this.data = data;
                this.timestamp = timestamp;
            }

            public byte[] getData() {
                return data;
            }

            public long getTimestamp() {
                return timestamp;
            }
        }
    }

    public interface Callback {
        void onHeartRateDetected(float hr);

        void onHeartRateProgress(float hr, float prog);

        void onNoRedDetected();
    }
}
