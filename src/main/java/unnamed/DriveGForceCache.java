/*
 * Records a drive as g-force samples from linear-acceleration sensor events, at most one per 100
 * ms, persisting the list with its start and end times to the "drive_session" preferences about
 * every 10 s. When the drive stops, or once 14400 s have passed, a background thread averages the
 * list into 60 points, hands them with the timestamps to DriveSessionTask and clears memory and
 * preferences. restoreCachedDrive reloads the stored data on another thread, trims it to the end
 * time the device reports and runs the same calculation. The timestamp and list fields are shared
 * by the sensor callback and these threads.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.google.gson.reflect.TypeToken;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.model.DriveDay;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class DriveGForceCache implements SensorEventListener {
    public static final String TAG = DriveGForceCache.class.getSimpleName();
    public static volatile DriveGForceCache sInstance;
    public long endTimestamp;
    public long endTimestampFromDevice;
    /**
     * Replaced rather than emptied by clearCache, and possibly replaced by a subList view of the
     * loaded list in restoreRunnable.
     */
    public List<Float> gForceList = new ArrayList<Float>();
    public List<DriveListener> listeners = new ArrayList<DriveListener>();
    public long startTimestamp;
    public Context context;
    public long lastSampleTime;
    public long lastSaveTime;
    public Runnable restoreRunnable;
    public Runnable calculateRunnable = new Runnable() {
        @Override
        public void run() {
            // Timestamps hold seconds, so this is the drive length times 1000; divided by 60 it
            // gives the per-point interval passed to the task, e.g. a 600 s drive gives 600000 /
            // 60 = 10000.
            long duration = (endTimestamp - startTimestamp) * 1000;
            float[] originalData = new float[60];
            for (int i = 0; i < originalData.length; i++) {
                originalData[i] = 0;
            }
            // Integer division: 125 samples give group 2, so the 60 points cover the first 120
            // samples and the last 5 are dropped.
            int group = gForceList.size() / originalData.length;
            int perSampleIntervalSeconds = (int) (duration / (long) (60));

            RemoteLogger.logDebug(getTag(), "GForce point size=" + gForceList.size() + ", group=" + group + ", timeInterval=" + perSampleIntervalSeconds);

            // calculate data
            int latestIndex = 0;
            for (int i = 0; i < originalData.length; i++) {
                float sum = 0;
                // The size bound stops at the end of the list; each point is its group's sum
                // divided by group, rounded half-up to one decimal.
                for (int j = latestIndex; j < (latestIndex + group) && j < gForceList.size(); j++) {
                    sum += gForceList.get(j);
                }
                double average = sum / (double) (group);

                originalData[i] = (float) MathUtils.round(average, 1, RoundingMode.HALF_UP);
                latestIndex = latestIndex + group;
            }

            new DriveSessionTask(context, startTimestamp, endTimestamp, perSampleIntervalSeconds, originalData).execute();

            // Runs after the task starts, resetting the in-memory list and all three stored
            // values.
            clearCache();
        }
    };

    public DriveGForceCache(Context context) {
        // Run by restoreCachedDrive once the device reports the drive's end time.
        restoreRunnable = new Runnable() {
            @Override
            public void run() {
                RemoteLogger.logDebug(getTag(), "mEndTimestampFromDevice=" + endTimestampFromDevice);

                startTimestamp = loadStartTimestamp();
                long lastEndTimestamp = loadEndTimestamp();
                List<Float> lastGForceList = loadGForceList();
                // Restores only when a start time was stored, the device end is after it and the
                // stored list has samples; otherwise CacheHelper's cache is cleared and the values
                // are logged.
                if (startTimestamp != 0 && endTimestampFromDevice > startTimestamp && !CollectionUtils.isEmpty(lastGForceList)) {
                    // check valid
                    if (endTimestampFromDevice - startTimestamp < 14400000L) {
                        // Example trim: start 1000, stored end 1600, device end 1300 gives 300 /
                        // 600 = 0.5, so a 3000-sample list keeps its first 1500 entries. When both
                        // ends are equal, endTimestamp and gForceList are not reassigned.
                        if (endTimestampFromDevice <= lastEndTimestamp) {
                            if (endTimestampFromDevice < lastEndTimestamp) {
                                // need to modify data!
                                endTimestamp = endTimestampFromDevice;
                                long duration = lastEndTimestamp - startTimestamp;
                                long validDuration = endTimestamp - startTimestamp;
                                float percent = (float) validDuration / (float) duration;
                                int validSize = Math.round(lastGForceList.size() * percent);
                                gForceList = lastGForceList.subList(0, validSize);

                            }
                        } else {
                            // A device end later than the stored one, or a span of at least
                            // 14400000, keeps the stored end time and the full list.
                            endTimestamp = lastEndTimestamp;
                            gForceList = lastGForceList;
                        }
                    } else {
                        endTimestamp = lastEndTimestamp;
                        gForceList = lastGForceList;
                    }

                    triggerCalculation();

                } else {
                    // remove cache
                    CacheHelper.clear(getContext());
                    RemoteLogger.logDebug(getTag(), "cache data invalid! mStartTime=" + startTimestamp
                            + " mEndTimestampFromDevice=" + endTimestampFromDevice
                            + "lastGForceList.isEmpty=" + CollectionUtils.isEmpty(lastGForceList));
                }
            }
        };
        this.context = context;
    }

    /**
     * Only the application context is kept, so the singleton does not hold the caller's context.
     */
    public static DriveGForceCache getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DriveGForceCache.class) {
                if (sInstance == null) {
                    sInstance = new DriveGForceCache(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Rebuilds a cut-off drive from the cache, using the end time reported by the device. The work
     * runs on a new thread.
     */
    public void restoreCachedDrive(long endTimestampFromDevice) {
        this.endTimestampFromDevice = endTimestampFromDevice;
        new Thread(restoreRunnable).start();
    }

    public void addListener(DriveListener listener) {
        // Duplicates are ignored; notifyListeners calls listeners in the order they were added.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void clearCache() {
        gForceList = new ArrayList<Float>();
        saveGForceList(new ArrayList<Float>());
        saveStartTimestamp(0);
        saveEndTimestamp(0);
    }

    public void notifyListeners(boolean isDriving, DriveDay driveDay) {
        for (DriveListener l : listeners) {
            l.onDriveChanged(isDriving, driveDay);
        }
    }

    public final void onDriveStateChanged(boolean isDriving) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_LINEAR_ACCELERATION) {
            long nowMillis = System.currentTimeMillis();
            // lastSampleTime starts at 0, so the first event always passes; events within 100 ms
            // of the last accepted one are dropped.
            if ((nowMillis - lastSampleTime) > 100L) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // from m/s^2
                float normalized_gravity = SensorManager.GRAVITY_EARTH;
                // Example: x 3, y 4, z 0 gives 5 m/s², and 5 / 9.80665 ≈ 0.51 rounds half-up to
                // 0.5.
                float sd = (float) Math.sqrt(x * x + y * y + z * z);
                float g = sd / normalized_gravity;
                g = (float) MathUtils.round((double) (g), 1, RoundingMode.HALF_UP);

                // init start time stamp
                if (gForceList.size() == 0) {
                    startTimestamp = System.currentTimeMillis() / 1000;
                    saveStartTimestamp(startTimestamp);
                }

                gForceList.add(g);
                if ((nowMillis - lastSaveTime) > 10000L) {

                    // save cache
                    saveGForceList(gForceList);
                    saveEndTimestamp(endTimestamp);

                    lastSaveTime = nowMillis;
                    if (RemoteLogger.debugEnabled) {
                        RemoteLogger.logDebug(TAG, "Save G-force sensor data in cache!");
                    }
                }
                lastSampleTime = nowMillis;

                endTimestamp = System.currentTimeMillis() / 1000;

                if (RemoteLogger.debugEnabled) {
                    RemoteLogger.logDebug(TAG, "userAcceleration=" + g + ", g-force size=" + gForceList.size());
                }

                // 14400 s is four hours; stopping with isOvertime false still calculates the data.
                if (endTimestamp - startTimestamp >= 14400L) {
                    stopDrive(false);
                }
            }
        }
    }

    public void removeListener(DriveListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public void stopDrive(boolean isOvertime) {
        RemoteLogger.logDebug(getTag(), "Drive stopped!");
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Removes this listener from all sensors; an overtime stop skips the calculation and
        // leaves the samples in place.
        sensorManager.unregisterListener(this);
        onDriveStateChanged(false);

        // calculate Sensor data
        if (!isOvertime) {
            calculateSensorDataInCache();
        }
    }

    public final void calculateSensorDataInCache() {
        RemoteLogger.logDebug(getTag(), "calculateSensorDataInCache");
        // CacheHelper's cache is cleared even when there are too few samples; below 60 the list
        // and stored values stay as they are.
        CacheHelper.clear(getContext());
        if (gForceList.size() < 60) {
            return;
        }
        new Thread(calculateRunnable).start();
    }

    public void saveStartTimestamp(long startTime) {
        Preferences.getInstance().put("drive_session", "key_timestamp_start", startTime);
    }

    public void saveEndTimestamp(long lastEndTime) {
        Preferences.getInstance().put("drive_session", "key_timestamp_end", lastEndTime);
    }

    public void saveGForceList(List<Float> list) {
        String gforces = NetworkUtils.jsonConverter.toJson(list);
        Preferences.getInstance().put("drive_session", "key_gforce_list", gforces);
    }

    public long loadStartTimestamp() {
        return Preferences.getInstance().get("drive_session", "key_timestamp_start", 0l);
    }

    public long loadEndTimestamp() {
        return Preferences.getInstance().get("drive_session", "key_timestamp_end", 0l);
    }

    public List<Float> loadGForceList() {
        List<Float> list;
        String gforces = Preferences.getInstance().get("drive_session", "key_gforce_list", "");
        Type type = new TypeToken<List<Float>>() {
        }.getType();
        // The TypeToken lets the JSON be read back as a generic list of floats.
        list = (List<Float>) NetworkUtils.jsonConverter.fromJson(gforces, type);

        return list;
    }

    private Context getContext() {
        return context;
    }

    private void triggerCalculation() {
        calculateSensorDataInCache();
    }

    public static interface DriveListener {
        void onDriveChanged(boolean isDriving, DriveDay driveDay);
    }
}
