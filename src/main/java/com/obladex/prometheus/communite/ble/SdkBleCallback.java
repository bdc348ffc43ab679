/*
 * Combines the SDK's scan, connection, configuration, streaming, sync, retrieve, OTA and HID
 * callbacks into one type, so one object can receive all of them.
 */
package com.obladex.prometheus.communite.ble;

import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProfile;

public interface SdkBleCallback extends ShineAdapter.ShineScanCallback, ShineProfile.ConnectionCallback,
        ShineProfile.ConfigurationCallback, ShineProfile.StreamingCallback,
        ShineProfile.SyncCallback, ShineAdapter.ShineRetrieveCallback,
        ShineProfile.OTACallback, ShineDevice.ShineHIDConnectionCallback {
}
