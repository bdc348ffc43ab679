package unnamed;

import android.content.Context;

import com.obladex.prometheus.communite.ble.CommandCommunicator;

/**
 * The communicator of the BLE command test screen: it keeps the link to a device open for
 * commands and reports their results to the screen's SettingsFlags.
 */
public class BleCommunicator extends CommandCommunicator {

    public BleCommunicator(Context context, SettingsFlags resultCallback) {
        super(context, resultCallback);
    }

    /** Whether a session with the device is still running. */
    public boolean isActive() {
        return isBusy();
    }
}
