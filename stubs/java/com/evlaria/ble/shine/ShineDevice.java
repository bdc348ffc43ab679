// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.evlaria.ble.shine.result.SyncResult;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A tracker found over Bluetooth. The tracker itself is not rebuilt: this object stands in for it,
 * holding what a real one would (its serial and model numbers, firmware, the configuration and
 * settings written to it, and the activity data it has recorded and not yet synced). Tests put
 * data on it through these public fields.
 */
public class ShineDevice {
    public interface ShineHIDConnectionCallback {
        void onHIDConnectionStateChanged(ShineDevice device, int status);
    }

    private final BluetoothDevice mDevice;
    public String serialNumber;
    public String modelNumber = "SH.01";
    public String firmwareVersion = "SH1.0.0";
    public ShineConfiguration configuration = new ShineConfiguration();
    /** The last value written by each setting action, as the tracker keeps it. */
    public final Hashtable<ActionID, Object> settings = new Hashtable<ActionID, Object>();
    /** Recorded data not yet synced; a sync hands it over and clears it. */
    public final List<SyncResult> storedData = new ArrayList<SyncResult>();
    private ShineProfile mProfile;
    private ShineHIDConnectionCallback mHIDCallback;

    ShineDevice(BluetoothDevice device) {
        mDevice = device;
    }

    public String getAddress() {
        return mDevice.getAddress();
    }

    public String getName() {
        return mDevice.getName();
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /** The serial number a scan reads before connecting: the same one here. */
    public String getScannedSerialNumber() {
        return serialNumber;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public String getFirmwareRevisionString() {
        return firmwareVersion;
    }

    public void setFirmwareRevisionString(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getBondState() {
        return mDevice.getBondState();
    }

    /** Forgets the pairing; the stand-in tracker keeps no bond of its own. */
    public boolean removeBond() {
        return true;
    }

    public ShineProfile getShineProfile() {
        return mProfile;
    }

    /**
     * Opens a profile to the tracker. The connection comes up at once; the callback hears of it on
     * the main thread.
     */
    public ShineProfile connectProfile(Context context, boolean autoConnect, ShineProfile.ConnectionCallback callback) {
        mProfile = new ShineProfile(this, callback);
        mProfile.connect();
        return mProfile;
    }

    /**
     * The wearer presses the button: the raw user input event (a single press, a double press...)
     * goes to the app while it streams events; false when no stream is open.
     */
    public boolean pressButton(int event) {
        return mProfile != null && mProfile.pressButton(event);
    }

    public void registerHIDConnectionCallback(ShineHIDConnectionCallback callback) {
        mHIDCallback = callback;
    }

    /** The stand-in tracker has no HID (keyboard or media) link: it reports disconnected. */
    public boolean hidConnect() {
        if (mHIDCallback != null) {
            mHIDCallback.onHIDConnectionStateChanged(this, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED);
        }
        return false;
    }

    // The same members under the short names that the classes of package unnamed (written
    // against another build of the SDK) call.
    public String f() {
        return getSerialNumber();
    }

    public String c() {
        return getAddress();
    }

    public String e() {
        return getName();
    }

    public int d() {
        return getBondState();
    }

    public boolean j() {
        return removeBond();
    }

    public boolean h() {
        return hidConnect();
    }
}
