/*
 * Routes device operations such as linking, syncing, configuration writes, notifications,
 * unlinking and activation through one process-wide singleton. Each operation picks a Communicator
 * implementation and starts it. Most Bluetooth entry points first check that Bluetooth is enabled
 * and that the device is not busy. Busy state comes from the last communicator recorded per serial
 * number in a weakly referenced map. After a successful sync, callbacks reload local data on a
 * background task and post a SyncDataFinishedEvent on the main bus. Manual BLE sync failures feed
 * a shared counter that opens troubleshooting on the second failure in a row, and sync progress is
 * sent to registered SyncFlowListeners through the public notify methods.
 */
package com.obladex.prometheus.communite;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.ble.SyncUtils;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.SyncDataFinishedEvent;
import com.obladex.prometheus.common.utils.BatteryEstimationUtils;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.common.utils.LocationUtil;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.communite.Communicator.CommunicationResultCallback;
import com.obladex.prometheus.communite.ble.BleSession;
import com.obladex.prometheus.communite.ble.CleanUpButtonCommunicator;
import com.obladex.prometheus.communite.ble.LinkCommunicator;
import com.obladex.prometheus.communite.ble.SavingDataCommunicator;
import com.obladex.prometheus.communite.ble.SendNotificationCommunicator;
import com.obladex.prometheus.communite.ble.SetButtonMappingsCommunicator;
import com.obladex.prometheus.communite.ble.SetCalibrateCommunicator;
import com.obladex.prometheus.communite.ble.SetConfigCommunicator;
import com.obladex.prometheus.communite.ble.SetLapCountingLicenseCommunicator;
import com.obladex.prometheus.communite.ble.SetSecondTimeZoneCommunicator;
import com.obladex.prometheus.communite.ble.ShowDeviceCommunicator;
import com.obladex.prometheus.communite.ble.SyncCommunicator;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.AlarmController;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SummaryService;
import com.obladex.prometheus.service.SyncDataUploader;
import com.obladex.prometheus.service.appnotifications.AppNotification;
import com.obladex.prometheus.service.appnotifications.Contact;
import com.obladex.prometheus.ui.setting.SettingsActivity;
import com.obladex.prometheus.ui.troubleshooting.TroubleShootingActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CommunicateManager {

    /**
     * Compared against the consecutive manual-sync failure count. With 2, the first failure shows
     * the retry dialog and the second opens troubleshooting.
     */
    private static final int MAX_FAILURE_TIMES_BEFORE_TROUBLE_SHOOTING = 2;
    /**
     * Key looked up in incoming Pebble dictionaries. A message without it is ignored entirely,
     * including the acknowledgement.
     */
    private static final int PEBBLE_SYNC_RESULT_MSG_KEY = 9;
    /**
     * Only this value under the result key counts as success. Any other value is logged and
     * dropped.
     */
    private static final int PEBBLE_SYNC_RESULT_SUCCESS = 1;

    private static final String TAG = CommunicateManager.class.getSimpleName();

    /**
     * Restricts the PebbleKit receiver registered in registerPebbleSyncResultHandler to messages
     * for one watch app.
     */
    private static final UUID PEBBLE_APP_UUID = UUID
            .fromString("00000000-0000-0000-0000-000000000000");

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CommunicateManager sInstance;
    /**
     * The application context from PrometheusApplication, so it is not tied to one screen. Every
     * communicator here is built with it, and it is used to read strings.
     */
    private Context mContext;

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance. The Pebble receiver posts startManualSync through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Listeners fanned out to by the notify methods. addSyncFlowListener and
     * removeSyncFlowListener keep it free of duplicates.
     */
    private List<SyncFlowListener> mSyncFlowListeners = new ArrayList<>();
    /**
     * Holds at most one sync communicator per serial number, held weakly. getSyncCommunicator
     * reuses a live one, and isSyncing and isOtaing read its session.
     */
    private Map<String, WeakReference<Communicator>> mSyncCommunicators = new HashMap<>();
    /**
     * The most recently started communicator of any kind, per serial number. isDeviceBusy and
     * interruptSyncing consult only this map, so an operation not recorded here does not count
     * toward the busy check.
     */
    private Map<String, WeakReference<Communicator>> mLastCommunicators = new HashMap<>();

    /**
     * Lazily creates the singleton with double-checked locking. The outer check skips the lock
     * once an instance exists. The inner check stops two threads that both passed the outer check
     * from each building an instance.
     */
    @NonNull
    public static CommunicateManager getInstance() {
        if (sInstance == null) {
            synchronized (CommunicateManager.class) {
                if (sInstance == null) {
                    sInstance = new CommunicateManager(PrometheusApplication.getContext());
                }
            }
        }
        return sInstance;
    }

    private CommunicateManager(Context context) {
        mContext = context;
    }

    /**
     * Returns true only when the last recorded communicator for this serial number is still
     * reachable and reports itself busy. An unknown serial number or a cleared weak reference
     * gives false. The current mode is logged only in the busy case.
     */
    public boolean isDeviceBusy(String serialNumber) {
        boolean busy = false;
        Communicator communicator = getCachedCommunicator(mLastCommunicators, serialNumber);
        if (communicator != null) {
            busy = communicator.isBusy();
        }
        if (busy) {
            MLog.i(TAG, "Busy: " + communicator.getCurrentCommunicateMode());
        }
        return busy;
    }

    /**
     * 是否在执行OTA任务
     */
    public boolean isOtaing(Device device) {
        // Reads the cached sync communicator rather than the last one, and casts its session to
        // BleSession, so any session held by a sync communicator must be a BleSession. A null
        // device, no live communicator or no session all give false.
        if (device != null) {
            Communicator communicator = getCachedCommunicator(mSyncCommunicators, device.getSerialNumber());
            if (communicator != null) {
                Session session = communicator.getCurrentSession();
                if (session != null) {
                    return ((BleSession) session).isOtaing();
                }
            }
        }

        return false;
    }

    /**
     * Any live session on the cached sync communicator counts as syncing, whatever
     * mLastCommunicators says.
     */
    public boolean isSyncing(Device device) {
        boolean result = false;
        if (device != null) {
            Communicator communicator = getCachedCommunicator(mSyncCommunicators, device.getSerialNumber());
            if (communicator != null && communicator.getCurrentSession() != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds a new link communicator on each call. It is neither cached nor recorded, so it never
     * makes the device look busy.
     */
    private Communicator getLinkCommunicator() {
        return new LinkCommunicator(mContext);
    }

    /**
     * Returns the live cached sync communicator for this serial number, or creates one and caches
     * it under a weak reference. The cache keeps it reusable only while something else keeps it
     * reachable.
     */
    private Communicator getSyncCommunicator(Device device) {
        Communicator communicator = getCachedCommunicator(mSyncCommunicators, device.getSerialNumber());
        if (communicator == null) {
            communicator = new SyncCommunicator(mContext);
            WeakReference<Communicator> communicatorRef = new WeakReference<>(communicator);
            mSyncCommunicators.put(device.getSerialNumber(), communicatorRef);
        }
        return communicator;
    }

    /**
     * Shared lookup for both maps. It returns the referent if it is still alive, and removes the
     * entry once the referent has been cleared so dead keys do not pile up.
     */
    private Communicator getCachedCommunicator(Map<String, WeakReference<Communicator>> caches, String serialNumber) {
        WeakReference<Communicator> communicatorRef = caches.get(serialNumber);
        if (communicatorRef != null) {
            Communicator communicator = communicatorRef.get();
            if (communicator != null) {
                return communicator;
            } else {
                caches.remove(serialNumber);
            }
        }
        return null;
    }

    /**
     * This and the factories below create a new instance per call and never cache it.
     */
    private Communicator getVaporSyncCommunicator() {
        return new SyncVaporCommunicator(mContext);
    }

    private Communicator getStandaloneSyncCommunicator() {
        return new SyncStandaloneCommunicator(mContext);
    }

    private Communicator getStandaloneLinkCommunicator() {
        return new LinkStandaloneCommunicator(mContext);
    }

    private Communicator getNetworkSyncCommunicator() {
        return new NetworkSyncCommunicator(mContext);
    }

    private Communicator getUnlinkCommunicator() {
        return new UnlinkCommunicator(mContext);
    }

    /**
     * Each message carrying the result key is acknowledged. A success value then starts a manual
     * sync, but only when the current device exists on the server as a Pebble pedometer and the
     * home screen is alive.
     */
    public void registerPebbleSyncResultHandler() {
        MLog.i(TAG, "Register pebble sync result handler!");
        PebbleKit.registerReceivedDataHandler(mContext, new PebbleKit.PebbleDataReceiver(PEBBLE_APP_UUID) {
            @Override
            public void receiveData(final Context context, final int transationId, final PebbleDictionary data) {

                if (data.contains(PEBBLE_SYNC_RESULT_MSG_KEY)) {
                    MLog.i(TAG, "Pebble sync result data received: " + data.toJsonString());
                    // Sent before the device checks, so the watch is acknowledged even when
                    // nothing more is done.
                    PebbleKit.sendAckToPebble(mContext, transationId);

                    Device currentDevice = DeviceManager.getInstance().getCurrentDevice();
                    // Stops when there is no current device, when its pedometer is not current and
                    // on the server, or when it is not a Pebble.
                    if (currentDevice == null || !currentDevice.getPedometer().isCurrentAndExistsInServer() || !currentDevice.getPedometer().isPebbleDevice()) {
                        MLog.i(TAG, "Current device is not pebble, do nothing.");
                        return;
                    }

                    if (data.getInteger(PEBBLE_SYNC_RESULT_MSG_KEY) == PEBBLE_SYNC_RESULT_SUCCESS) {
                        // A success that arrives while the home screen is not alive is dropped,
                        // not queued.
                        if (PrometheusApplication.isHomeScreenAlive()) {
                            MLog.i(TAG, "Current device is pebble and pebble sync is succeed on pebble app, start a manual immediately...");
                            // Posted so that startManualSync, which may show dialogs and start
                            // communicators, runs on the Looper that mHandler was bound to.
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The device already passed isCurrentAndExistsInServer, so
                                    // startManualSync treats it as real and never takes the
                                    // standalone branch. The false argument therefore has no
                                    // effect here.
                                    startManualSync(currentDevice, false);
                                }
                            });
                        }
                    } else {
                        MLog.i(TAG, "Current device is pebble, but pebble sync is failed on pebble app, do nothing.");
                    }
                }
            }
        });
    }

    public void startLinkDevice(Device device, LinkCommunicator.LinkClient linkClient) {
        // No Bluetooth or busy check is made, and the link communicator is not recorded.
        Communicator communicator = getInstance().getLinkCommunicator();
        communicator.start(device, linkClient);
    }

    public void startLinkStandalone(CommunicationResultCallback callback) {
        Communicator communicator = getStandaloneLinkCommunicator();
        communicator.start(callback);
    }

    /**
     * With a device, saving data is a sync of type 3 through startSyncDevice, including its
     * Bluetooth and busy checks. Without a device, a standalone sync communicator is started with
     * an extra true argument.
     */
    public void startSaveData(@Nullable Device device, CommunicationResultCallback callback, boolean duringAddDevice) {
        if (device != null) {
            startSyncDevice(device, 3, callback, duringAddDevice);
        } else {
            Communicator communicator = getStandaloneSyncCommunicator();
            communicator.start(callback, true);
        }
    }

    public boolean startSyncAfterTsgResetBluetooth(@NonNull Device device) {
        // Fixed sync type 4 and no callback. Returns false when Bluetooth is off or the device is
        // busy.
        return startSyncDevice(device, 4, null, false);
    }

    public boolean startSyncAfterTsgBattery(@NonNull Device device) {
        // Same as above with sync type 5.
        return startSyncDevice(device, 5, null, false);
    }

    /**
     * The checks run in this order. A Vapor device skips the Bluetooth and busy checks and always
     * returns true. Otherwise, Bluetooth off reports 6 and a busy device reports 5, each to the
     * callback if one is given, and both return false. For example, a pending
     * SetConfigCommunicator that is still busy makes this call onResult(5) and return false.
     */
    public boolean startSyncDevice(@NonNull Device device, int syncType, @Nullable CommunicationResultCallback callback, boolean duringAddDevice) {
        boolean result = true;
        if (device.getPedometer().isVaporDevice()) {
            Communicator communicator = getVaporSyncCommunicator();
            communicator.start(callback, device);
        } else if (!checkBluetoothEnabled()) {
            if (callback != null) {
                callback.onResult(6);
            }
            result = false;
        } else if (isDeviceBusy(device.getSerialNumber())) {
            if (callback != null) {
                callback.onResult(5);
            }
            result = false;
        } else {
            // The sync communicator is looked up or created even during add-device. In that case
            // it is replaced locally by a SavingDataCommunicator that is neither cached nor
            // recorded in mLastCommunicators.
            Communicator communicator = getSyncCommunicator(device);

            if (duringAddDevice) {
                communicator = new SavingDataCommunicator(mContext);
            } else {
                mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            }
            communicator.start(callback, device, syncType);
        }
        return result;
    }

    /**
     * 点击刷新，进行数据同步
     */
    public boolean startManualSync(final boolean isAll) {
        // Chooses the device and delegates. With isAll, the current device is kept unless there is
        // none and no standalone profile, or it is an unlink device. In those cases the first
        // valid Vapor pedometer on the server is used, and if there is none, the earlier value is
        // kept. Without isAll, DeviceManager's sync device is used instead. For example, isAll
        // with no current device, no standalone and pedometers [BLE, Vapor] syncs the Vapor
        // device.
        Device currentDevice = DeviceManager.getInstance().getCurrentDevice();
        boolean hasStandalone = ProfileService.getInstance().getCurrentProfile().hasStandalone();

        // Stored before any branch, so the flag is set even when no sync starts.
        SyncUtils.getInstance().setIsSyncAll(isAll);
        if (isAll) {
            if ((currentDevice == null && !hasStandalone) ||
                    (currentDevice != null && DeviceManager.getInstance().isUnlinkDevice(currentDevice))) {
                List<Pedometer> pedometers = PedometerService.getInstance().getAllValidDevicesExistsInServer();
                for (Pedometer pedometer : pedometers) {
                    if (pedometer.isVaporDevice()) {
                        currentDevice = DeviceManager.getInstance().getDevice(pedometer);
                        break;
                    }
                }
                MLog.d(TAG, "vapor : " + currentDevice);
            }
        } else {
            currentDevice = DeviceManager.getInstance().getSyncDevice();
            MLog.d(TAG, "startManualSync : type : " + currentDevice);
        }

        return startManualSync(currentDevice, hasStandalone);
    }

    /**
     * Branch order: a non-real device must first pass networkCheckForSyncing. A Vapor device then
     * syncs over the network. A non-real device with a standalone profile runs a standalone sync
     * if the Play Services check passes. A non-real device without one starts nothing but returns
     * true. A real BLE device syncs with type 0. The return value is true when a sync was started
     * and in that no-op case.
     */
    private boolean startManualSync(Device currentDevice, boolean hasStandalone) {
        boolean result = false;
        // A device is real when its pedometer is current and on the server, or when it is a Vapor
        // device.
        boolean isRealDevice = currentDevice != null && (currentDevice.getPedometer().isCurrentAndExistsInServer()
                || currentDevice.getPedometer().isVaporDevice());
        boolean needNetwork = !isRealDevice;
        // Real devices skip this network check, but a Vapor device still needs isNetworkAvailable
        // below.
        if (!needNetwork || PrometheusUtils.networkCheckForSyncing(mContext)) {
            if (currentDevice != null && currentDevice.getPedometer().isVaporDevice()) {
                if (PrometheusUtils.isNetworkAvailable()) {
                    Communicator communicator = getVaporSyncCommunicator();
                    communicator.start(new CommunicationResultCallback() {
                        @Override
                        public void onResult(int failureCode) {
                            // Vapor success reloads the data and shows a toast. Any nonzero code
                            // shows the retry dialog without touching the failure counter.
                            if (failureCode == 0) {
                                // Reloading data and displaying change immediately.
                                reloadDataAfterSync();
                                showSuccess();
                            } else {
                                MLog.e(TAG, "Sync vapor fail");
                                showSyncFailedDialog();
                            }
                        }
                    }, currentDevice);
                    result = true;
                } else {
                    // Without network only a dialog is shown, and the result stays false.
                    DialogDisplayer.displayDialog(R.string.alert_title_network_required,
                            R.string.alert_content_network_required,
                            new String[]{mContext.getString(android.R.string.ok)}, false, null);
                }
            } else {
                // Reached with a null device or a non-Vapor device. isRealDevice is false for
                // null, so standalone is used when the profile has one.
                boolean isStandalone = !isRealDevice && hasStandalone;
                if (isStandalone) {
                    if (GmsUtils.checkGooglePlayServices(mContext)) {
                        Communicator communicator = getStandaloneSyncCommunicator();
                        communicator.start(new CommunicationResultCallback() {
                            @Override
                            public void onResult(int failureCode) {
                                if (failureCode == 0) {
                                    reloadDataAfterSync();
                                } else if (failureCode == 531) {
                                    MLog.i(TAG, "Sync standalone failed duo to GOOGLE_FIT_AUTH_FAILED");
                                } else {
                                    MLog.e(TAG, "standalone's sync fail");
                                    showSyncFailedDialog();
                                }
                            }
                        });

                        result = true;
                    }
                } else if (!isRealDevice) {
                    // Neither a device nor a standalone profile: nothing is started, yet true is
                    // returned.
                    result = true;
                } else {
                    final Device device = currentDevice;
                    // Short-circuit order matters. An unsupported device shows the incompatible
                    // dialog, Bluetooth off may launch the enable request, and the busy check
                    // comes last. A busy device fails silently.
                    if (checkBleSupport(device) && checkBluetoothEnabled() && !isDeviceBusy(device.getSerialNumber())) {
                        Communicator communicator = getSyncCommunicator(device);
                        mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
                        communicator.start(
                                new CommunicationResultCallback() {
                                    @Override
                                    public void onResult(int failureCode) {
                                        // Success resets the failure counter, reloads data and
                                        // exports. Code 2 is logged as a user cancel and not
                                        // counted. Any other code increments the counter through
                                        // showSyncFailedDialogOrShootTrouble.
                                        if (failureCode == 0) {
                                            resetFailureTimes();
                                            reloadDataAfterSync();
                                            startExportingData();
                                        } else if (failureCode == 2) {
                                            MLog.i(TAG, "User canceled syncing.");
                                        } else {
                                            showSyncFailedDialogOrShootTrouble(device);
                                        }
                                    }
                                },
                                device,
                                0
                        );
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 在app已经打开的情况下，进行设备 同步
     */
    public boolean startForegroundQuietSync(final Device currentDevice) {
        // Runs only for current, server-known, non-Pebble, non-Vapor devices, with sync type 1. It
        // uses isBluetoothEnabled, so no enable request is launched. checkBleSupport can still
        // show the incompatible dialog. Failures are ignored, with no dialog and no counter
        // change, while success resets the counter and reloads data.
        boolean result = false;
        boolean isEvlariaDevice = currentDevice != null && currentDevice.getPedometer().isCurrentAndExistsInServer()
                && !currentDevice.getPedometer().isPebbleDevice();
        if (!isEvlariaDevice) {
            MLog.i(TAG, "Currently not Evlaria device, no need to start a foreground quiet sync");
        } else if (!currentDevice.getPedometer().isVaporDevice() && checkBleSupport(currentDevice)
                && isBluetoothEnabled() && !isDeviceBusy(currentDevice.getSerialNumber())) {
            Communicator communicator = getSyncCommunicator(currentDevice);
            mLastCommunicators.put(currentDevice.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(
                    new CommunicationResultCallback() {
                        @Override
                        public void onResult(int failureCode) {
                            if (failureCode == 0) {
                                resetFailureTimes();
                                reloadDataAfterSync();
                            }
                        }
                    },
                    currentDevice,
                    1
            );
            result = true;
        }
        return result;
    }

    /**
     * Interrupts only when the last recorded communicator is a busy, interruptable
     * SyncCommunicator. Any other communicator recorded last, a cleared reference or an idle one
     * gives false with a warning log.
     */
    public boolean interruptSyncing(Device device) {
        boolean result = false;
        Communicator syncCommunicator = getCachedCommunicator(mLastCommunicators, device.getSerialNumber());
        if (syncCommunicator != null && syncCommunicator instanceof SyncCommunicator
                && syncCommunicator.isBusy()) {
            if (syncCommunicator.isInterruptable()) {
                syncCommunicator.interrupt();
                result = true;
            } else {
                MLog.w(TAG, "Currently not interruptable, can not be interrupted");
            }
        } else {
            MLog.w(TAG, "Currently not syncing, nothing to interrupt");
        }
        return result;
    }

    /**
     * Reports 6 when Bluetooth is off and 5 when busy, like startSyncDevice, except that the
     * callback is required here.
     */
    public void startSetConfig(@NonNull Device device, @NonNull CommunicationResultCallback callback) {
        if (!checkBluetoothEnabled()) {
            callback.onResult(6);
        } else if (isDeviceBusy(device.getSerialNumber())) {
            MLog.i(TAG, "Busy, not set config");
            callback.onResult(5);
        } else {
            Communicator communicator = new SetConfigCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(callback, device);
        }
    }

    /**
     * With Bluetooth off, only the enable request is attempted. A null or busy device does
     * nothing. The busy check happens before the confirmation dialog, and the communicator is
     * created and recorded only when OK is pressed.
     */
    public void showDevice(final Device device) {
        if (checkBluetoothEnabled()) {
            if (device == null || isDeviceBusy(device.getSerialNumber())) {
                MLog.i(TAG, "Busy, not show device");
                return;
            }
            String lightUpAlertContent = device.getShowDeviceAlertMessage(mContext);
            String[] buttons = new String[]{
                    mContext.getString(android.R.string.cancel),
                    mContext.getString(android.R.string.ok)};
            DialogDisplayer.displayDialog(null, lightUpAlertContent, buttons, false, new DialogDisplayer.OnButtonClickListener() {
                @Override
                public void onPositiveButtonClick() {
                    Communicator communicator = new ShowDeviceCommunicator(mContext);
                    mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
                    // Any nonzero code shows the generic retry dialog. Success shows nothing.
                    communicator.start(new CommunicationResultCallback() {
                        @Override
                        public void onResult(int failureCode) {
                            if (failureCode != 0) {
                                showSyncFailedDialog();
                            }
                        }
                    }, device);
                }
            });
        }
    }

    /**
     * Returns false without calling the callback when Bluetooth is off or the device is null or
     * busy. This communicator is started but not recorded in mLastCommunicators.
     */
    public boolean startCalibration(final Device device, SetCalibrateCommunicator.CalibrateClient client, CommunicationResultCallback callback) {
        boolean result = false;
        if (checkBluetoothEnabled()) {
            if (device == null || isDeviceBusy(device.getSerialNumber())) {
                MLog.i(TAG, "Busy, not show device");
                return result;
            }
            Communicator communicator = new SetCalibrateCommunicator(mContext);
            communicator.start(callback, device, client);
            result = true;
        }
        return result;
    }

    /**
     * Same gate as startCalibration. The license bytes are passed unchanged to the communicator,
     * which is recorded as the device's last one.
     */
    public boolean setLapCountingLicense(final Device device, byte[] license, CommunicationResultCallback callback) {
        boolean result = false;
        if (checkBluetoothEnabled()) {
            if (device == null || isDeviceBusy(device.getSerialNumber())) {
                MLog.i(TAG, "Busy, not show device");
                return result;
            }
            Communicator communicator = new SetLapCountingLicenseCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(callback, device, license);
            result = true;
        }
        return result;
    }

    /**
     * Same gate and recording. The button mapping object is handed to the communicator as is.
     */
    public boolean setLinkButtonMode(final Device device, Button button, CommunicationResultCallback callback) {
        boolean result = false;
        if (checkBluetoothEnabled()) {
            if (device == null || isDeviceBusy(device.getSerialNumber())) {
                MLog.i(TAG, "Busy, not show device");
                return result;
            }
            Communicator communicator = new SetButtonMappingsCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(callback, device, button);
            result = true;
        }
        return result;
    }

    /**
     * Same gate and recording. The short offset is passed through without conversion.
     */
    public boolean setSecondTimeZoneDisplay(final Device device, short timeZoneOffset, CommunicationResultCallback callback) {
        boolean result = false;
        if (checkBluetoothEnabled()) {
            if (device == null || isDeviceBusy(device.getSerialNumber())) {
                MLog.i(TAG, "Busy, not show device");
                return result;
            }
            Communicator communicator = new SetSecondTimeZoneCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(callback, device, timeZoneOffset);
            result = true;
        }
        return result;
    }

    /**
     * Same gate and recording, with no extra argument.
     */
    public boolean startCleaningUpButton(final Device device, CommunicationResultCallback callback) {
        boolean result = false;
        if (checkBluetoothEnabled()) {
            if (device == null || isDeviceBusy(device.getSerialNumber())) {
                MLog.i(TAG, "Busy, not show device");
                return result;
            }
            Communicator communicator = new CleanUpButtonCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(callback, device);
            result = true;
        }
        return result;
    }

    /**
     * No Bluetooth check is made, only the busy check, which reads the serial number, so the
     * device must not be null. Passes 0 as the notification kind, and adds the contact only when
     * one was matched.
     */
    public boolean sendCallNotification(final Device device, @Nullable Contact hitContact) {
        boolean result = false;
        if (!isDeviceBusy(device.getSerialNumber())) {
            Communicator communicator = new SendNotificationCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            if (hitContact != null) {
                communicator.start(device, 0, hitContact);
            } else {
                communicator.start(device, 0);
            }
            result = true;
        }
        return result;
    }

    /**
     * Identical to sendCallNotification except that the kind passed is 1.
     */
    public boolean sendTextNotification(final Device device, @Nullable Contact hitContact) {
        boolean result = false;
        if (!isDeviceBusy(device.getSerialNumber())) {
            Communicator communicator = new SendNotificationCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            if (hitContact != null) {
                communicator.start(device, 1, hitContact);
            } else {
                communicator.start(device, 1);
            }
            result = true;
        }
        return result;
    }

    /**
     * Kind 2, with the AppNotification passed through. The same busy-only gate applies.
     */
    public boolean sendAppNotification(final Device device, AppNotification notification) {
        boolean result = false;
        if (!isDeviceBusy(device.getSerialNumber())) {
            Communicator communicator = new SendNotificationCommunicator(mContext);
            mLastCommunicators.put(device.getSerialNumber(), new WeakReference<>(communicator));
            communicator.start(device, 2, notification);
            result = true;
        }
        return result;
    }

    /**
     * The device goes to the unlink communicator only when it is real, meaning Vapor or current
     * and on the server; otherwise null is passed. Only code 501 shows the network error alert,
     * and all other results are silent.
     */
    public void unlinkDevice(Device device) {
        boolean isRealDevice = device != null && (device.getPedometer().isVaporDevice() || device.getPedometer().isCurrentAndExistsInServer());
        Communicator communicator = getUnlinkCommunicator();
        communicator.start(new CommunicationResultCallback() {
            @Override
            public void onResult(int failureCode) {
                if (failureCode == 501) {
                    DialogDisplayer.alertNetworkError();
                }
            }
        }, isRealDevice ? device : null);
    }

    /**
     * A null device goes to standalone activation. Both 0 and 2 count as success and call
     * setOrCancelAlarm with a new Alarm. Any other code shows the network error alert.
     */
    public void activateDevice(Device device) {
        Communicator communicator;
        CommunicationResultCallback callback = new CommunicationResultCallback() {
            @Override
            public void onResult(int failureCode) {
                if (failureCode == 0 || failureCode == 2) {
                    AlarmController.getInstance().setOrCancelAlarm(mContext, new Alarm(), true);
                } else {
                    DialogDisplayer.alertNetworkError();
                }
            }
        };
        if (device == null) {
            communicator = new ActivateStandaloneCommunicator(mContext);
            communicator.start(callback);
        } else {
            communicator = new ActivateCommunicator(mContext);
            communicator.start(callback, device);
        }
    }

    /**
     * Called after a successful manual BLE sync. Export enabled with GMS available uploads to
     * Google Fit. Export enabled without GMS only logs. Export disabled with GMS available may
     * show the reminder.
     */
    void startExportingData() {
        Profile profile = ProfileService.getInstance().getCurrentProfile();
        boolean isGMSAvailable = GmsUtils.isGooglePlayServiceAvailable(
                PrometheusApplication.getContext());

        if (profile.isExportToGoogleFitEnabled()) {
            if (isGMSAvailable) {
                SyncDataUploader.getInstance().startExportToGoogleFit();
            } else {
                MLog.w(TAG, "Exporting enabled, but GMS not available.");
            }
        } else {
            if (isGMSAvailable) {
                showGoogleFitReminderIfNecessary();
            }
        }
    }

    /**
     * Shows the reminder only when PrometheusUtils asks for it and an activity is active. The
     * display state is updated only after the dialog is shown, so with no active activity it is
     * left unchanged.
     */
    private void showGoogleFitReminderIfNecessary() {
        if (PrometheusUtils.needDisplayGoogleFitReminderDialog()) {

            final Activity activity = PrometheusApplication.getActiveActivity();
            if (activity != null) {
                DialogDisplayer.displaySystemAlertDialog(mContext.getString(R.string.dialog_try_google_fit_title),
                        Html.fromHtml(mContext.getString(R.string.dialog_try_google_fit_message)),
                        null,
                        mContext.getString(android.R.string.ok),
                        mContext.getString(R.string.go_to_settings),
                        new DialogDisplayer.OnButtonClickListener() {
                            @Override
                            public void onNeutralButtonClick() {
                                activity.startActivity(new Intent(activity, SettingsActivity.class));
                            }
                        }
                );
                PrometheusUtils.updateGoogleFitReminderDisplayState(false);
            }
        }
    }

    /**
     * The counter is incremented before the activity check, so failures count even when no
     * activity is visible. For example, a count of 0 becomes 1 and shows the dialog; the next
     * failure makes it 2, which is at least 2, so the count resets to 0 and troubleshooting opens.
     */
    private void showSyncFailedDialogOrShootTrouble(Device device) {
        int failureTimes = increaseAndGetFailureTimes();
        Activity activity = PrometheusApplication.getActiveActivity();
        if (activity != null) {
            if (shouldShootTrouble(failureTimes)) {
                resetFailureTimes();
                String deviceSerialNumber = device.getSerialNumber();
                // Current time in whole seconds, the unit passed to the battery estimator.
                int now = (int) (System.currentTimeMillis() / 1000);
                int estimatedBattery = BatteryEstimationUtils.getEstimatedBattery(deviceSerialNumber, now);
                // No estimation available, fall back to the level reported by the device.
                if (estimatedBattery == 1000) {
                    estimatedBattery = device.getBatteryLevel();
                }
                // Set before the activity starts so that TroubleShootingActivity can read it.
                TroubleShootingActivity.sIsBatteryLow = BatteryEstimationUtils.isBatteryLow(estimatedBattery);
                Intent shootTroubleIntent = TroubleShootingActivity.getShootTroubleIntent(activity);

                activity.startActivity(shootTroubleIntent);
                MLog.i(TAG, "Too many syncing failures, count: " + failureTimes);
            } else {
                showSyncFailedDialog();
                MLog.i(TAG, "Syncing failures count: " + failureTimes);
            }
        }
    }

    private void showSyncFailedDialog() {
        DialogDisplayer.displayDialog(R.string.alert_oops,
                R.string.sync_try_again,
                new String[]{mContext.getString(android.R.string.ok)},
                false,
                null);
    }

    private void showSuccess() {
        Toast.makeText(mContext, R.string.sync_success, Toast.LENGTH_LONG).show();
    }

    /**
     * For example, 1 gives false and 2 gives true.
     */
    private boolean shouldShootTrouble(int failureTimes) {
        return failureTimes >= MAX_FAILURE_TIMES_BEFORE_TROUBLE_SHOOTING;
    }

    private int increaseAndGetFailureTimes() {
        // The count lives in a static field of TroubleShootingActivity, so it is shared across all
        // devices in the process.
        ++TroubleShootingActivity.sContinuousManualSyncFailures;
        return TroubleShootingActivity.sContinuousManualSyncFailures;
    }

    private void resetFailureTimes() {
        TroubleShootingActivity.sContinuousManualSyncFailures = 0;
    }

    /**
     * Returns false when BLE is unsupported, and shows the incompatible dialog as a side effect.
     */
    private boolean checkBleSupport(@NonNull Device device) {
        boolean result = true;
        if (!PrometheusBuild.isBleSupported(mContext)) {
            showIncompatibleDialog(device);
            result = false;
        }
        return result;
    }

    /**
     * Unlike isBluetoothEnabled, this launches the system enable-Bluetooth request from the active
     * activity when Bluetooth is off. It still returns false, and the caller's operation is not
     * retried afterwards.
     */
    private boolean checkBluetoothEnabled() {
        boolean result = false;

        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            Activity activity = PrometheusApplication.getActiveActivity();
            if (activity != null) {
                activity.startActivity(enableBtIntent);
            }
        } else {
            result = true;
        }

        return result;
    }

    /**
     * Checks only on API 26 and above; earlier versions always return true. When location is off,
     * it shows a dialog whose neutral button opens location settings, and returns false.
     */
    public static boolean checkLocationEnabled() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= 26) {
            Context context = PrometheusApplication.getContext();
            boolean isEnable = LocationUtil.isLocationEnable(context);
            Log.e(TAG, "location service - isEnable: " + isEnable);
            if (!isEnable) {
                DialogDisplayer.displaySystemAlertDialog(context.getString(R.string.turn_on_location),
                        context.getString(R.string.turn_on_location_message),
                        null,
                        context.getString(android.R.string.ok),
                        context.getString(R.string.go_to_settings),
                        new DialogDisplayer.OnButtonClickListener() {
                            @Override
                            public void onNeutralButtonClick() {
                                context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                            }
                        });
                result = false;
            }
        }

        return result;
    }

    private boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    private void showIncompatibleDialog(@NonNull Device device) {
        String title = mContext.getString(R.string.alert_title_device_unspported);
        // Replaces the literal word in the string resource with the device type name.
        String message = mContext.getString(R.string.alert_uncompatible).replace("Shine", device.getDeviceTypeName());
        String[] buttons = new String[]{mContext.getString(android.R.string.ok)};
        DialogDisplayer.displayDialog(title, message, buttons, false, null);
    }

    /**
     * Posts to the main Looper so the AsyncTask is created and executed from the main thread.
     * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks rather than queue behind them on
     * the serial default.
     */
    private void reloadDataAfterSync() {
        Handler handler = new Handler(mContext.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new ReloadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Every callback has an empty default, so subclasses override only the events they need.
     */
    public abstract static class SyncFlowListener {

        public void onSyncStart(String serialNumber) {
        }

        public void onOtaStart(String serialNumber) {
        }

        public void onOtaProgressUpdate(String serialNumber, float progress) {
        }

        public void onOtaEnd(String serialNumber) {
        }

        public void onInterruptableStateChanged(String serialNumber, boolean interruptable) {
        }

        public void onSyncEnd(String serialNumber, int failureCode) {
        }
    }

    /**
     * Refreshes home and summary data from local storage in the background. Exceptions are caught
     * and logged, so onPostExecute still posts the event on the main thread with syncFromDevice
     * set.
     */
    private class ReloadDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                HomeDataLoader.getInstance().refreshFromLocal();
                SummaryService.getInstance().refreshFromLocal();
            } catch (Exception ex) {
                ex.printStackTrace();
                MLog.e(TAG, "need to be restarted to get latest");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SyncDataFinishedEvent event = new SyncDataFinishedEvent();
            event.setSyncFromDevice(true);
            PrometheusBus.main.post(event);
        }
    }

    public void notifySyncStart(String serialNumber) {
        // Iterates over a copy so that a listener can add or remove listeners during its callback
        // without a ConcurrentModificationException. The other notify methods use the same
        // pattern.
        List<SyncFlowListener> listeners = new ArrayList<>(mSyncFlowListeners);
        for (SyncFlowListener listener : listeners) {
            listener.onSyncStart(serialNumber);
        }
    }

    public void notifyOtaStart(String serialNumber) {
        List<SyncFlowListener> listeners = new ArrayList<>(mSyncFlowListeners);
        for (SyncFlowListener listener : listeners) {
            listener.onOtaStart(serialNumber);
        }
    }

    public void notifyOtaProgressUpdate(String serialNumber, float progress) {
        List<SyncFlowListener> listeners = new ArrayList<>(mSyncFlowListeners);
        for (SyncFlowListener listener : listeners) {
            listener.onOtaProgressUpdate(serialNumber, progress);
        }
    }

    public void notifyOtaEnd(String serialNumber) {
        List<SyncFlowListener> listeners = new ArrayList<>(mSyncFlowListeners);
        for (SyncFlowListener listener : listeners) {
            listener.onOtaEnd(serialNumber);
        }
    }

    public void notifyInterruptableStateChanged(String serialNumber, boolean interruptable) {
        List<SyncFlowListener> listeners = new ArrayList<>(mSyncFlowListeners);
        for (SyncFlowListener listener : listeners) {
            listener.onInterruptableStateChanged(serialNumber, interruptable);
        }
    }

    public void notifySyncEnd(String serialNumber, int failureCode) {
        List<SyncFlowListener> listeners = new ArrayList<>(mSyncFlowListeners);
        for (SyncFlowListener listener : listeners) {
            listener.onSyncEnd(serialNumber, failureCode);
        }
    }

    /**
     * Uses equals, so adding the same listener twice keeps one entry.
     */
    public void addSyncFlowListener(SyncFlowListener syncFlowListener) {
        if (!mSyncFlowListeners.contains(syncFlowListener)) {
            mSyncFlowListeners.add(syncFlowListener);
        }
    }

    /**
     * Does nothing when the listener is not present.
     */
    public void removeSyncFlowListener(SyncFlowListener listener) {
        if (mSyncFlowListeners.contains(listener)) {
            mSyncFlowListeners.remove(listener);
        }
    }

    /**
     * Running communicators keep running but become invisible to isDeviceBusy, isSyncing, isOtaing
     * and interruptSyncing. The next sync creates a new SyncCommunicator.
     */
    public void clearCommunicator() {
        mLastCommunicators.clear();
        mSyncCommunicators.clear();
    }
}
