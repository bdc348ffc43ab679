// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evlaria.ble.setting.SDKSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds trackers on the phone's Bluetooth. A scan reports each bonded device whose name is one of
 * the supported device names (SDKSetting); one ShineDevice stands for each address.
 */
public class ShineAdapter {
    public interface ShineScanCallback {
        void onScanResult(ShineDevice device, int rssi);
    }

    public interface ShineRetrieveCallback {
        void onConnectedShinesRetrieved(List<ShineDevice> devices);
    }

    private static ShineAdapter sAdapter;
    private final BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();
    private final Map<String, ShineDevice> mDevices = new HashMap<String, ShineDevice>();

    /** One adapter over the phone's Bluetooth; a new Bluetooth adapter knows no tracker yet. */
    public static synchronized ShineAdapter getDefaultAdapter(Context context) {
        if (sAdapter == null || sAdapter.mBluetooth != BluetoothAdapter.getDefaultAdapter()) {
            sAdapter = new ShineAdapter();
        }
        return sAdapter;
    }

    public synchronized ShineDevice buildShineDevice(String address) {
        ShineDevice device = mDevices.get(address);
        if (device == null) {
            device = new ShineDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address));
            mDevices.put(address, device);
        }
        return device;
    }

    public boolean startScanning(ShineScanCallback callback) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (SDKSetting.isSupportedDeviceName(device.getName())) {
                callback.onScanResult(buildShineDevice(device.getAddress()), 0);
            }
        }
        return true;
    }

    /** A scan reports at once, so there is nothing left to stop. */
    public void stopScanning(ShineScanCallback callback) {
    }

    public void getConnectedShines(ShineRetrieveCallback callback) {
        List<ShineDevice> connected = new ArrayList<ShineDevice>();
        synchronized (this) {
            for (ShineDevice device : mDevices.values()) {
                if (device.getShineProfile() != null && device.getShineProfile().isConnected()) {
                    connected.add(device);
                }
            }
        }
        callback.onConnectedShinesRetrieved(connected);
    }

    /** The trackers whose HID (media keys) link is up. */
    public void getHIDConnectedShines(ShineRetrieveCallback callback) {
        List<ShineDevice> connected = new ArrayList<ShineDevice>();
        synchronized (this) {
            for (ShineDevice device : mDevices.values()) {
                if (device.isHIDConnected()) {
                    connected.add(device);
                }
            }
        }
        callback.onConnectedShinesRetrieved(connected);
    }
}
