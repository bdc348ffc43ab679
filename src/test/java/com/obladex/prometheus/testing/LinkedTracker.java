package com.obladex.prometheus.testing;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.profile.UserInfoRequest;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.ble.LinkCommunicator;
import com.obladex.prometheus.device.Shine2Device;
import com.obladex.prometheus.model.User;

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

    /** Signs a new user up and stores the user's id as the sign-in's user-info step does. */
    public static void signIn(String email) {
        SignedInUser.signUpOnWizard(email, "Secret123");
        final boolean[] known = {false};
        APIClient.ProfileApi.getUserInfo(new RequestListener<UserInfoRequest>() {
            @Override
            public void onResponse(UserInfoRequest request) {
                User.saveUserFromServer(request.userId, request.email);
                known[0] = true;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        await(() -> known[0]);
    }

    /** The stand-in tracker, bonded and in reach. */
    public static ShineDevice inReach() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        sTrackers++;
        String address = String.format("00:11:22:33:44:%02X", sTrackers);
        BluetoothDevice bluetoothDevice = ShadowBluetoothDevice.newInstance(address);
        shadowOf(bluetoothDevice).setName("Shine 2");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(bluetoothDevice)));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ShineDevice tracker = ShineAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication()).buildShineDevice(address);
        tracker.serialNumber = String.format("S2AAZ%05d", sTrackers);
        return tracker;
    }

    /** Links the first tracker the scan offers; gives the link's failure code (0: linked). */
    public static int link() {
        final int[] linkResult = {-1};
        CommunicateManager.getInstance().startLinkDevice(new Shine2Device(), new LinkCommunicator.LinkClient() {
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
