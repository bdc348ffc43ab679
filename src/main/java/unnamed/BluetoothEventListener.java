/*
 * Callback contract for Bluetooth scanning, discovery, connection, sync progress and disconnection
 * events, for both device profiles and peripherals.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

public interface BluetoothEventListener {

    void onScanStateChanged(int state);

    void onStatusChanged(int go, int extra);

    /**
     * Receives the platform device found during a scan, along with a signal strength reading and a
     * type code.
     */
    void onDeviceFound(BluetoothDevice device, int rssi, int type);

    void onDeviceConnected(DeviceProfile device);

    void onDeviceSynced(DeviceProfile device, boolean linked);

    void onDeviceProgress(DeviceProfile device, int progress);

    void onPeripheralProgress(Peripheral peripheral, int progress);

    void onDeviceDisconnected(DeviceProfile device, int type);

    void onPeripheralDisconnected(Peripheral peripheral, int i);

}
