// Stand-in for the tracker SDK (not available from any registry): written from its callers.
package com.evlaria.ble.shine;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.evlaria.ble.setting.custommode.CustomModeSettings;
import com.evlaria.ble.setting.custommode.HIDMediaCustomModeSettings;
import com.evlaria.ble.setting.flashlink.CustomModeEnum.MediaCode;
import com.evlaria.ble.shine.result.SyncResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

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
    /** The custom mode mapped to each button event (by its event number), as the tracker keeps them. */
    public final Map<Integer, CustomModeSettings> customModes = new HashMap<Integer, CustomModeSettings>();
    private ShineProfile mProfile;
    private ShineHIDConnectionCallback mHIDCallback;
    /** The phone the tracker's HID (media keys) link goes to, once connected. */
    private Context mHIDHost;
    private Context mContext;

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

    /** In reach of the phone: its Bluetooth is on and the tracker is still among its bonded devices. */
    boolean isInReach() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice bonded : adapter.getBondedDevices()) {
            if (bonded.getAddress().equals(getAddress())) {
                return true;
            }
        }
        return false;
    }

    public ShineProfile getShineProfile() {
        return mProfile;
    }

    /**
     * Opens a profile to the tracker. The connection comes up at once, or fails at once when the
     * tracker is out of reach; the callback hears of it on the main thread.
     */
    public ShineProfile connectProfile(Context context, boolean autoConnect, ShineProfile.ConnectionCallback callback) {
        mContext = context.getApplicationContext();
        mProfile = new ShineProfile(this, callback);
        mProfile.connect();
        return mProfile;
    }

    /**
     * The wearer presses the button. An event mapped to a HID media key sends that key over the
     * HID link, when it is up; else the raw user input event (a single press, a double press...)
     * goes to the app while it streams events. False when neither takes it.
     */
    public boolean pressButton(int event) {
        CustomModeSettings mode = customModes.get(event);
        if (mHIDHost != null && mode instanceof HIDMediaCustomModeSettings) {
            sendMediaKey(((HIDMediaCustomModeSettings) mode).getMediaCode());
            return true;
        }
        return mProfile != null && mProfile.pressButton(event);
    }

    /** The phone takes a media key from a HID device as from its own keys: volume keys set the media volume. */
    private void sendMediaKey(MediaCode code) {
        AudioManager audio = (AudioManager) mHIDHost.getSystemService(Context.AUDIO_SERVICE);
        switch (code) {
            case VOL_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
                return;
            case VOL_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
                return;
            default:
                int key = code == MediaCode.NEXT ? KeyEvent.KEYCODE_MEDIA_NEXT
                        : code == MediaCode.PREVIOUS ? KeyEvent.KEYCODE_MEDIA_PREVIOUS : KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
                audio.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    public void registerHIDConnectionCallback(ShineHIDConnectionCallback callback) {
        mHIDCallback = callback;
    }

    /** Opens the HID (media keys) link to the phone the tracker was connected from. */
    public boolean hidConnect() {
        mHIDHost = mContext;
        if (mHIDCallback != null) {
            mHIDCallback.onHIDConnectionStateChanged(this, mHIDHost != null ? BluetoothProfile.STATE_CONNECTED
                    : BluetoothProfile.STATE_DISCONNECTED);
        }
        return mHIDHost != null;
    }

    boolean isHIDConnected() {
        return mHIDHost != null;
    }
}
