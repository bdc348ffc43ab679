/*
 * Adapts a platform Bluetooth GATT service to the BleService interface, exposing its UUID and
 * characteristics. forService keeps one wrapper per service in a shared static map, so repeated
 * lookups for the same service return the same object. Characteristics are converted through
 * CharacteristicFactory on every call, both for the full list and for a single UUID lookup.
 */
package unnamed;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class GattServiceWrapper implements BleService {

    /**
     * Filled by forService and keyed by the platform service object; the shown code never removes
     * entries.
     */
    public static HashMap<BluetoothGattService, GattServiceWrapper> instances = new HashMap<>();
    public BluetoothGattService service;

    public GattServiceWrapper(BluetoothGattService service) {
        this.service = service;
    }

    public static GattServiceWrapper forService(BluetoothGattService service) {
        GattServiceWrapper instance = instances.get(service);
        if (instance == null) {
            instance = new GattServiceWrapper(service);
            instances.put(service, instance);
        }
        return instance;
    }

    @Override
    public List<BleCharacteristic> getCharacteristics() {
        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
        List<BleCharacteristic> resultCharacteristics = new ArrayList<>();
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            resultCharacteristics.add(CharacteristicFactory.forCharacteristic(characteristic));
        }
        return resultCharacteristics;
    }

    @Override
    public boolean equals(Object o) {
        // Only objects of exactly this class can be equal, so a subclass instance never compares
        // equal even when it wraps the same service.
        if (o != null && GattServiceWrapper.class.equals(o.getClass())) {
            GattServiceWrapper that = (GattServiceWrapper) o;
            return this.service.equals(that.service);
        }
        return false;
    }

    @Override
    public String getUuid() {
        return service.getUuid().toString();
    }

    @Override
    public BleCharacteristic findCharacteristic(String uuid) {
        // UUID.fromString throws IllegalArgumentException for a malformed string, while a
        // well-formed but unknown UUID returns null.
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(uuid));
        if (characteristic == null) {
            return null;
        }
        return CharacteristicFactory.forCharacteristic(characteristic);
    }
}
