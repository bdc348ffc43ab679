package com.obladex.prometheus.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.evlaria.ble.setting.SDKSetting;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProfile;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.evlaria.ble.shine.result.Activity;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.util.MutableBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

/** Finds and links the stand-in tracker, writes its configuration, reads it back and syncs it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShineSDKProviderTest {

    @Test
    public void linksWritesReadsBackAndSyncs() {
        BluetoothDevice bluetoothDevice = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(bluetoothDevice).setName("Shine");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(bluetoothDevice)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        SDKSetting.setSupportedDeviceNames(Collections.singletonList("Shine"));

        final List<ShineDevice> found = new ArrayList<>();
        final List<ShineProfile.State> states = new ArrayList<>();
        final Hashtable<ActionID, Hashtable<ShineProperty, Object>> answers = new Hashtable<>();
        ShineSDKProvider provider = new ShineSDKProvider(
                (device, rssi) -> found.add(device),
                (profile, state) -> states.add(state),
                (actionId, result, values) -> answers.put(actionId, values),
                RuntimeEnvironment.getApplication());

        provider.startScanning();
        assertEquals(1, found.size());
        ShineDevice tracker = found.get(0);
        Activity minute = new Activity();
        minute.mBipedalCount = 90;
        SyncResult recorded = new SyncResult();
        recorded.mActivities.add(minute);
        tracker.storedData.add(recorded);

        provider.connectProfile(tracker, RuntimeEnvironment.getApplication());
        ShineConfiguration configuration = new ShineConfiguration();
        configuration.mGoalValue = 1000;
        provider.startSettingDeviceConfig(configuration);
        provider.startGettingDeviceConfiguration();
        final List<SyncResult> synced = new ArrayList<>();
        provider.startSyncing(new ShineProfile.SyncCallback() {
            @Override
            public void onSyncDataReadCompleted(List<SyncResult> results, MutableBoolean stop) {
                synced.addAll(results);
            }

            @Override
            public void onSyncCompleted(ShineProfile.ActionResult result) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ShineProfile.State.CONNECTED, states.get(states.size() - 1));
        ConfigurationSession readBack = (ConfigurationSession) answers.get(ActionID.GET_CONFIGURATION)
                .get(ShineProperty.SHINE_CONFIGURATION_SESSION);
        assertNotNull(readBack);
        assertEquals(1000, readBack.mShineConfiguration.mGoalValue);
        assertEquals(1, synced.size());
        assertEquals(90, synced.get(0).mActivities.get(0).mBipedalCount);
    }
}
