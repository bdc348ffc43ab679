/*
 * Coordinates every kind of session with the paired fitness devices (sync, configuration, alarms,
 * notifications, button and raw commands) and the dialogs shown when they fail. Each device's
 * serial number keys two maps of weakly held SessionController objects: a reusable sync controller
 * per device, and the controller most recently started for it, which isBusy checks before any new
 * work. A shared failure counter escalates repeated manual-sync failures to a troubleshooting
 * screen. Completion callbacks refresh local data on a background executor, and registered
 * SyncListener objects receive progress and status updates keyed by serial.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.getpebble.android.kit.PebbleKit;
import com.getpebble.android.kit.util.PebbleDictionary;
import com.obladex.prometheus.R;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.utils.GmsUtils;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.AlarmController;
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

public class SyncManager {
    public static final String TAG = "k72";
    /**
     * Only messages tagged with this app UUID reach the receiver that registerPebbleResultHandler
     * installs.
     */
    public static final UUID PEBBLE_APP_UUID = UUID.fromString("0b73b76a-cd65-4dc2-9585-aaa213320858");
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * singleton, so posted runnables run there.
     */
    public Handler handler = new Handler();
    /**
     * Receives the notify* callbacks; addListener keeps it free of duplicates.
     */
    public List<SyncListener> listeners = new ArrayList<SyncListener>();
    public Context context;
    /**
     * Serial number to the reusable PedometerSyncPresenter made by getOrCreateTask; references are
     * weak, so an entry disappears once nothing else holds the controller.
     */
    public Map<String, WeakReference<SessionController>> tasks = new HashMap<>();
    /**
     * Serial number to the controller last started for that device, whatever its kind; isBusy
     * reads this map, so every start that should block other work must put its task here first.
     */
    public Map<String, WeakReference<SessionController>> activeTasks = new HashMap<>();
    /**
     * Volatile so the double-checked locking in getInstance never exposes a partly built instance
     * to another thread.
     */
    public static volatile SyncManager instance = null;

    public static String getTag() {
        return TAG;
    }

    /**
     * Lazily builds one shared instance on the application context; the second null check inside
     * the lock stops two racing threads from each creating one.
     */
    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager(PrometheusApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    /**
     * Below Android O the check is skipped and location counts as enabled; from O onward
     * LocationUtils decides.
     */
    public static boolean isLocationServiceEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean enable = LocationUtils.isLocationEnabled(context);
            Log.e(TAG, "location service - isEnable: " + enable);
            return enable;
        } else {
            return true;
        }
    }

    /**
     * Returns false when location is off and shows a dialog whose settings button opens the system
     * location settings; the caller must retry after the user returns.
     */
    public static boolean checkLocationService(final Context context) {
        boolean enable = isLocationServiceEnabled(context);
        Log.e(TAG, "location service - isEnable: " + enable);
        if (!enable) {
            DialogHelper.showDialog(context.getString(R.string.turn_on_location), context.getString(R.string.turn_on_location_message), null, context.getString(android.R.string.ok), context.getString(R.string.go_to_settings), new DialogHelper.DialogCallback() {
                @Override
                public void onOpenSettings() {
                    context.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                }
            });
            return false;
        }
        return true;
    }

    public SyncManager(Context context) {
        this.context = context;
    }

    /**
     * These factories each return a new controller bound to the application context and store
     * nothing, so their tasks never appear in tasks or activeTasks.
     */
    public final SessionController newCoreTask() {
        return new PedometerLinkFlow(context);
    }

    public final SessionController newDeviceTask() {
        return new UnlinkDevicePresenter(context);
    }

    public final SessionController newVaporTask() {
        return new VaporSyncFlow(context);
    }

    public final SessionController newSummaryTask() {
        return new StandaloneLinkTask(context);
    }

    public final SessionController newStandaloneTask() {
        return new StandaloneSyncTask(context);
    }

    /**
     * Returns the live controller for key, or null; when the weak reference has been cleared it
     * also removes the stale entry, so the map shrinks as controllers are collected.
     */
    public final SessionController findTask(Map<String, WeakReference<SessionController>> tasks, String key) {
        WeakReference<SessionController> reference = tasks.get(key);
        if (reference != null) {
            SessionController controller = reference.get();
            if (controller != null) {
                return controller;
            } else {
                tasks.remove(key);
            }
        }
        return null;
    }

    /**
     * Shared failure handling for manual syncs, trace: the first failure makes the count 1, below
     * the limit, so the retry dialog appears; the second makes it 2, which resets the count to 0
     * and opens troubleshooting. With no resumed activity the count still rises but nothing is
     * shown.
     */
    public final void handleSyncFailure(DeviceProfile device) {
        int count = incrementFailureCount();
        Activity activity = PrometheusApplication.getResumedActivity();
        if (activity != null) {
            if (isFailureLimitReached(count)) {
                resetFailureCount();
                // The estimate takes the serial and the current time in whole seconds.
                int level = BatteryHistory.estimateBatteryLevel(device.getSerialNumber(), (int) (System.currentTimeMillis() / 1000));
                // When the estimate returns 1000, the level the device itself reported is used
                // instead.
                if (level == 1000) {
                    level = device.getBatteryLevel();
                }
                // Set before the activity starts so the troubleshooting screen can read it on
                // creation.
                TroubleShootingActivity.sIsBatteryLow = BatteryHistory.isLowBattery(level);
                Intent intent = TroubleShootingActivity.createIntent(activity);
                activity.startActivity(intent);
                RemoteLogger.logDebug(getTag(), "Too many syncing failures, count: " + count);
            } else {
                showSyncFailureDialog();
                RemoteLogger.logDebug(getTag(), "Syncing failures count: " + count);
            }
        }
    }

    /**
     * The counter lives in a static field of TroubleShootingActivity, so it persists across
     * SyncManager calls for the whole process.
     */
    public final int incrementFailureCount() {
        TroubleShootingActivity.instanceCount++;
        return TroubleShootingActivity.instanceCount;
    }

    /**
     * Limit of 2: the second consecutive failure escalates.
     */
    public final boolean isFailureLimitReached(int count) {
        return count >= 2;
    }

    /**
     * Called after a successful sync and after escalation, so failures must be consecutive to
     * reach the limit.
     */
    public final void resetFailureCount() {
        TroubleShootingActivity.instanceCount = 0;
    }

    /**
     * Picks the device for a user-requested sync and hands it to startSyncInternal, passing
     * hasStandalone as its connected flag. The scheduler is told first, whatever the outcome.
     */
    public boolean startManualSync(boolean isVaporDevice) {
        DeviceProfile deviceProfile = DeviceManager.getInstance().getCurrentDevice();
        boolean hasStandalone = ProfileManager.getInstance().getProfile().hasStandalone();
        SyncScheduler.getInstance().scheduleSync(isVaporDevice);
        if (isVaporDevice) {
            // For a vapor sync the current device is replaced by the first server pedometer
            // flagged as vapor, but only when there is no device and no standalone profile, or the
            // current device is linked; if no such pedometer exists the device keeps its previous
            // value, possibly null.
            if ((deviceProfile == null && !hasStandalone) || (deviceProfile != null && DeviceManager.getInstance().isDeviceLinked(deviceProfile))) {
                for (Pedometer pedometer : PedometerRepository.getInstance().getServerPedometers()) {
                    if (pedometer.isVaporDevice()) {
                        deviceProfile = DeviceManager.getInstance().createDevice(pedometer);
                        break;
                    }
                }
                RemoteLogger.logInfo(TAG, "vapor : " + deviceProfile);
            }
        } else {
            deviceProfile = DeviceManager.getInstance().getPrimaryDevice();
            RemoteLogger.logInfo(TAG, "startManualSync : type : " + deviceProfile);
        }
        // A null device here leads startSyncInternal to the standalone or do-nothing branch.
        return startSyncInternal(deviceProfile, hasStandalone);
    }

    /**
     * Starts a sync with an explicit mode; callers in this class use 3, 4 and 5. Refusals are
     * reported through the callback when one is given: 6 when Bluetooth is off, 5 when the device
     * is busy; the return value is false in both cases.
     */
    public boolean startSyncOfType(DeviceProfile device, int mode, SessionController.FinishCallback callback, boolean detached) {
        // Vapor devices bypass the Bluetooth and busy checks and the mode entirely.
        if (device.getPedometer().isVaporDevice()) {
            newVaporTask().start(callback, device);
            return true;
        }
        // This call also asks the user to enable Bluetooth, but still returns false for this
        // attempt.
        if (!ensureBluetoothEnabled()) {
            if (callback != null) {
                callback.onFinished(6);
            }
            return false;
        }
        if (isBusy(device.getSerialNumber())) {
            if (callback != null) {
                callback.onFinished(5);
            }
            return false;
        }
        // The per-device presenter is fetched (and created and stored if needed) even on the
        // detached path, where it is then replaced.
        SessionController task = getOrCreateTask(device);
        // A detached sync runs on its own task and is not tracked as active
        if (detached) {
            task = new DetachedSyncTask(context);
        } else {
            activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
        }
        // The mode is passed as the third start argument to whichever controller was chosen.
        task.start(callback, device, mode);
        return true;
    }

    /**
     * Devices that are null or standalone go to the standalone task, which receives Boolean.TRUE
     * in place of a device; all others use mode 3.
     */
    public void startSync(DeviceProfile device, SessionController.FinishCallback callback, boolean detached) {
        if (device != null && !device.isStandalone()) {
            startSyncOfType(device, 3, callback, detached);
        } else {
            newStandaloneTask().start(callback, Boolean.TRUE);
        }
    }

    /**
     * Chooses one of four routes: vapor device (network sync), unlinked with connected true
     * (standalone sync via Google Play services), unlinked with connected false (returns true and
     * starts nothing), or linked device (Bluetooth sync in mode 0 with failure escalation).
     */
    public final boolean startSyncInternal(final DeviceProfile device, boolean connected) {
        // Linked means the device exists, and its pedometer is either current and known to the
        // server or a vapor device.
        boolean isLinkedDevice = device != null && (device.getPedometer().isCurrentAndExistsInServer() || device.getPedometer().isVaporDevice());
        // Only unlinked cases need isNetworkReady; a linked device may sync without a network.
        if (!isLinkedDevice && !NetworkUtils.isNetworkReady(context)) {
            return false;
        }

        // Vapor syncs need isNetworkAvailable; without it a network-required dialog is shown and
        // false is returned.
        if (device != null && device.getPedometer().isVaporDevice()) {
            if (NetworkUtils.isNetworkAvailable()) {
                SessionController task = newVaporTask();
                task.start(new SessionController.FinishCallback() {
                    @Override
                    public void onFinished(int errCode) {
                        if (errCode == 0) {
                            refreshDataAsync();
                            showSyncSuccessToast();
                        } else {
                            RemoteLogger.logWarning(getTag(), "Sync vapor fail");
                            showSyncFailureDialog();
                        }
                    }
                }, device);
                return true;
            } else {
                DialogHelper.showDialog(R.string.alert_title_network_required, R.string.alert_content_network_required, new String[]{context.getString(android.R.string.ok)}, false, null);
                return false;
            }
        }

        // Error 531 is only logged, with no dialog, unlike other standalone failures.
        if (!isLinkedDevice && connected) {
            if (!GmsUtils.isGooglePlayServiceAvailable(context)) {
                return false;
            }
            SessionController task = newStandaloneTask();
            task.start(new SessionController.FinishCallback() {
                @Override
                public void onFinished(int errCode) {
                    if (errCode == 0) {
                        refreshDataAsync();
                    } else if (errCode == 531) {
                        RemoteLogger.logDebug(getTag(), "Sync standalone failed duo to GOOGLE_FIT_AUTH_FAILED");
                    } else {
                        RemoteLogger.logWarning(getTag(), "standalone's sync fail");
                        showSyncFailureDialog();
                    }
                }
            });
            return true;
        } else if (!isLinkedDevice) {
            return true;
        } else {
            // Order matters: BLE support is checked before Bluetooth state, so an unsupported
            // phone gets the unsupported dialog instead of an enable request.
            if (!checkNetwork(device)) {
                return false;
            }
            if (!ensureBluetoothEnabled() || isBusy(device.getSerialNumber())) {
                return false;
            }
            SessionController task = getOrCreateTask(device);
            // Registered before start so isBusy reflects this sync as soon as the session exists.
            activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
            task.start(new SessionController.FinishCallback() {
                @Override
                public void onFinished(int errCode) {
                    // Code 0 clears the failure streak, reloads data and may export to Google Fit;
                    // code 2 (user cancel) is only logged and does not count as a failure; any
                    // other code goes to handleSyncFailure.
                    if (errCode == 0) {
                        resetFailureCount();
                        refreshDataAsync();
                        exportFitIfEnabled();
                    } else if (errCode == 2) {
                        RemoteLogger.logDebug(getTag(), "User canceled syncing.");
                    } else {
                        handleSyncFailure(device);
                    }
                }
            }, device, 0);
            return true;
        }
    }

    /**
     * Runs the controller from newDeviceTask with only the callback; it is not registered in
     * activeTasks.
     */
    public void startSummarySync(SessionController.FinishCallback callback) {
        SessionController task = newDeviceTask();
        task.start(callback);
    }

    /**
     * Uses run rather than start and leaves the flow unregistered, so it never makes isBusy true.
     */
    public void startTask(DeviceProfile device, PedometerLinkFlow.FlowListener listener) {
        SessionController task = SyncManager.getInstance().newCoreTask();
        task.run(device, listener);
    }

    /**
     * Despite the name this checks only BLE support; when unsupported it shows a dialog naming the
     * device and returns false.
     */
    public final boolean checkNetwork(DeviceProfile device) {
        boolean supported = SystemInfo.isBleSupported(context);
        if (!supported) {
            showUnsupportedDialog(device);
            return false;
        }
        return true;
    }

    /**
     * Mode 5, no callback, tracked as active.
     */
    public boolean startFullSync(DeviceProfile device) {
        return startSyncOfType(device, 5, null, false);
    }

    /**
     * Mode 4, no callback, tracked as active.
     */
    public boolean startPartialSync(DeviceProfile device) {
        return startSyncOfType(device, 4, null, false);
    }

    /**
     * The device is passed on only when it is vapor or current on the server; otherwise the task
     * starts with null. Only error 501 produces a dialog; other results are silent.
     */
    public void startVaporAwareSync(final DeviceProfile device) {
        boolean isVapor = device != null && (device.getPedometer().isVaporDevice() || device.getPedometer().isCurrentAndExistsInServer());
        SessionController task = newSummaryTask();
        task.start(new SessionController.FinishCallback() {
            @Override
            public void onFinished(int errCode) {
                if (errCode == 501) {
                    DialogHelper.showErrorDialog();
                }
            }
        }, isVapor ? device : null);
    }

    /**
     * Looks only in tasks, so only the reusable sync presenter counts here; the cast relies on
     * that map holding presenters whose sessions are PedometerSyncSession.
     */
    public boolean isSessionActive(DeviceProfile device) {
        if (device != null) {
            SessionController task = findTask(tasks, device.getSerialNumber());
            if (task != null) {
                SyncSession session = task.getSession();
                if (session != null) {
                    return ((PedometerSyncSession) session).isActive();
                }
            }
        }
        return false;
    }

    /**
     * True while the device's reusable presenter exists and holds a session, whether or not that
     * session reports itself active.
     */
    public boolean hasSession(DeviceProfile device) {
        boolean result = false;
        if (device != null) {
            SessionController task = findTask(tasks, device.getSerialNumber());
            if (task != null && task.getSession() != null) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Background sync in mode 1 for non-Pebble, server-known devices. It checks Bluetooth with
     * isBluetoothEnabled, so it never launches the enable request, and it ignores failures without
     * touching the failure counter.
     */
    public boolean startForegroundQuietSync(final DeviceProfile device) {
        boolean isSupportedDevice = device != null && device.getPedometer().isCurrentAndExistsInServer() && !device.getPedometer().isPebbleDevice();
        if (!isSupportedDevice) {
            RemoteLogger.logDebug(TAG, "Currently not Acme device, no need to start a foreground quiet sync");
            return false;
        }
        // Vapor devices are excluded here although they passed the check above.
        if (device.getPedometer().isVaporDevice()) {
            return false;
        }
        if (!checkNetwork(device)) {
            return false;
        }
        if (!isBluetoothEnabled()) {
            return false;
        } else if (isBusy(device.getSerialNumber())) {
            return false;
        }
        SessionController task = getOrCreateTask(device);
        activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
        task.start(new SessionController.FinishCallback() {
            @Override
            public void onFinished(int errCode) {
                if (errCode == 0) {
                    resetFailureCount();
                    refreshDataAsync();
                }
            }
        }, device, 1);
        return true;
    }

    /**
     * Looks in activeTasks, so it finds only the latest task for the device, and cancels it only
     * when it is the sync presenter with a live session that reports itself interruptible.
     */
    public boolean interruptSync(DeviceProfile device) {
        SessionController task = findTask(activeTasks, device.getSerialNumber());
        if (task == null || !(task instanceof PedometerSyncPresenter) || !task.hasSession()) {
            RemoteLogger.logErrorMessage(TAG, "Currently not syncing, nothing to interrupt");
            return false;
        }
        if (!task.isInterruptible()) {
            RemoteLogger.logErrorMessage(TAG, "Currently not interruptable, can not be interrupted");
            return false;
        }
        task.cancel();
        return true;
    }

    /**
     * The busy check runs when the dialog is shown; the controller is created and registered only
     * after the user confirms. Any non-zero result shows the retry dialog.
     */
    public void confirmAndSync(final DeviceProfile device) {
        if (!ensureBluetoothEnabled()) {
            return;
        }
        if (device != null && !isBusy(device.getSerialNumber())) {
            DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
                @Override
                public void onConfirm() {
                    SessionController task = new DeviceShowController(context);
                    activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
                    task.start(new SessionController.FinishCallback() {
                        @Override
                        public void onFinished(int errCode) {
                            if (errCode != 0) {
                                showSyncFailureDialog();
                            }
                        }
                    }, device);
                }
            };
            DialogHelper.showDialog(null, device.getAlertAnimationText(context), new String[]{context.getString(android.R.string.cancel), context.getString(android.R.string.ok)}, false, callback);
        } else {
            RemoteLogger.logDebug(TAG, "Busy, not show device");
        }
    }

    /**
     * Busy means the latest task for this serial is still held and has a session; a collected or
     * finished task leaves the device free. The task name is logged for diagnosis.
     */
    public boolean isBusy(String serialNumber) {
        SessionController task = findTask(activeTasks, serialNumber);
        boolean busy;
        if (task != null) {
            busy = task.hasSession();
        } else {
            busy = false;
        }
        if (busy) {
            RemoteLogger.logDebug(TAG, "Busy: " + task.getName());
        }
        return busy;
    }

    /**
     * Drops every reference, so later calls create fresh presenters and isBusy reports false until
     * new work starts.
     */
    public void clearTasks() {
        activeTasks.clear();
        tasks.clear();
    }

    /**
     * The callback is invoked directly on refusal, so it must not be null: 6 when Bluetooth is
     * off, 5 when busy.
     */
    public void setConfig(DeviceProfile device, SessionController.FinishCallback callback) {
        if (!ensureBluetoothEnabled()) {
            callback.onFinished(6);
            return;
        }
        if (isBusy(device.getSerialNumber())) {
            RemoteLogger.logDebug(TAG, "Busy, not set config");
            callback.onFinished(5);
        } else {
            SessionController task = new DeviceSyncOperation(context);
            activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
            task.start(callback, device);
        }
    }

    /**
     * Returns false when Bluetooth is off, the device is null or busy.
     */
    public boolean showDeviceDialog(DeviceProfile device, DeviceDialogTask.DialogOption dialogOption, SessionController.FinishCallback callback) {
        if (!ensureBluetoothEnabled()) {
            return false;
        }
        if (device != null && !isBusy(device.getSerialNumber())) {
            // This task is not put in activeTasks, so it does not block other work.
            new DeviceDialogTask(context).start(callback, device, dialogOption);
            return true;
        } else {
            RemoteLogger.logDebug(TAG, "Busy, not show device");
            return false;
        }
    }

    /**
     * Same guard pattern as the other commands: Bluetooth prompt, non-null and not busy, register,
     * then start with the payload.
     */
    public boolean sendRawData(DeviceProfile device, byte[] rawData, SessionController.FinishCallback callback) {
        if (!ensureBluetoothEnabled()) {
            return false;
        }
        if (device != null && !isBusy(device.getSerialNumber())) {
            SessionController task = new RawDataSyncTask(context);
            activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
            task.start(callback, device, rawData);
            return true;
        } else {
            RemoteLogger.logDebug(TAG, "Busy, not show device");
            return false;
        }
    }

    public boolean sendButtonEvent(DeviceProfile device, Button button, SessionController.FinishCallback callback) {
        if (!ensureBluetoothEnabled()) {
            return false;
        }
        if (device != null && !isBusy(device.getSerialNumber())) {
            SessionController task = new ButtonMappingTask(context);
            activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
            task.start(callback, device, button);
            return true;
        } else {
            RemoteLogger.logDebug(TAG, "Busy, not show device");
            return false;
        }
    }

    public boolean sendShortCommand(DeviceProfile device, short command, SessionController.FinishCallback callback) {
        if (!ensureBluetoothEnabled()) {
            return false;
        }
        if (device != null && !isBusy(device.getSerialNumber())) {
            SessionController task = new ShortCommandTask(context);
            activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
            task.start(callback, device, command);
            return true;
        } else {
            RemoteLogger.logDebug(TAG, "Busy, not show device");
            return false;
        }
    }

    /**
     * Contact notification in mode 1 via run; unlike the Bluetooth commands there is no Bluetooth
     * check, and device must be non-null because its serial is read first.
     */
    public boolean notifyContactSync(DeviceProfile device, Contact contact) {
        if (isBusy(device.getSerialNumber())) {
            return false;
        }
        SessionController task = new NotificationSyncTask(context);
        activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
        if (contact != null) {
            task.run(device, 1, contact);
        } else {
            task.run(device, 1);
        }
        return true;
    }

    /**
     * Same as notifyContactSync but mode 0; a null contact runs the task without one.
     */
    public boolean startContactSync(DeviceProfile device, Contact contact) {
        if (isBusy(device.getSerialNumber())) {
            return false;
        }
        SessionController task = new NotificationSyncTask(context);
        activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
        if (contact != null) {
            task.run(device, 0, contact);
        } else {
            task.run(device, 0);
        }
        return true;
    }

    /**
     * Mode 2, always passing the app notification, even when it is null.
     */
    public boolean notifyAppNotification(DeviceProfile device, AppNotification appNotification) {
        if (isBusy(device.getSerialNumber())) {
            return false;
        }
        SessionController task = new NotificationSyncTask(context);
        activeTasks.put(device.getSerialNumber(), new WeakReference<>(task));
        task.run(device, 2, appNotification);
        return true;
    }

    /**
     * A null device syncs all alarms; otherwise only that device's. Results 0 and 2 both continue
     * to setOrCancelAlarm with a new Alarm; any other code shows the error dialog and stops.
     */
    public void startAlarmSync(DeviceProfile device) {
        SessionController.FinishCallback callback = new SessionController.FinishCallback() {
            @Override
            public void onFinished(int errCode) {
                if (errCode != 0 && errCode != 2) {
                    DialogHelper.showErrorDialog();
                    return;
                }
                AlarmController.getInstance().setOrCancelAlarm(context, new Alarm(), true);
            }
        };
        if (device == null) {
            SessionController task = new AllAlarmsTask(context);
            task.start(callback);
        } else {
            SessionController task = new AlarmTask(context);
            task.start(callback, device);
        }
    }

    /**
     * Reuses the live presenter for this serial or creates one and stores it weakly; the caller
     * must keep a strong reference (usually via the running session) or the next lookup makes a
     * new one.
     */
    public final SessionController getOrCreateTask(DeviceProfile device) {
        SessionController task = findTask(tasks, device.getSerialNumber());
        if (task != null) {
            return task;
        } else {
            task = new PedometerSyncPresenter(context);
            tasks.put(device.getSerialNumber(), new WeakReference(task));
            return task;
        }
    }

    public final boolean isBluetoothEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    /**
     * When Bluetooth is off, asks the resumed activity to show the system enable request and
     * returns false anyway; the caller's operation is dropped, not deferred.
     */
    public final boolean ensureBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (!adapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            Activity activity = PrometheusApplication.getResumedActivity();
            if (activity != null) {
                activity.startActivity(intent);
            }
            return false;
        }
        return true;
    }

    /**
     * Installs a receiver for data from the watch app. Only messages containing key 9 are handled;
     * each is acknowledged, and when the current device is a server-known Pebble and the value is
     * 1, a sync is started.
     */
    public void registerPebbleResultHandler() {
        RemoteLogger.logDebug(TAG, "Register pebble sync result handler!");
        PebbleKit.registerReceivedDataHandler(context, new PebbleKit.PebbleDataReceiver(PEBBLE_APP_UUID) {
            @Override
            public void receiveData(final Context context, final int transactionId, PebbleDictionary data) {
                // Key 9 carries the sync result reported by the watch app
                if (data.contains(9)) {
                    RemoteLogger.logDebug(getTag(), "Pebble sync result data received: " + data.toJsonString());
                    // Acknowledged before any device checks, so the watch gets its ack even when
                    // no sync follows.
                    PebbleKit.sendAckToPebble(SyncManager.this.context, transactionId);
                    boolean isPebble = false;
                    final DeviceProfile device = DeviceManager.getInstance().getCurrentDevice();
                    if (device != null && device.getPedometer().isCurrentAndExistsInServer()) {
                        isPebble = device.getPedometer().isPebbleDevice();
                    }
                    if (isPebble) {
                        // Any value other than 1 is only logged.
                        if (data.getInteger(9).longValue() == 1L) {
                            // Only while the home screen is alive, so no sync is started behind
                            // other screens.
                            if (PrometheusApplication.isHomeStoryAlive()) {
                                RemoteLogger.logDebug(getTag(), "Current device is pebble and pebble sync is succeed on pebble app, start a manual immediately...");
                                // Posted to the singleton's handler so startSyncInternal runs on
                                // that looper, not on the receiver's thread; connected false keeps
                                // an unlinked device from starting a standalone sync.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        SyncManager.this.startSyncInternal(device, false);
                                    }
                                });
                            }
                        } else {
                            RemoteLogger.logDebug(getTag(), "Current device is pebble, but pebble sync is failed on pebble app, do nothing.");
                        }
                    } else {
                        RemoteLogger.logDebug(getTag(), "Current device is not pebble, do nothing.");
                    }
                }
            }
        });
    }

    /**
     * With export enabled, data goes to Google Fit if Play services are available, otherwise an
     * error is logged. With export disabled but Play services available, the user may be offered
     * Google Fit.
     */
    public void exportFitIfEnabled() {
        Profile profile = ProfileManager.getInstance().getProfile();
        boolean isGmsAvailable = GmsUtils.isGooglePlayServiceAvailable(PrometheusApplication.getAppContext());
        if (profile.isExportToGoogleFitEnabled()) {
            if (isGmsAvailable) {
                GoogleFitManager2.getInstance().exportData();
            } else {
                RemoteLogger.logErrorMessage(TAG, "Exporting enabled, but GMS not available.");
            }
        } else if (isGmsAvailable) {
            promptGoogleFit();
        }
    }

    /**
     * Posts to the main looper first because the AsyncTask is created and started there;
     * THREAD_POOL_EXECUTOR lets it run alongside other tasks instead of queueing on the serial
     * executor.
     */
    public final void refreshDataAsync() {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new DataSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Shown at most once: the pending flag clears only after the dialog is shown, so with no
     * resumed activity it stays pending for a later call.
     */
    public final void promptGoogleFit() {
        if (NetworkUtils.isGoogleFitPromptPending()) {
            final Activity activity = PrometheusApplication.getResumedActivity();
            if (activity != null) {
                DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
                    @Override
                    public void onOpenSettings() {
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                    }
                };
                DialogHelper.showDialog(context.getString(R.string.dialog_try_google_fit_title), Html.fromHtml(context.getString(R.string.dialog_try_google_fit_message)), null, context.getString(android.R.string.ok), context.getString(R.string.go_to_settings), callback);
                NetworkUtils.setGoogleFitPromptPending(false);
            }
        }
    }

    /**
     * The device name is swapped into the message text in place of a fixed word.
     */
    public final void showUnsupportedDialog(DeviceProfile device) {
        DialogHelper.showDialog(context.getString(R.string.alert_title_device_unspported), context.getString(R.string.alert_uncompatible).replace("Shine", device.getName()), new String[]{context.getString(android.R.string.ok)}, false, null);
    }

    public final void showSyncFailureDialog() {
        DialogHelper.showDialog(R.string.alert_oops, R.string.sync_try_again, new String[]{context.getString(android.R.string.ok)}, false, null);
    }

    public final void showSyncSuccessToast() {
        Toast.makeText(context, R.string.sync_success, Toast.LENGTH_LONG).show();
    }

    public void notifyStart(String key) {
        // Iterates over a copy so a listener can add or remove listeners during its callback
        // without a ConcurrentModificationException; the same holds for every notify method below.
        List<SyncListener> listenerList = new ArrayList<>(this.listeners);
        for (SyncListener listener : listenerList) {
            listener.onSyncStart(key);
        }
    }

    public void notifySyncFailed(String key) {
        List<SyncListener> listenerList = new ArrayList<>(this.listeners);
        for (SyncListener listener : listenerList) {
            listener.onSyncFailed(key);
        }
    }

    public void notifySyncComplete(String key) {
        List<SyncListener> listenerList = new ArrayList<>(this.listeners);
        for (SyncListener listener : listenerList) {
            listener.onSyncComplete(key);
        }
    }

    public void notifyFlag(String key, boolean flag) {
        List<SyncListener> listenerList = new ArrayList<>(this.listeners);
        for (SyncListener listener : listenerList) {
            listener.onFlag(key, flag);
        }
    }

    public void notifyStatus(String key, int status) {
        List<SyncListener> listenerList = new ArrayList<>(this.listeners);
        for (SyncListener listener : listenerList) {
            listener.onStatus(key, status);
        }
    }

    public void notifyProgress(String key, float progress) {
        List<SyncListener> listenerList = new ArrayList<>(this.listeners);
        for (SyncListener listener : listenerList) {
            listener.onProgress(key, progress);
        }
    }

    /**
     * Duplicates are detected with equals, so one listener is notified at most once per event.
     */
    public void addListener(SyncListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(SyncListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Every callback has an empty default body, so subclasses override only the events they need;
     * each receives the device serial.
     */
    public abstract static class SyncListener {
        public void onSyncStart(String serial) {
        }

        public void onSyncFailed(String serial) {
        }

        public void onSyncComplete(String serial) {
        }

        public void onFlag(String serial, boolean flag) {
        }

        public void onStatus(String serial, int status) {
        }

        public void onProgress(String serial, float progress) {
        }
    }

    /**
     * Reloads home data, then summaries, off the main thread, then announces completion on the
     * main event bus.
     */
    public class DataSyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            try {
                HomeDataLoader.getInstance().refreshFromLocal();
                SummaryService.getInstance().reloadSummaries();
            } catch (Exception e) {
                e.printStackTrace();
                RemoteLogger.logWarning(getTag(), "need to be restarted to get latest");
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SyncEvent event = new SyncEvent();
            event.setSuccess(true);
            PrometheusBus.main.post(event);
        }
    }
}
