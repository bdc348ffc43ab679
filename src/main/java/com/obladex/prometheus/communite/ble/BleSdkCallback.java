/*
 * Combines the Shine scan callback and five ShineProfile callback interfaces into one type that a
 * single listener can implement.
 */
package com.obladex.prometheus.communite.ble;

import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineProfile;

public interface BleSdkCallback extends ShineAdapter.ShineScanCallback,
        ShineProfile.ConnectionCallback, ShineProfile.ConfigurationCallback,
        ShineProfile.StreamingCallback, ShineProfile.SyncCallback, ShineProfile.OTACallback {
}
