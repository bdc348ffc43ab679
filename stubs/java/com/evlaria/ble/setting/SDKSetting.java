// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.setting;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK-wide settings: the signed-in user and the device names a scan reports.
 */
public class SDKSetting {
    private static String sUserId;
    private static List<String> sSupportedDeviceNames = new ArrayList<String>();

    public static void setUp(Context context, String userId) {
        sUserId = userId;
    }

    public static void setSupportedDeviceNames(List<String> names) {
        sSupportedDeviceNames = new ArrayList<String>(names);
    }

    /**
     * A Bluetooth name is supported when it starts with one of the supported device names.
     */
    public static boolean isSupportedDeviceName(String name) {
        if (name == null) {
            return false;
        }
        for (String supported : sSupportedDeviceNames) {
            if (name.startsWith(supported)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBleSupported(Context context) {
        return BluetoothAdapter.getDefaultAdapter() != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
