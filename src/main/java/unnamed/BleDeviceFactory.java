/*
 * Chooses a BLE device or scanner implementation for the running device. Both methods return null
 * when there is no default Bluetooth adapter. From API level 18 they return the native classes;
 * below that, a vendor GATT implementation if its class can be loaded, otherwise null.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;

public class BleDeviceFactory {

    public static BluetoothDeviceManager createDevice(Context context,
                                                      BluetoothDevice device) {
        BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
        if (adaptor == null) {
            return null;
        }
        // The API level check comes first, so the vendor class is looked up only on releases below
        // 18.
        if (Build.VERSION.SDK_INT >= 18) {
            return new NativeGattDevice(context, device);
        }
        if (isClassAvailable("com.samsung.android.sdk.bt.gatt.BluetoothGatt")) {
            return new SamsungGattDevice(context, device);
        }
        return null;
    }

    public static BleScanner2 createScanner(
        Context context) {
        BluetoothAdapter adaptor = BluetoothAdapter.getDefaultAdapter();
        if (adaptor == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 18) {
            return BleScanner.getInstance();
        }
        if (isClassAvailable("com.samsung.android.sdk.bt.gatt.BluetoothGatt")) {
            return SamsungBleScanner.getInstance(context);
        }
        return null;
    }

    /**
     * Class.forName returning without error means true, and ClassNotFoundException means false;
     * other loading errors are not caught. A successful call also initializes the class.
     */
    public static boolean isClassAvailable(String path) {
        try {
            Class.forName(path);
            return true;
        } catch (ClassNotFoundException ex) {
        }
        return false;
    }
}
