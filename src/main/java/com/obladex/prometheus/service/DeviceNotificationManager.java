/*
 * Forwards phone events (an incoming SMS, call or app notification) to the current device when
 * that device's settings allow it. Each notify method gets the current device from DeviceManager
 * and asks an enabled-check whether this device and sender should be notified. If so, it hands the
 * send to CommunicateManager and only logs when the send returns false. The enabled-checks use
 * AppNotificationsManager's per-serial settings for devices that support app notifications, and
 * otherwise fall back to the device's own setting when it supports SettingsElement.NOTIFICATION.
 * SMS handling also keeps a static timestamp to drop messages that come too soon after the last
 * one.
 */
package com.obladex.prometheus.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.AppNotificationsManager;
import com.obladex.prometheus.service.appnotifications.Contact;

public class DeviceNotificationManager {

    private static final String TAG = DeviceNotificationManager.class.getSimpleName();

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile DeviceNotificationManager sInstance;
    private Context mContext;

    private static final int TEXT_NOTIFICATION_TIME_WINDOW_IN_MS = 10000;
    /**
     * Static and shared by all callers; it starts at 0, so the first SMS is never inside the
     * window.
     */
    private static long sLastHandleUnreadSmsTime = 0;

    private DeviceNotificationManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used, and only its application context is kept; later calls
     * ignore their argument.
     */
    public static DeviceNotificationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceNotificationManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceNotificationManager(context);
                }
            }
        }

        return sInstance;
    }

    public void notifySmsReceived(@NonNull String phoneNumber) {
        long receivedTime = System.currentTimeMillis();

        // Ignore an SMS that arrives within the time window after the last handled one.
        if (receivedTime <= sLastHandleUnreadSmsTime
                + TEXT_NOTIFICATION_TIME_WINDOW_IN_MS) {
            MLog.i(TAG, "Too frequently receiving SMS, ignore this one.");
            // Moving the mark here makes the window slide. With the last handled SMS at 0 ms, one
            // at 8000 ms is ignored and moves the mark to 8000. One at 15000 ms is then ignored
            // too, because 15000 <= 18000.
            sLastHandleUnreadSmsTime = receivedTime;
            return;
        }

        MLog.i(TAG, "New SMS from " + phoneNumber + " received, let's notify"
                + " the device if necessary.");

        // Returning here, or for a missing device, leaves the timestamp unchanged, so such an SMS
        // does not start a new window.
        if (!PrometheusBuild.isBleSupportedAndOn(mContext)) {
            return;
        }

        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            MLog.e(TAG, "notifySmsReceived - no active device");
            return;
        }
        // The same Contact passed to the enabled-check is the one that gets sent, so whatever the
        // check stores in it reaches the device.
        Contact hitContact = new Contact();
        if (isTextNotificationEnabled(device, phoneNumber, hitContact)) {
            MLog.d(TAG, "Text notification of current device is enabled, start to notify device.");
            // A false result is only logged; the SMS still counts as handled, and the timestamp is
            // updated below.
            boolean isSendSuccess = CommunicateManager.getInstance().
                    sendTextNotification(device, hitContact);
            if (!isSendSuccess) {
                MLog.d(TAG, "Communicator is busy now, cancel to send text notification.");
            }
        } else {
            MLog.d(TAG, "Current device do not support text notification, or text notification is "
                    + "currently disabled, or the contact of that phone number is filtered out");
        }

        sLastHandleUnreadSmsTime = receivedTime;
    }

    /**
     * Same flow as notifySmsReceived but with no time window, so every call is checked.
     */
    public void notifyCallReceived(@NonNull String phoneNumber) {
        MLog.i(TAG, "New call from " + phoneNumber + " received, let's notify the device if "
                + "necessary.");

        if (!PrometheusBuild.isBleSupportedAndOn(mContext)) {
            return;
        }

        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            MLog.e(TAG, "notifyCallReceived - no active device");
            return;
        }

        Contact hitContact = new Contact();
        if (isCallNotificationEnabled(device, phoneNumber, hitContact)) {
            MLog.d(TAG, "Call notification of current device is enabled, start to notify device.");
            boolean isSendSuccess = CommunicateManager.getInstance().
                    sendCallNotification(device, hitContact);
            if (!isSendSuccess) {
                MLog.d(TAG, "Communicator is busy now, cancel to send call notification.");
            }
        } else {
            MLog.d(TAG, "Current device do not support call notification or call notification is "
                    + "currently disabled, or the contact of that phone number is filtered out");
        }
    }

    public void notifyAppNotificationReceived(String appPackageName) {
        MLog.i(TAG, "New app notification received, let's notify the device if necessary.");
        // There is no BLE check here, and the device may be null; isAppNotificationEnabled rejects
        // null before the serial number is read below.
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (isAppNotificationEnabled(device, appPackageName)) {
            MLog.d(TAG, "App notification of current device is enabled, start to notify device.");
            AppNotification appNotification = AppNotificationsManager.getInstance().
                    getAddedNotification(device.getSerialNumber(), appPackageName);
            // Command and Mini devices get the notification through the call path, with the app's
            // package name as the contact name and its color as contactId.
            if(device.getPedometer().isCommand() || device.getPedometer().isMini()){
                Contact contact = new Contact();
                contact.name = appNotification.packageName;
                contact.contactId = appNotification.color;
                boolean isSendSuccess = CommunicateManager.getInstance().
                        sendCallNotification(device, contact);
                if (!isSendSuccess) {
                    MLog.d(TAG, "Communicator is busy now, cancel to send call notification.");
                }
            }else {
                boolean isSendSuccess = CommunicateManager.getInstance().
                        sendAppNotification(device, AppNotificationsManager.getInstance()
                                .getAddedNotification(device.getSerialNumber(), appPackageName));
                if (!isSendSuccess) {
                    MLog.d(TAG, "Communicator is busy now, cancel to send app notification.");
                }
            }
        } else {
            MLog.d(TAG, "Current device do not support app notification or it's currently "
                    + "disabled.");
        }
    }

    /**
     * False for a null or invalid device. For a device that supports app notifications,
     * AppNotificationsManager's call setting for this phone number decides. Otherwise the device's
     * own setting decides, but only if it supports SettingsElement.NOTIFICATION; if not, the
     * result is false.
     */
    private static boolean isCallNotificationEnabled(@Nullable Device device,
            @NonNull String phoneNumber,
            @NonNull Contact hitContact) {
        boolean result = false;

        if (device == null || !device.isValid()) {
            return false;
        }

        if (AppNotificationsManager.isAppNotificationsSupported(device)) {
            result = AppNotificationsManager.getInstance().isCallsNotificationEnabled(
                    device.getSerialNumber(),
                    phoneNumber, hitContact);
        } else if (device.supportSettingsElement(SettingsElement.NOTIFICATION)) {
            result = device.getCallNotificationsEnabled();
        }

        return result;
    }

    /**
     * Same precedence as isCallNotificationEnabled, but it asks AppNotificationsManager for the
     * text setting for this phone number.
     */
    private static boolean isTextNotificationEnabled(@Nullable Device device,
            @NonNull String phoneNumber,
            @NonNull Contact hitContact) {
        boolean result = false;

        if (device == null || !device.isValid()) {
            return false;
        }

        if (AppNotificationsManager.isAppNotificationsSupported(device)) {
            result = AppNotificationsManager.getInstance().isTextsNotificationEnabled(
                    device.getSerialNumber(), phoneNumber, hitContact);
        } else if (device.supportSettingsElement(SettingsElement.NOTIFICATION)) {
            result = device.getCallNotificationsEnabled();
        }

        return result;
    }

    /**
     * Variant without a phone number, so the per-serial text setting is checked without matching
     * any contact.
     */
    public static boolean isTextNotificationEnabled(@Nullable Device device) {
        boolean result = false;

        if (device == null || !device.isValid()) {
            return false;
        }

        if (AppNotificationsManager.isAppNotificationsSupported(device)) {
            result = AppNotificationsManager.getInstance().isTextsNotificationEnabled
                    (device.getSerialNumber());
        } else if (device.supportSettingsElement(SettingsElement.NOTIFICATION)) {
            result = device.getCallNotificationsEnabled();
        }

        return result;
    }

    /**
     * The conditions short-circuit left to right, so a null or invalid device, or one without
     * app-notification support, returns false before any per-app lookup.
     */
    public static boolean isAppNotificationEnabled(@Nullable Device device, String appPackageName) {
        return (device != null && device.isValid() && AppNotificationsManager
                .isAppNotificationsSupported
                        (device) && AppNotificationsManager.getInstance()
                .isAppNotificationEnabled(device.getSerialNumber(), appPackageName));
    }

}
