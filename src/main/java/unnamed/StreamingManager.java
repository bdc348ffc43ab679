/*
 * Manages background streaming sessions for devices, with one StreamingInputAction per serial
 * number in the streamers map. startStreaming does nothing when BLE is unsupported, a session
 * already exists or the device is busy syncing. Otherwise it clears any pending retry alarm,
 * reuses or creates the controller, and starts it. A failed start schedules an AlarmManager retry
 * whose delay comes from RETRY_DELAYS, for at most two retries. stopAllStreaming cancels live
 * sessions, empties the map and clears the connected device's alarm.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.receiver.AlarmReceiver;

import java.util.HashMap;
import java.util.Map;

public class StreamingManager {
    /**
     * Delays in milliseconds, indexed by retry number. scheduleRetry caps the index at 2, so only
     * the first three entries are reached, the longest being 15000 ms.
     */
    public static final long[] RETRY_DELAYS = new long[]{2000, 10000, 15000, 20000, 120000, 240000, 960000, 1920000, 3600000, 7200000, 14400000, 28800000};
    public static final String TAG = StreamingManager.class.getSimpleName();
    public Context context;
    public int retryCount;
    public Map<String, StreamingInputAction> streamers;

    /**
     * The JVM initializes this holder class, and so builds the shared instance from the
     * application context, on the first getInstance call.
     */
    public static class SingletonHolder {
        public static StreamingManager INSTANCE;

        static {
            INSTANCE = new StreamingManager(PrometheusApplication.getAppContext());
        }
    }

    public StreamingManager(Context context) {
        this.streamers = new HashMap();
        this.context = context;
    }

    public static StreamingManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A device qualifies only while it is syncing. A visible device qualifies at once; otherwise
     * it needs at least one button mapping in a streaming mode. Missing mappings or an empty list
     * give false.
     */
    public static boolean isStreamingEligible(DeviceProfile device) {
        if (!device.isSyncing()) {
            return false;
        }
        if (device.isVisible()) {
            return true;
        }
        Button button = ButtonCache.getInstance().getButton(device.getSerialNumber());
        if (button.getMappings() == null || button.getMappings().getMappingDataList() == null) {
            return false;
        }
        for (Button.MappingData mappingData : button.getMappings().getMappingDataList()) {
            if (ButtonModeStrings.isStreamingMode(mappingData.getMode())) {
                return true;
            }
        }
        return false;
    }

    public void stopAllStreaming() {
        // Cancels only the controllers that hold a session, then drops all of them, so the next
        // start creates a new controller.
        for (SessionController controller : this.streamers.values()) {
            if (controller.hasSession()) {
                controller.cancel();
            }
        }
        this.streamers.clear();
        DeviceProfile connectedDevice = DeviceManager.getInstance().getConnectedDevice();
        if (connectedDevice != null && connectedDevice.isValid()) {
            unscheduleStreaming(connectedDevice.getSerialNumber());
        }
    }

    /**
     * The retry argument counts earlier failed attempts for this device and drives the backoff in
     * onFailed.
     */
    public void startStreaming(final String serialNumber, final int retry) {
        if (SystemInfo.isBleSupported(this.context)) {
            SessionController controller = this.streamers.get(serialNumber);
            if (controller != null && controller.hasSession()) {
                RemoteLogger.logDebug(TAG, "Busy, maybe still starting or already started");
            } else if (SyncManager.getInstance().isBusy(serialNumber)) {
                RemoteLogger.logInfo(TAG, "Device communicating, busy");
            } else {
                // Cancels this device's retry alarm before a new attempt begins.
                unscheduleStreaming(serialNumber);
                final StreamingCallback callback = new StreamingCallback() {
                    @Override
                    public void onSuccess() {
                        RemoteLogger.logDebug(StreamingManager.TAG, "Streaming successfully started");
                    }

                    @Override
                    public void onFailed() {
                        // Example: a first attempt with retry 0 fails and schedules retry 1 after
                        // 10000 ms. That attempt fails and schedules retry 2 after 15000 ms. A
                        // failure at retry 2 stops the retries. Each scheduled retry also resets
                        // retryCount to 0.
                        if (retry < 2) {
                            StreamingManager.this.retryCount = 0;
                            int i = retry + 1;
                            RemoteLogger.logDebug(StreamingManager.TAG, "Failed to start streaming, schedule to retry: " + i);
                            StreamingManager.this.scheduleRetry(serialNumber, i);
                            return;
                        }
                        RemoteLogger.logDebug(StreamingManager.TAG, "Already the max delay, no need to waste time retrying");
                    }
                };
                // With Bluetooth off, no controller is created or started. onFailed is posted to
                // the main handler instead, so the same retry schedule applies.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    if (controller == null) {
                        controller = new StreamingInputAction(this.context);
                        this.streamers.put(serialNumber, (StreamingInputAction) controller);
                    }
                    RemoteLogger.logDebug(TAG, "Start streaming");
                    controller.start(DeviceManager.getInstance().findDeviceBySerial(serialNumber), callback);
                    return;
                }
                RemoteLogger.logDebug(TAG, "Bluetooth not enabled, cancel to notify.");
                PrometheusApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }
        } else {
            RemoteLogger.logDebug(TAG, "BLE not supported, cancel to start streaming.");
        }
    }

    public void clearStreamers() {
        this.streamers.clear();
    }

    public void unscheduleStreaming(String serialNumber) {
        RemoteLogger.logInfo(TAG, "Unschedule background sync");
        ((AlarmManager) this.context.getSystemService("alarm")).cancel(AlarmReceiver.createTimerTaskIntent(this.context, serialNumber, 0));
    }

    public void scheduleRetry(String serialNumber, int retry) {
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
        PendingIntent timerTaskIntent = AlarmReceiver.createTimerTaskIntent(this.context, serialNumber, retry);
        long delay = RETRY_DELAYS[Math.min(retry, 2)];
        RemoteLogger.logInfo(TAG, "Schedule background sync with delay(ms) " + delay);
        // Alarm type 0 is RTC_WAKEUP, so the trigger time is wall-clock based and the alarm can
        // wake the device.
        alarmManager.set(0, System.currentTimeMillis() + delay, timerTaskIntent);
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
