/*
 * Forwards incoming SMS and call events to the current device through CommunicateManager, as a
 * process-wide singleton. Each notify method first checks that BLE is usable, meaning supported by
 * the build or forced by a saved preference, with the adapter enabled. It then checks that
 * DeviceManager's current device passes isNotificationEnabled, and only then asks
 * CommunicateManager to send; a false result is only logged. SMS events are also throttled through
 * a static timestamp.
 */
package com.obladex.prometheus.service;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.support.annotation.Nullable;

import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.SettingsElement;

public class NotificationManager {

    private static final String TAG = NotificationManager.class.getSimpleName();

    private static final int TEXT_NOTIFICATION_TIME_WINDOW_IN_MS = 10 * 1000;
    private Context mContext;

    private static volatile NotificationManager sInstance;
    private static long sLastHandleUnreadSmsTime;

    private NotificationManager(Context context) {
        // Keeping the application context stops the singleton from holding on to an Activity
        // passed in.
        mContext = context.getApplicationContext();
    }

    public static NotificationManager getInstance(Context context) {
        // Double-checked locking on the volatile field; calls after the first ignore their context
        // argument.
        if (sInstance == null) {
            synchronized (NotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new NotificationManager(context);
                }
            }
        }
        return sInstance;
    }

    public void notifySmsReceived() {
        long now = System.currentTimeMillis();
        // The field starts at 0, so the first SMS always passes; the early return below skips the
        // timestamp update, so an SMS seen while BLE is unusable starts no window.
        if (now <= sLastHandleUnreadSmsTime + TEXT_NOTIFICATION_TIME_WINDOW_IN_MS) {
            MLog.i(TAG, "Too frequently receiving SMS, ignore this one.");
        } else {
            MLog.i(TAG, "New SMS received, let's notify the device if necessary.");
            if (!isBleSupportedAndOn()) {
                return;
            }

            Device device = DeviceManager.getInstance().getCurrentDevice();
            if (isNotificationEnabled(device)) {
                MLog.d(TAG, "Text notification of current device is enabled, start to notify device.");
                if (!CommunicateManager.getInstance().sendTextNotification(device, null)) {
                    MLog.d(TAG, "Sync communicator is busy now, cancel to send text notification.");
                }
            } else {
                MLog.d(TAG, "Current device do not support text notification or it's currently disabled.");
            }
        }
        // Also updated for dropped SMS, so the window restarts on every message: SMS at 0s, 8s and
        // 16s leave only the first handled, since each falls within 10s of the one before.
        sLastHandleUnreadSmsTime = now;
    }

    public void notifyCallReceived() {
        MLog.i(TAG, "New call received, let's notify the device if necessary.");
        if (!isBleSupportedAndOn()) {
            return;
        }

        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (isNotificationEnabled(device)) {
            MLog.d(TAG, "Call notification of current device is enabled, start to notify device.");
            if (!CommunicateManager.getInstance().sendCallNotification(device, null)) {
                MLog.d(TAG, "Sync communicator is busy now, cancel to send call notification.");
            }
        } else {
            MLog.d(TAG, "Current device do not support call notification or it's currently disabled.");
        }
    }

    private boolean isBleSupportedAndOn() {
        boolean result = false;

        // Check BLE supported or not
        if (!isBleSupported()) {
            MLog.i(TAG, "BLE not supported, cancel to notify.");
        } else if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            MLog.i(TAG, "Bluetooth not enabled, cancel to notify.");
        } else {
            result = true;
        }

        return result;
    }

    private boolean isBleSupported() {
        // The pref_sync_anyway flag in the shared_ref preferences, off by default, forces support
        // on when the build reports none.
        return PrometheusBuild.isBleSupported(mContext)
                || SharedPreferencesUtils.sharedInstance().getBoolean("shared_ref", "pref_sync_anyway", false);
    }

    public static boolean isNotificationEnabled(@Nullable Device device) {
        // Used by both the SMS and call paths: a null or invalid device, one lacking the
        // NOTIFICATION settings element, or one whose getCallNotificationsEnabled is false all
        // give false.
        return device != null
                && device.isValid()
                && device.supportSettingsElement(SettingsElement.NOTIFICATION)
                && device.getCallNotificationsEnabled();
    }

}
