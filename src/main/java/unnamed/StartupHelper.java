package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.service.DeviceManager;

import java.util.List;

/**
 * What the home screen does as it opens: asks to turn Bluetooth on, asks for the permissions the
 * tracker's features need, and syncs the current device when the screen that opened home asked
 * for a sync.
 */
public class StartupHelper {

    /**
     * Shows the system's request to turn Bluetooth on when it is off.
     */
    public static void enableBle(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && !adapter.isEnabled()) {
            activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 1);
        }
    }

    /**
     * Location lets the app find the tracker; phone and SMS let it pass calls and texts on.
     */
    public static void checkPermissions(Activity activity) {
        List<String> missing = PermissionUtil.getMissingLocationPermissions(activity);
        missing.addAll(PermissionUtil.getMissingPhoneAndSmsPermissions(activity, true, true, false));
        PermissionUtil.requestPermissions(missing, activity, PermissionUtil.REQUEST_ALL);
    }

    /**
     * The launcher asks for a quiet sync and the setup's end for a full one, through the extras
     * that the main screen hands on.
     */
    public static void startSync(Activity activity) {
        Intent intent = activity.getIntent();
        Device device = DeviceManager.getInstance().getCurrentDevice();
        if (device == null) {
            return;
        }
        if (intent.getBooleanExtra("prometheus.intent.extra.NEED_QUIET_SYNC", false)) {
            CommunicateManager.getInstance().startForegroundQuietSync(device);
        } else if (intent.getBooleanExtra("prometheus.intent.extra.NEED_SYNC", false)) {
            CommunicateManager.getInstance().startSyncDevice(device, 5, null, false);
        }
    }
}
