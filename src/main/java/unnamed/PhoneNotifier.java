/*
 * Decides whether an incoming app notification, phone call or SMS should reach the connected
 * device and, if so, hands it to SyncManager, logging each outcome through RemoteLogger. Each
 * notify method fetches the connected DeviceProfile from DeviceManager and runs it through one of
 * the static is...Enabled checks. Those checks prefer per-device filtering in
 * AppNotificationManager when it supports the device, and otherwise fall back to a stored
 * preference plus the device's NOTIFICATION feature. One instance is shared through getInstance,
 * and a static timestamp throttles SMS handling across calls.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.Contact;

public class PhoneNotifier
{
    public static final String TAG;
    /**
     * Declared volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile PhoneNotifier instance;
    public static long lastSmsTime;
    public Context context;
    
    static {
        TAG = "ad2";
    }
    
    public PhoneNotifier(final Context context) {
        // Only the application context is kept, so the shared instance does not hold on to
        // whatever context the first caller passed.
        this.context = context.getApplicationContext();
    }
    
    public static PhoneNotifier getInstance(final Context context) {
        // The first caller's context creates the instance; contexts passed in later calls are
        // ignored.
        if (PhoneNotifier.instance == null) {
            synchronized (PhoneNotifier.class) {
                if (PhoneNotifier.instance == null) {
                    PhoneNotifier.instance = new PhoneNotifier(context);
                }
            }
        }
        return PhoneNotifier.instance;
    }
    
    public static boolean isAppNotificationEnabled(final DeviceProfile deviceProfile, final String s) {
        // Unlike the other checks, this one has no fallback: a device that AppNotificationManager
        // does not support never gets app notifications.
        return deviceProfile != null && deviceProfile.isValid() && AppNotificationManager.isFeatureSupported(deviceProfile) && AppNotificationManager.getInstance().isEnabledFor(deviceProfile.getSerialNumber(), s);
    }
    
    public static boolean isCallNotificationEnabled(final DeviceProfile deviceProfile, final String s, final Contact contact) {
        boolean enabled = false;
        if (deviceProfile == null) {
            return false;
        }
        if (deviceProfile.isValid()) {
            if (AppNotificationManager.isFeatureSupported(deviceProfile)) {
                // The caller later hands this same Contact object to SyncManager, so whatever the
                // filter leaves in it is what gets sent.
                return AppNotificationManager.getInstance().filterCall(deviceProfile.getSerialNumber(), s, contact);
            }
            // Fallback for devices the manager does not support: both the stored preference for
            // this serial number and the NOTIFICATION feature must hold, and the contact stays as
            // created. The same rule appears in the two checks below.
            final boolean enabled2 = Preferences.getInstance().isEnabled(deviceProfile.getSerialNumber());
            if (deviceProfile.supportsFeature(DeviceFeature.NOTIFICATION) && enabled2) {
                enabled = true;
            }
            return enabled;
        }
        return false;
    }
    
    public static boolean isNotificationEnabled(final DeviceProfile deviceProfile) {
        boolean enabled = false;
        if (deviceProfile == null) {
            return false;
        }
        if (deviceProfile.isValid()) {
            if (AppNotificationManager.isFeatureSupported(deviceProfile)) {
                // For supported devices this check takes only the serial number, with no sender or
                // contact, so it answers whether texts are enabled at all.
                return AppNotificationManager.getInstance().isTextEnabled(deviceProfile.getSerialNumber());
            }
            final boolean enabled2 = Preferences.getInstance().isEnabled(deviceProfile.getSerialNumber());
            if (deviceProfile.supportsFeature(DeviceFeature.NOTIFICATION) && enabled2) {
                enabled = true;
            }
            return enabled;
        }
        return false;
    }
    
    public static boolean isTextNotificationEnabled(final DeviceProfile deviceProfile, final String s, final Contact contact) {
        boolean enabled = false;
        if (deviceProfile == null) {
            return false;
        }
        if (deviceProfile.isValid()) {
            if (AppNotificationManager.isFeatureSupported(deviceProfile)) {
                return AppNotificationManager.getInstance().filterText(deviceProfile.getSerialNumber(), s, contact);
            }
            final boolean enabled2 = Preferences.getInstance().isEnabled(deviceProfile.getSerialNumber());
            if (deviceProfile.supportsFeature(DeviceFeature.NOTIFICATION) && enabled2) {
                enabled = true;
            }
            return enabled;
        }
        return false;
    }
    
    public void notifyAppNotification(final String s) {
        RemoteLogger.logDebug(PhoneNotifier.TAG, "New app notification received, let's notify the device if necessary.");
        final DeviceProfile connectedDevice = DeviceManager.getInstance().getConnectedDevice();
        // A null connected device fails this check and lands in the disabled branch; this path
        // makes no Bluetooth check, unlike the call and SMS paths.
        if (isAppNotificationEnabled(connectedDevice, s)) {
            RemoteLogger.logInfo(PhoneNotifier.TAG, "App notification of current device is enabled, start to notify device.");
            final AppNotification notification = AppNotificationManager.getInstance().getNotification(connectedDevice.getSerialNumber(), s);
            // Command and mini pedometers receive the app notification as a contact sync, with the
            // package name as contact name and the notification color as contact id. Other devices
            // get the notification itself, fetched again for the sync call.
            if (connectedDevice.getPedometer().isCommand() || connectedDevice.getPedometer().isMini()) {
                final Contact contact = new Contact();
                contact.name = notification.packageName;
                contact.contactId = notification.color;
                if (!SyncManager.getInstance().notifyContactSync(connectedDevice, contact)) {
                    RemoteLogger.logInfo(PhoneNotifier.TAG, "Communicator is busy now, cancel to send call notification.");
                }
            }
            else if (!SyncManager.getInstance().notifyAppNotification(connectedDevice, AppNotificationManager.getInstance().getNotification(connectedDevice.getSerialNumber(), s))) {
                RemoteLogger.logInfo(PhoneNotifier.TAG, "Communicator is busy now, cancel to send app notification.");
            }
        }
        else {
            RemoteLogger.logInfo(PhoneNotifier.TAG, "Current device do not support app notification or it's currently disabled.");
        }
    }
    
    public void notifyCallReceived(final String s) {
        RemoteLogger.logWarning(PhoneNotifier.TAG, "New call from " + s + " received, let's notify the device if necessary.");
        // Without Bluetooth the call is dropped silently, before the device is looked up.
        if (!SystemInfo.isBluetoothAvailable(this.context)) {
            return;
        }
        final DeviceProfile connectedDevice = DeviceManager.getInstance().getConnectedDevice();
        if (connectedDevice == null) {
            RemoteLogger.logInfo(PhoneNotifier.TAG, "notifyCallReceived - no active device");
            return;
        }
        final Contact contact = new Contact();
        if (isCallNotificationEnabled(connectedDevice, s, contact)) {
            RemoteLogger.logInfo(PhoneNotifier.TAG, "Call notification of current device is enabled, start to notify device.");
            if (!SyncManager.getInstance().notifyContactSync(connectedDevice, contact)) {
                RemoteLogger.logInfo(PhoneNotifier.TAG, "Communicator is busy now, cancel to send call notification.");
            }
        }
        else {
            RemoteLogger.logInfo(PhoneNotifier.TAG, "Current device do not support call notification or call notification is currently disabled, or the contact of that phone number is filtered out");
        }
    }
    
    public void notifySmsReceived(final String s) {
        final long currentTimeMillis = System.currentTimeMillis();
        // An SMS arriving within 10 seconds of the previous one is skipped; lastSmsTime starts at
        // 0, so the first SMS passes.
        if (currentTimeMillis > PhoneNotifier.lastSmsTime + 10000L) {
            RemoteLogger.logDebug(PhoneNotifier.TAG, "New SMS from " + s + " received, let's notify the device if necessary.");
            if (!SystemInfo.isBluetoothAvailable(this.context)) {
                return;
            }
            final DeviceProfile connectedDevice = DeviceManager.getInstance().getConnectedDevice();
            if (connectedDevice == null) {
                RemoteLogger.logInfo(PhoneNotifier.TAG, "notifySmsReceived - no active device");
                return;
            }
            final Contact contact = new Contact();
            if (isTextNotificationEnabled(connectedDevice, s, contact)) {
                RemoteLogger.logInfo(PhoneNotifier.TAG, "Text notification of current device is enabled, start to notify device.");
                // Text notifications use startContactSync, whereas calls use notifyContactSync.
                if (!SyncManager.getInstance().startContactSync(connectedDevice, contact)) {
                    RemoteLogger.logInfo(PhoneNotifier.TAG, "Communicator is busy now, cancel to send text notification.");
                }
            }
            else {
                RemoteLogger.logInfo(PhoneNotifier.TAG, "Current device do not support text notification, or text notification is currently disabled, or the contact of that phone number is filtered out");
            }
        }
        else {
            RemoteLogger.logDebug(PhoneNotifier.TAG, "Too frequently receiving SMS, ignore this one.");
        }
        // The timestamp is updated for handled and skipped SMS alike, but not on the early returns
        // above, so a steady stream keeps being skipped. For example, an SMS at 0 ms is handled,
        // one at 5000 ms is skipped and restamped, and one at 12000 ms is skipped again because
        // 12000 is not past 15000.
        PhoneNotifier.lastSmsTime = currentTimeMillis;
    }
}
