/*
 * Tracks a process-wide flag recording whether the long connection is running and checks the
 * conditions for starting one. It also cancels a notification through a context the caller
 * assigns. The flag and the singleton instance are static fields shared by all callers.
 * setLongConnectionRunningValue is the writer, and canStartLongConnection reads the flag through
 * isLongConnectionRunning.
 */
package unnamed;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.obladex.prometheus.ble.longconnection.LongConnectionService;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

public class LongConnectionManager {

    private static final String TAG = "LongConnection";

    /**
     * Static, so every instance and caller shares this one value.
     */
    public static boolean longConnectionRunning;

    public static LongConnectionManager instance;

    public Context context;

    public LongConnectionManager() {
    }

    /**
     * The checks run in this order: network, Bluetooth adapter present and enabled, then no long
     * connection already running. The first check that fails logs its reason and returns false.
     */
    public static boolean canStartLongConnection() {
        if (!NetworkUtils.isNetworkAvailable()) {
            RemoteLogger.logInfo(TAG, "[NOT LONG CONNECTION] Network is not avaible");
            return false;
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            RemoteLogger.logInfo(TAG, "[NOT LONG CONNECTION] Bluetooth is not available");
            return false;
        }
        if (isLongConnectionRunning()) {
            RemoteLogger.logInfo(TAG, "[NOT LONG CONNECTION] Long connection is running");
            return false;
        }
        return true;
    }

    /**
     * Synchronized so that concurrent first calls create only one shared instance.
     */
    public static synchronized LongConnectionManager getInstance() {
        if (instance == null)
            instance = new LongConnectionManager();
        return instance;
    }

    public static boolean isLongConnectionRunning() {
        RemoteLogger.logInfo(TAG, "isLongConnectionRunning " + longConnectionRunning);
        return longConnectionRunning;
    }

    public void setLongConnectionRunningValue(boolean running, boolean needUpdateSession) {
        LongConnectionManager.longConnectionRunning = running;
        RemoteLogger.logInfo(TAG, "setLongConnectionRunningValue " + running);

        // The retry count is reset only when the flag is set to true.
        if (LongConnectionManager.longConnectionRunning) {
            LongConnectionService.resetRetryCount();
        }

        // When needUpdateSession is false, only the static flag changes.
        if (needUpdateSession) {
            setLongConnectionRunning(running);
        }
    }

    public void setLongConnectionRunning(boolean longConnectionRunning) {
        // Passes the flag on together with the current device from DeviceManager.
        onSessionUpdated(longConnectionRunning, DeviceManager.getInstance().getCurrentDevice());
    }

    public final void onSessionUpdated(final boolean longConnectionRunning,
                                  final Device deviceProfile) {

    }

    public void onStatusChanged(String title, Context context) {
    }

    public void cancelNotification() {
        RemoteLogger.logInfo(TAG, "cancelNotification");

        // context is a public field the caller must assign; while it is null this method only
        // logs.
        if (context == null) {
            return;
        }

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
    }
}
