/*
 * Keeps at most one StreamingCommunicator per device serial number and starts, stops and
 * reschedules streaming for those devices. startStreaming returns early when BLE is unsupported,
 * when the device or its communicator is busy, or when Bluetooth is off, and failed starts
 * schedule a retry through AlarmManager with a growing delay. The retry level travels through the
 * alarm's intent and comes back as the delay argument. An unexpected-stop counter is kept here for
 * StreamingCommunicator, which reads and updates it in onPostStop and reposts startStreaming with
 * DELAY_NONE.
 */
package com.obladex.prometheus.communite.ble;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.annotation.NonNull;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.receiver.AlarmReceiver;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StreamingManager {
    private static final String TAG = StreamingManager.class.getSimpleName();
    private static final int REQUEST_CODE_START_STREAMING = 1193046;
    /**
     * Indexed by the delay level. Level 1 waits 5 s, level 2 waits 10 s and level 3 waits 15 s.
     */
    private static final long[] DELAY_MILLISECONDS = new long[] {
        2000L,
        5000L,
        10000L,
        15000L,
        120000L,
        240000L,
        960000L,
        1920000L,
        3600000L,
        7200000L,
        14400000L,
        28800000L
    };
    public static final int DELAY_NONE = 0;
    /**
     * Highest retry level. It also caps the unexpected-stop counter in StreamingCommunicator.
     */
    public static final int DELAY_MAX = 3;

    /**
     * True only for devices that support streaming and either must keep streaming or have at least
     * one mapping whose action needs streaming. No mappings, or null mapping data, gives false.
     */
    public static boolean needStartStreaming(@NonNull Device device) {
        boolean need = false;
        if (device.isStreamingSupported()) {
            if (device.shouldKeepStreaming()) {
                need = true;
            } else {
                Button button = DeviceCacheManager.getInstance().getButton(device.getSerialNumber());
                if (button.getMappings() != null && button.getMappings().getData() != null) {
                    for (Button.MappingData mappingData : button.getMappings().getData()) {
                        if (ButtonAction.isStreamingAction(mappingData.getAction())) {
                            need = true;
                            break;
                        }
                    }
                }
            }
        }

        return need;
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is built
     * lazily from the application context.
     */
    private static class SingletonHolder {
        private static StreamingManager sInstance = new StreamingManager(PrometheusApplication.getContext());
    }

    public static StreamingManager getInstance() {
        return SingletonHolder.sInstance;
    }

    private Context mContext;
    /**
     * Keyed by serial number. Entries are removed by stopStreaming, stopAll and each
     * communicator's own onPostStop.
     */
    private Map<String, StreamingCommunicator> mStreamingCommunicators = new HashMap<>();
    private int mCountUnexpected;

    private StreamingManager(Context context) {
        mContext = context;
    }

    /**
     * A device counts as streaming only while its communicator exists and is busy.
     */
    public boolean isStreaming(String deviceSerialNumber) {
        StreamingCommunicator communicator = mStreamingCommunicators.get(deviceSerialNumber);
        return communicator != null && communicator.isBusy();
    }

    //check if BLE is enabled before start streaming
    public void startStreaming(final String deviceSerialNumber, final int originalDelay) {
        //check if BLE is supported
        if (!PrometheusBuild.isBleSupported(mContext)) {
            MLog.i(TAG, "BLE not supported, cancel to start streaming.");
            return;
        }

        StreamingCommunicator communicator = mStreamingCommunicators.get(deviceSerialNumber);

        if(communicator != null && communicator.isBusy()) {
            MLog.i(TAG, "Busy, maybe still starting or already started");
            return;
        }

        if (CommunicateManager.getInstance().isDeviceBusy(deviceSerialNumber)) {
            MLog.d(TAG, "Device communicating, busy");
            return;
        }

        // A pending retry alarm is cancelled before starting, so it does not fire a second start
        // later.
        unscheduleStreaming(deviceSerialNumber);

        final ResultListener resultListener = new ResultListener() {
            @Override
            public void onSuccess() {
                MLog.i(TAG, "Streaming successfully started");
            }

            @Override
            public void onFailed() {
                // Example: a first failure at DELAY_NONE schedules level 1 (5 s), then level 2 (10
                // s), then level 3 (15 s). A failure at level 3 stops retrying. It also resets the
                // unexpected-stop counter.
                if (originalDelay < DELAY_MAX) {
                    mCountUnexpected = 0;
                    int newDelay = originalDelay + 1;
                    MLog.i(TAG, "Failed to start streaming, schedule to retry: " + newDelay);
                    scheduleStreaming(deviceSerialNumber, newDelay);
                } else {
                    MLog.i(TAG, "Already the max delay, no need to waste time retrying");
                }
            }
        };

        // With Bluetooth off, the failure is posted to the UI handler instead of starting, so it
        // goes through the same retry schedule.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            MLog.i(TAG, "Bluetooth not enabled, cancel to notify.");
            PrometheusApplication.getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    resultListener.onFailed();
                }
            });
            return;
        }

        // The communicator is created on the first start and kept in the map so that later starts,
        // status checks and stops reach the same instance.
        if (communicator == null) {
            communicator = new StreamingCommunicator(mContext);
            mStreamingCommunicators.put(deviceSerialNumber, communicator);
        }

        MLog.i(TAG, "Start streaming");
        // The listener is passed as the second start argument, where createSession picks it up as
        // the session's start listener.
        communicator.start(DeviceManager.getInstance().getDevice(deviceSerialNumber), resultListener);
    }


    public void scheduleStreaming(String deviceSerialNumber, int delay) {
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = AlarmReceiver.createTimerTaskIntent(mContext, deviceSerialNumber, delay);
        // Math.min clamps the level to DELAY_MAX, so level 3 or above waits 15000 ms.
        long delayed = DELAY_MILLISECONDS[Math.min(delay, DELAY_MAX)];
        MLog.d(TAG, "Schedule background sync with delay(ms) " + delayed);
        // RTC_WAKEUP uses wall-clock time and can wake the device when the alarm fires.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayed, pendingIntent);
    }

    public void unscheduleStreaming(String deviceSerialNumber) {
        MLog.d(TAG, "Unschedule background sync");
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // The intent is built with DELAY_NONE for the cancel, whatever level the pending alarm was
        // scheduled with.
        PendingIntent pendingIntent = AlarmReceiver.createTimerTaskIntent(mContext, deviceSerialNumber, DELAY_NONE);
        alarmManager.cancel(pendingIntent);
    }

    public void stopStreaming(final String deviceSerialNumber) {
        StreamingCommunicator communicator = mStreamingCommunicators.get(deviceSerialNumber);
        if (communicator != null) {
            // Only a busy communicator is interrupted, but its entry is removed either way, and
            // any pending retry alarm is cancelled.
            if (communicator.isBusy()) {
                communicator.interrupt();
            }
            mStreamingCommunicators.remove(deviceSerialNumber);
        }

        unscheduleStreaming(deviceSerialNumber);
    }

    public void stopAll() {
        // Iterates a copy: an interrupted communicator removes its own entry as it stops.
        for (StreamingCommunicator communicator : new ArrayList<>(mStreamingCommunicators.values())) {
            if (communicator.isBusy()) {
                communicator.interrupt();
            }
        }
        mStreamingCommunicators.clear();

        // Only the current device's retry alarm is cancelled here, and only when that device is
        // present and valid.
        Device current = DeviceManager.getInstance().getCurrentDevice();
        if (current != null && current.isValid()) {
            unscheduleStreaming(current.getSerialNumber());
        }
    }

    /**
     * Sets the unexpected-stop counter that StreamingCommunicator compares with DELAY_MAX.
     */
    public void setCountRetry(int count) {
        mCountUnexpected = count;
    }

    public int getCountRetry() {
        return mCountUnexpected;
    }

    /**
     * Removes this device's communicator only.
     */
    public void clearCommunicator(String deviceSerialNumber) {
        mStreamingCommunicators.remove(deviceSerialNumber);
    }
}
