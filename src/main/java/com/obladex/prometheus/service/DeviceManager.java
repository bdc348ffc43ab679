/*
 * Holds app-wide device state and turns stored pedometer records or BLE scan results into typed
 * Device objects. A lazily created singleton keeps two listener lists, and each notify method
 * calls every registered listener in the order it was added. The getDevice overloads and
 * createDevice pick a Device subclass by testing flags and serial-number predicates in a fixed
 * order, with ShineDevice as the fallback. PedometerService supplies the records for the current
 * device and for lookups by id. The current device type and sync device are plain fields that
 * callers set and read.
 */
package com.obladex.prometheus.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.device.ButtonDevice;
import com.obladex.prometheus.device.CommandDevice;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.FlareDevice;
import com.obladex.prometheus.device.FlashDevice;
import com.obladex.prometheus.device.IwcDevice;
import com.obladex.prometheus.device.MiniDevice;
import com.obladex.prometheus.device.PebbleDevice;
import com.obladex.prometheus.device.PhaseDevice;
import com.obladex.prometheus.device.RayDevice;
import com.obladex.prometheus.device.Shine2Device;
import com.obladex.prometheus.device.ShineDevice;
import com.obladex.prometheus.device.SpeedoShine2Device;
import com.obladex.prometheus.device.SpeedoShineDevice;
import com.obladex.prometheus.device.SwarovskiShineDevice;
import com.obladex.prometheus.device.VaporDevice;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.Pedometer;

import java.util.ArrayList;
import java.util.List;

public class DeviceManager {
    /**
     * Callbacks for changes of the linked device, delivered on the thread that calls the matching
     * notify method; a null device is logged as Standalone.
     */
    public interface OnDeviceChangeListener {
        void onDeviceAdded(@Nullable Device device);

        void onDeviceRemoved(@Nullable Device device);

        void onDeviceSwitched(@Nullable Device oldDevice, @Nullable Device newDevice);
    }

    /**
     * Receives whatever int is passed to notifyDeviceStateChange, such as the DEVICE_STATE_CHANGE_
     * constants below; nothing limits the value to those constants.
     */
    public interface OnDeviceStateChangeListener {
        void onDeviceStateChange(int newState);
    }

    public static final int DEVICE_STATE_CHANGE_UNLINK_CURRENT_DEVICE = 0;
    public static final int DEVICE_STATE_CHANGE_SWITCHED_DEVICE = 1;
    public static final int DEVICE_STATE_CHANGE_NETWORK_ERROR = 3;
    private static final String TAG = DeviceManager.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile DeviceManager sInstance;
    private Context mContext;
    /**
     * Neither list is synchronized and both accept duplicates: a listener added twice is called
     * twice, and remove drops only its first occurrence. A listener must not add or remove
     * listeners from inside a callback, because the for-each loops in the notify methods would
     * then throw ConcurrentModificationException.
     */
    private List<OnDeviceChangeListener> mOnDeviceChangeListeners = new ArrayList<>();

    private List<OnDeviceStateChangeListener> listeners = new ArrayList<>();

    /**
     * Stored and returned as the given reference; this class never clears it.
     */
    private Device mSyncDevice;

    /**
     * The type of device being linked or used, as linking sets it; 0 after signing out.
     */
    private int mCurrentDeviceType;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        // The unlocked check skips the class lock once the instance exists. The second check
        // inside the lock stops two threads that both saw null from creating two instances.
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public void addOnDeviceChangeListener(OnDeviceChangeListener listener) {
        mOnDeviceChangeListeners.add(listener);
    }

    public void addOnDeviceStateChangeListener(OnDeviceStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeDeviceChangeListener(OnDeviceChangeListener listener) {
        mOnDeviceChangeListeners.remove(listener);
    }

    public void removeDeviceStateChangeListener(OnDeviceStateChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Logs the device's type name, then calls each listener in the order it was added.
     */
    public void notifyDeviceAdded(@Nullable Device device) {
        MLog.i(TAG, "notifyDeviceAdded: " + getDeviceTypeName(device));
        for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
            listener.onDeviceAdded(device);
        }
    }

    public void notifyDeviceRemoved(@Nullable Device device) {
        MLog.i(TAG, "notifyDeviceRemoved: " + getDeviceTypeName(device));
        for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
            listener.onDeviceRemoved(device);
        }
    }

