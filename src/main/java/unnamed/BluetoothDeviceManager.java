/*
 * Declares what a Bluetooth device manager offers: adding, finding, listing and removing entries,
 * reporting the connected device and scan state, and stopping scans or all work.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BluetoothDeviceManager {
    boolean addDevice(BleCharacteristic service);

    boolean addDeviceWithFlag(BleCharacteristic address, boolean z);

    BleService findDevice(String address);

    BluetoothDevice getConnectedDevice();

    List<BleService> getDevices();

    boolean isScanning();

    boolean removeDevice(BleCharacteristic device);

    void stopAll();

    void stopScan();

    boolean updateState(boolean z, BluetoothEventListener address);
}
