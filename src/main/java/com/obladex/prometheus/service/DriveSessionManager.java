/*
 * Records a drive as a stream of G-force readings from the linear acceleration sensor, then
 * reduces it to 60 averaged samples and saves them as a drive session. startDriveSession registers
 * the sensor, and onSensorChanged throttles readings and appends rounded magnitudes. At most once
 * every ten seconds it also mirrors the list and timestamps to shared preferences, so a killed
 * process can recover the drive. stopDriveSession, the four-hour timeout or
 * calculateSensorDataInCache after a restart lead to calculateSensorData, which snapshots the data
 * and averages it on a worker thread. Start and end times are seconds since the epoch, and the
 * cache is cleared once its own session is saved.
 */
package com.obladex.prometheus.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.gson.reflect.TypeToken;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.NotificationHelper;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.domain.savesession.SaveDriveSessionUseCaseImpl;
import com.obladex.prometheus.model.DriveDay;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DriveSessionManager implements SensorEventListener {
    private static final String TAG = DriveSessionManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DriveSessionManager sInstance = null;

    private static final String PREF_KEY_TIMESTAMP_START = "key_timestamp_start";
    private static final String PREF_KEY_TIMESTAMP_END = "key_timestamp_end";
    private static final String PREF_KEY_GFORCE_LIST = "key_gforce_list";

    /**
     * Number of samples every saved session holds; sessions with fewer raw readings than this are
     * not saved at all.
     */
    private final int GRAVITY_DATA_LENGTH = 60;
    private final int RECORDING_INTERVAL = 100; //100ms, 0.1second
    private final int RECORDING_TIMEOUT = 1000 * 60 * 4 * 60; //4hours, 14400000 milliseconds
    private final int RECORDING_CACHE_INTERVAL = 1000 * 10; //Gravity data cache interval, 10 seconds

    public interface OnDriveDataSavedListener {
        void onDriveDataSaved(boolean isSuccess, DriveDay driveDay);
    }

    private Context mContext;
    private long mStartTime;
    private long mEndTime;
    private long mEndTimestampFromDevice;
    private long mCacheUpdateTime;//this gravity cache updated time, update interval is RECORDING_CACHE_INTERVAL millis
    /**
     * Wall-clock millis of the last accepted reading; readings arriving 100 ms or less after it
     * are dropped.
     */
    private long mLastUpdateTime;
    /**
     * Raw rounded G-force values of the live session, one per accepted reading; recovery replaces
     * it with the trimmed or cached list.
     */
    private List<Float> mGForceList = new ArrayList<>();
    /**
     * Snapshot read by mCalculateSensorDataRunnable, copied before that thread starts so a new
     * recording can reset the live fields meanwhile.
     */
    private List<Float> mCalcGForceList;
    private long mCalcStartTime;
    private long mCalcEndTime;
    private boolean mIsRecording = false;
    private List<OnDriveDataSavedListener> mDriveDataListeners = new ArrayList<>();

    /**
     * Builds the single instance on the first call and stores the application context rather than
     * the caller's context; later calls ignore the argument.
     */
    public static DriveSessionManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DriveSessionManager.class) {
                if (sInstance == null) {
                    sInstance = new DriveSessionManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private DriveSessionManager(Context context) {
        mContext = context;
    }

    /**
     * Resets counters and flags recording only when registration succeeds; a failed registration
     * goes through stopDriveSession(true), which unregisters without computing, and a missing
     * sensor changes nothing.
     */
    public void startDriveSession() {
        SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);

        if (mSensor != null) {
            boolean isSupported = mSensorManager.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);

            if (isSupported) {
                // Zeroing both times makes the first reading pass the 100 ms throttle and trigger
                // an immediate cache write.
                mCacheUpdateTime = 0;
                mLastUpdateTime = 0;
                mGForceList.clear();
                setRecordingState(true);
                MLog.i(TAG, "Drive Sensor enabled and start monitor.");
            } else {
                MLog.i(TAG, "Drive Sensor is not supported and not successfully enabled.");
                stopDriveSession(true);
            }
        } else {
            MLog.i(TAG, "There are no accelerometers on your device.");
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor mSensor = event.sensor;
        if (mSensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            final long now = System.currentTimeMillis();
            //valid gravity data interval should greater than RECORDING_INTERVAL
            if ((now - mLastUpdateTime) > RECORDING_INTERVAL) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Acceleration magnitude divided by standard gravity, rounded to one decimal: x=3,
                // y=4, z=0 gives 5 / 9.80665 ≈ 0.51, stored as 0.5.
                float userAcceleration = (float) MathUtils.round(
                        ((float) Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH), 1,
                        RoundingMode.HALF_UP);

                // The first accepted reading fixes the session start in seconds and persists it at
                // once, so recovery after a kill knows when the drive began.
                if (mGForceList.size() == 0) {
                    mStartTime = (System.currentTimeMillis()) / 1000L;
                    //save start time cache
                    saveStartTimestamp(mStartTime);
                }

                mGForceList.add(userAcceleration);

                // mEndTime saved here still holds the previous reading's time, because it is only
                // updated below.
                if ((now - mCacheUpdateTime) > RECORDING_CACHE_INTERVAL) {
                    //save temp gravity cache after start
                    saveGForceList(mGForceList);
                    //save end time cache
                    saveEndTimestamp(mEndTime);
                    //update cache update time
                    mCacheUpdateTime = now;
                    if (MLog.DEBUG) MLog.i(TAG, "Save G-force sensor data in cache!");
                }

                mLastUpdateTime = now;
                mEndTime = (System.currentTimeMillis()) / 1000L;

                if (MLog.DEBUG) MLog.i(TAG, "userAcceleration=" + userAcceleration + ", g-force size=" + mGForceList.size());
                //Recording timeout (start and end times are in seconds)
                if (mEndTime - mStartTime >= RECORDING_TIMEOUT / 1000L) {
                    stopDriveSession(false);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Unregisters the sensor and clears the recording flag; killed=true skips computation,
     * otherwise the in-memory readings are reduced and saved when there are at least 60.
     */
    public void stopDriveSession(boolean killed) {
        MLog.i(TAG, "Drive stopped!");
        SensorManager mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        mSensorManager.unregisterListener(this);
        setRecordingState(false);
        if (!killed) {
            calculateSensorData();
        }
    }

    /**
     * Recovers a session whose process ended mid-drive: the device end time in seconds goes into a
     * field that the new thread reads alongside the cached start, end and readings.
     */
    public void calculateSensorDataInCache(long endTimestampFromDevice) {
        MLog.i(TAG, "calculateSensorDataInCache");
        mEndTimestampFromDevice = endTimestampFromDevice;
        new Thread(mGetCachedSensorDataRunnable).start();
    }

    private Runnable mGetCachedSensorDataRunnable = new Runnable() {
        @Override
        public void run() {
            MLog.i(TAG, "mEndTimestampFromDevice=" + mEndTimestampFromDevice);
            mStartTime = getCachedStartTimestamp();
            long lastEndTime = getCachedEndTimestamp();
            List<Float> lastGForceList = getCachedGForceList();
            // Recovery needs a cached start, a device end after it and a non-empty cached list;
            // otherwise only the notification is cancelled.
            if (mStartTime != 0 && mEndTimestampFromDevice > mStartTime
                    && !CollectionUtils.isEmpty(lastGForceList)) {
                //Trim the cached data when the device end timestamp is earlier than the cached one
                if (mEndTimestampFromDevice - mStartTime < RECORDING_TIMEOUT
                        && mEndTimestampFromDevice <= lastEndTime) {
                    // Keeps the share of readings that matches the elapsed share of time: start
                    // 1000, cached end 1600, device end 1300 gives 300 / 600 = 0.5, so 3000 cached
                    // readings become the first 1500. When both ends are equal, neither mEndTime
                    // nor mGForceList is replaced here.
                    if (mEndTimestampFromDevice < lastEndTime) {
                        mEndTime = mEndTimestampFromDevice;

                        long totalTimeDiff = lastEndTime - mStartTime;
                        long timeDiffBeforeKill = mEndTimestampFromDevice - mStartTime;

                        float percent = (float) timeDiffBeforeKill / (float) totalTimeDiff;
                        int sublistSize = Math.round(lastGForceList.size() * percent);
                        // subList returns a view backed by the deserialized cached list.
                        mGForceList = lastGForceList.subList(0, sublistSize);
                    }
                } else {
                    // Otherwise the cached end time and the full cached list are used as they
                    // stand.
                    mEndTime = lastEndTime;
                    mGForceList = lastGForceList;
                }
                calculateSensorData();
            } else {
                NotificationHelper.cancelNotification(mContext);
                MLog.i(TAG, "cache data invalid! mStartTime=" + mStartTime
                        + " mEndTimestampFromDevice=" + mEndTimestampFromDevice
                        + "lastGForceList.isEmpty=" + CollectionUtils.isEmpty(lastGForceList));
            }
        }
    };

    /**
     * Cancels the notification in every case but starts the worker only with 60 or more readings;
     * copying the list and times first keeps the worker's input fixed while the live fields
     * change.
     */
    private void calculateSensorData() {
        MLog.i(TAG, "calculateSensorDataInCache");
        NotificationHelper.cancelNotification(mContext);

        if (mGForceList.size() >= GRAVITY_DATA_LENGTH) {
            mCalcGForceList = new ArrayList<>(mGForceList);
            mCalcStartTime = mStartTime;
            mCalcEndTime = mEndTime;
            new Thread(mCalculateSensorDataRunnable).start();
        }
    }

    private Runnable mCalculateSensorDataRunnable = new Runnable() {

        @Override
        public void run() {
            //sample g-force and drive time
            long totalTime = (mCalcEndTime - mCalcStartTime) * 1000L;
            float[] gForceSamples = new float[GRAVITY_DATA_LENGTH];
            for (int i = 0; i < gForceSamples.length; i++) {
                gForceSamples[i] = 0.0f;
            }
            // Readings per sample, at least 1 because at least 60 readings exist; integer division
            // drops the remainder, so 125 readings give group 2, average the first 120 and ignore
            // the last 5.
            int group = mCalcGForceList.size() / gForceSamples.length;
            // Milliseconds each sample spans: a 1800 s drive gives 1,800,000 / 60 = 30,000 ms.
            int interval = (int) (totalTime / (long) GRAVITY_DATA_LENGTH);
            float average;

            MLog.i(TAG, "GForce point size=" + mCalcGForceList.size() + ", group=" + group + ", timeInterval=" + interval);

            int cursor = 0;
            for (int i = 0; i < gForceSamples.length; i++) {
                average = 0f;

                for (int j = cursor; j < (cursor + group) && j < mCalcGForceList.size(); j++) {
                    average += mCalcGForceList.get(j);
                }

                // Mean of the group, rounded half up to one decimal.
                average = (float) MathUtils.round((double) average / group, 1, RoundingMode.HALF_UP);
                gForceSamples[i] = average;
                cursor += group;
            }

            new SaveDriveSessionUseCaseImpl(
                    mContext,
                    mCalcStartTime, mCalcEndTime,
                    interval,
                    gForceSamples).execute();

            // Clears the cache only if it still belongs to this session, so a session started
            // since then keeps its cached data.
            if (getCachedStartTimestamp() == mCalcStartTime) {
                cleanCache();
            }
        }
    };

    /**
     * An empty JSON list and zero timestamps; a zero start fails the recovery check in
     * mGetCachedSensorDataRunnable.
     */
    private void cleanCache() {
        saveGForceList(new ArrayList<Float>());
        saveStartTimestamp(0);
        saveEndTimestamp(0);
    }

    private void issueNotification() {
    }

    /**
     * A listener already present by equals is not added again, so each one gets a single callback
     * per notification.
     */
    public void addOnDriveDataSavedListener(OnDriveDataSavedListener listener) {
        if (!mDriveDataListeners.contains(listener))
            mDriveDataListeners.add(listener);
    }

    public void removeOnDriveDataSavedListener(OnDriveDataSavedListener listener) {
        if (mDriveDataListeners.contains(listener))
            mDriveDataListeners.remove(listener);
    }

    /**
     * Calls listeners in registration order on the caller's thread.
     */
    public void notifyDriveDataSavedListeners(boolean isSuccess, DriveDay savedDriveDay) {
        for (OnDriveDataSavedListener listener : mDriveDataListeners) {
            listener.onDriveDataSaved(isSuccess, savedDriveDay);
        }
    }

    /**
     * Cache sensor data.
     */
    public void saveStartTimestamp(long startTimestamp) {
        SharedPreferencesUtils.sharedInstance().saveLong("drive_session", PREF_KEY_TIMESTAMP_START, startTimestamp);
    }

    public long getCachedStartTimestamp() {
        return SharedPreferencesUtils.sharedInstance().getLong("drive_session", PREF_KEY_TIMESTAMP_START, 0);
    }

    public void saveEndTimestamp(long endTimestamp) {
        SharedPreferencesUtils.sharedInstance().saveLong("drive_session", PREF_KEY_TIMESTAMP_END, endTimestamp);
    }

    public long getCachedEndTimestamp() {
        return SharedPreferencesUtils.sharedInstance().getLong("drive_session", PREF_KEY_TIMESTAMP_END, 0);
    }

    /**
     * Serializes with the shared Gson instance under the "drive_session" preferences name;
     * getCachedGForceList reads it back through a TypeToken so the elements come back as Float.
     */
    public void saveGForceList(List<Float> gForceList) {
        String listInfo = PrometheusUtils.gson.toJson(gForceList);
        SharedPreferencesUtils.sharedInstance().saveInfo("drive_session", PREF_KEY_GFORCE_LIST, listInfo);
    }

    public List<Float> getCachedGForceList() {
        String gForceListJsonStr = SharedPreferencesUtils.sharedInstance().getInfo("drive_session", PREF_KEY_GFORCE_LIST, "");
        return PrometheusUtils.gson.fromJson(gForceListJsonStr, new TypeToken<List<Float>>() {}.getType());
    }

    private void setRecordingState(boolean isRecording) {
        mIsRecording = isRecording;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Valid when nonzero and later than the session start, read from memory while recording and
     * from the cache otherwise; with a zero cached start, any positive value passes.
     */
    public boolean isValidEndTimestamp(long endTimestamp) {
        boolean valid = false;
        if (endTimestamp != 0) {
            long startTime = isRecording() ? mStartTime : getCachedStartTimestamp();
            if (endTimestamp > startTime) {
                valid = true;
            }
        }
        return valid;
    }
}