    public void notifyDeviceSwitched(@Nullable Device fromDevice, @Nullable Device toDevice) {
        MLog.i(TAG, "notifyDeviceSwitched: from " + getDeviceTypeName(fromDevice) + " to "
                + getDeviceTypeName(toDevice));
        for (OnDeviceChangeListener listener : mOnDeviceChangeListeners) {
            listener.onDeviceSwitched(fromDevice, toDevice);
        }
    }

    /**
     * Maps null to Standalone so the log lines never dereference a null device.
     */
    private String getDeviceTypeName(Device device) {
        return device == null ? "Standalone" : device.getDeviceTypeName();
    }

    public void notifyDeviceStateChange(int state) {
        for (OnDeviceStateChangeListener listener : listeners) {
            listener.onDeviceStateChange(state);
        }
    }

    /**
     * Checks run top to bottom and the first match wins, so their order decides the type when more
     * than one predicate holds. A pedometer flagged as a link button becomes ButtonDevice before
     * any serial check. The Pebble, Vapor and Mini flag checks sit between the serial checks, and
     * a pedometer that matches nothing becomes ShineDevice. Returns null only for a null
     * pedometer.
     */
    public Device getDevice(Pedometer pedometer) {
        if (pedometer == null) {
            return null;
        }
        Device device = null;
        String serialNumber = pedometer.getSerialNumberString();
        if (pedometer.isFlashLinkButton()) {
            device = new ButtonDevice(pedometer);
        } else if (DeviceIdentifyUtils.isFlash(serialNumber)) {
            device = new FlashDevice(pedometer);
        } else if (DeviceIdentifyUtils.isSwarovskiShine(serialNumber)) {
            device = new SwarovskiShineDevice(pedometer);
        } else if (DeviceIdentifyUtils.isSpeedoShine(serialNumber)) {
            device = new SpeedoShineDevice(pedometer);
        } else if (DeviceIdentifyUtils.isSpeedoShine2(serialNumber)) {
            device = new SpeedoShine2Device(pedometer);
        } else if (DeviceIdentifyUtils.isShine2(serialNumber)) {
            device = new Shine2Device(pedometer);
        } else if (DeviceIdentifyUtils.isRay(serialNumber)) {
            device = new RayDevice(pedometer);
        } else if (DeviceIdentifyUtils.isIwc(serialNumber)) {
            device = new IwcDevice(pedometer);
        } else if (pedometer.isPebbleDevice()) {
            device = new PebbleDevice(pedometer);
        } else if (DeviceIdentifyUtils.isPhase(serialNumber)) {
            device = new PhaseDevice(pedometer);
        } else if (DeviceIdentifyUtils.isFlare(serialNumber)) {
            device = new FlareDevice(pedometer);
        } else if (DeviceIdentifyUtils.isCommand(serialNumber)) {
            device = new CommandDevice(pedometer);
        } else if (pedometer.isVaporDevice()) {
            device = new VaporDevice(pedometer);
        } else if (pedometer.isMini()) {
            device = new MiniDevice(pedometer);
        } else {
            device = new ShineDevice(pedometer);
        }
        return device;
    }

    @Nullable
    public Device getCurrentDevice() {
        // Each call builds a new Device around the current pedometer, so two calls return
        // different objects for the same pedometer.
        Pedometer pedometer = PedometerService.getInstance().getCurrentDevice(false);
        Device device = null;
        if (pedometer != null) {
            device = getDevice(pedometer);
        }
        return device;
    }

    /**
     * The device must be non-null, because its pedometer is read without a check.
     */
    public boolean isUnlinkDevice(Device device) {
        boolean isUnlinkDevice = PedometerService.getInstance().isUnlinkPedometer(device
                .getPedometer());
        return isUnlinkDevice;
    }

