package com.obladex.prometheus.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.result.Activity;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.LinkCommunicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.Shine2Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

/**
 * A signed-in user (ServerStandIn must run as a rule of the test) with the stand-in tracker, a
 * Shine 2 on Robolectric's Bluetooth, linked as the setup wizard links it.
 */
public final class LinkedTracker {
    /** Each tracker its own serial number and address, as state of one test's app outlives it. */
    private static int sTrackers;

    private LinkedTracker() {
    }

    /** Minutes of a walk the tracker records from the time (seconds): 100 steps and 2 points each. */
    public static void walked(SyncResult recorded, long from, int minutes) {
        for (int i = 0; i < minutes; i++) {
            Activity minute = new Activity();
            minute.mStartTimestamp = from + i * 60;
            minute.mEndTimestamp = minute.mStartTimestamp + 60;
            minute.mBipedalCount = 100;
            minute.mPoints = 2;
            recorded.mActivities.add(minute);
        }
    }

    /** Walks for half an hour from from, sleeps for an hour and a half, then wakes and walks. */
    public static void walkedThenSlept(SyncResult recorded, long from) {
        walked(recorded, from, 30);
        for (int i = 30; i < 130; i++) {
            Activity minute = new Activity();
            minute.mStartTimestamp = from + i * 60;
            minute.mEndTimestamp = minute.mStartTimestamp + 60;
            minute.mBipedalCount = i < 120 ? 0 : 80;
            minute.mPoints = i < 120 ? 0 : 3;
            recorded.mActivities.add(minute);
        }
    }

    /**
     * Runs the main looper, its delayed messages too, with short sleeps for the server's answers:
     * the looper's clock runs about five times as fast as the server's, well inside the timeouts.
     */
    public static boolean await(BooleanSupplier done) {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /** A new user, signed up through the setup wizard up to its device step. */
    public static void signIn(String email) {
        SignedInUser.signUp(email, "Secret123");
    }

    /** The stand-in tracker, bonded and in reach. */
    public static ShineDevice inReach() {
        return inReach("Shine 2", "S2AAZ");
    }

    /** A stand-in tracker of another model, by its Bluetooth name and serial number prefix, bonded and in reach. */
    public static ShineDevice inReach(String name, String serialPrefix) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sTrackers++;
        String address = String.format("00:11:22:33:44:%02X", sTrackers);
        BluetoothDevice bluetoothDevice = ShadowBluetoothDevice.newInstance(address);
        shadowOf(bluetoothDevice).setName(name);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(bluetoothDevice)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShineDevice tracker = ShineAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()).buildShineDevice(address);
        tracker.serialNumber = String.format("%s%05d", serialPrefix, sTrackers);
        return tracker;
    }

    /** Links the first tracker the scan offers; gives the link's failure code (0: linked). */
    public static int link() {
        return link(new Shine2Device());
    }

    /** Links the first tracker the scan offers as that kind of device; gives the link's failure code (0: linked). */
    public static int link(Device device) {
        final int[] linkResult = {-1};
        CommunicateManager.getInstance().startLinkDevice(device, new LinkCommunicator.LinkClient() {
            @Override
            public void onDeviceScanned(LinkCommunicator.ScannedItem scannedItem) {
                startLink(scannedItem);
            }

            @Override
            public void onLinkResult(int failureCode) {
                linkResult[0] = failureCode;
            }
        });
        await(() -> linkResult[0] != -1);
        return linkResult[0];
    }

    /** Signed in, with the tracker linked. */
    public static ShineDevice signedInAndLinked(String email) {
        signIn(email);
        ShineDevice tracker = inReach();
        if (link() != 0) {
            throw new AssertionError("The stand-in tracker did not link");
        }
        return tracker;
    }
}