    public int getCurrentDeviceType() {
        return mCurrentDeviceType;
    }

    public void setCurrentDeviceType(int deviceType) {
        mCurrentDeviceType = deviceType;
    }

    /**
     * Puts the device type back to its initial 0, as after a switch to another device.
     */
    public void initialDeviceType() {
        mCurrentDeviceType = 0;
    }

    public void setSyncDevice(Device syncDevice) {
        mSyncDevice = syncDevice;
    }

    public Device getSyncDevice() {
        return mSyncDevice;
    }

    @Nullable
    public Device getDevice(String deviceId) {
        Pedometer pedometer;
        pedometer = PedometerService.getInstance().getDevice(deviceId);
        // Null when PedometerService has no record for the id; otherwise the type is chosen as in
        // getDevice(Pedometer).
        return pedometer != null ? getDevice(pedometer) : null;
    }

    /**
     * The device a scan found: chosen and named by the serial number it reports, holding the SDK's
     * device and its signal strength.
     */
    public Device getDevice(com.evlaria.ble.shine.ShineDevice shine, int rssi) {
        // createDevice chooses the subclass from the serial number alone, so the serial number,
        // the scanned SDK device and the RSSI are set on the result afterwards.
        Device device = createDevice(shine.getSerialNumber());
        device.setSerialNumber(shine.getSerialNumber());
        device.setShine(shine, rssi);
        return device;
    }

    /**
     * Serial-only counterpart of getDevice(Pedometer), with the same priority among the serial
     * predicates. It has no Button, Pebble or Vapor branch, decides Mini by serial number rather
     * than by a pedometer flag, and falls back to ShineDevice. No-argument constructors are used,
     * so callers fill in the rest.
     */
    public Device createDevice(String serialNumber) {
        return DeviceIdentifyUtils.isFlash(serialNumber) ? new FlashDevice() :
                DeviceIdentifyUtils.isSwarovskiShine(serialNumber) ? new SwarovskiShineDevice() :
                        DeviceIdentifyUtils.isSpeedoShine(serialNumber) ? new SpeedoShineDevice() :
                                DeviceIdentifyUtils.isSpeedoShine2(serialNumber) ? new
                                        SpeedoShine2Device()
                                        :
                                        DeviceIdentifyUtils.isShine2(serialNumber) ? new
                                                Shine2Device() :
                                                DeviceIdentifyUtils.isRay(serialNumber) ? new
                                                        RayDevice() :
                                                        DeviceIdentifyUtils.isIwc(serialNumber) ?
                                                                new IwcDevice() :
                                                                DeviceIdentifyUtils.isPhase(serialNumber) ? new PhaseDevice() :
                                                                        DeviceIdentifyUtils.isFlare(serialNumber) ? new FlareDevice() :
                                                                                DeviceIdentifyUtils.isCommand(serialNumber) ? new CommandDevice() :
                                                                                        DeviceIdentifyUtils.isMini(serialNumber) ? new MiniDevice() : new ShineDevice();
    }

    /**
     * True when the cached button is in HID mode, or when at least one of its mappings has an HID
     * action. For example, a non-HID button mapped to one ordinary action and one HID action
     * returns true. A button with null mappings or null mapping data returns false.
     */
    public boolean needStartHID(String serialNumber) {
        Button button = DeviceCacheManager.getInstance().getButton(serialNumber);
        if (!ButtonMode.isHidMode(button.getMode())){
            boolean hidMapped = false;
            //check if any button has the mapping action be HID func.
            if (button.getMappings() != null && button.getMappings().getData() != null){
                for (Button.MappingData data : button.getMappings().getData()){
                    if (ButtonAction.isHidAction(data.getAction())){
                        hidMapped =true;
                        break;
                    }
                }
            }
            //only true if there is an HID action mapped.
            return  hidMapped;
        }
        return true;// ButtonMode is in HID mode
    }
}
