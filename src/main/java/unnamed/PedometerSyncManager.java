/*
 * Runs one Bluetooth sync session with a pedometer as a chain of step handlers, each entered
 * through enterState and advanced by device or server callbacks. The order is: connect, transfer
 * stored data, import it in a background task, read and rewrite the device configuration, then
 * alarms, call notification, inactivity nudge, optional lap-counting license steps and activity
 * type. After that it pushes the pedometer record to the server and, for button devices, checks
 * the HID link. Every step shares the session, cast to SyncState, for the profile, transferred
 * payloads, points and recorded errors. In the configuration chain a timeout, disconnect or failed
 * write ends the session only for sync type 2; for other types the step records its error code
 * where it has one and jumps to the push through startPushPedometer.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.RequestableWithUpdate;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * The session field, cast to SyncState throughout, is the only state shared between the steps.
 * Each step reads the device profile from it and writes payloads, points and error codes back into
 * it.
 */
public class PedometerSyncManager extends DeviceConnector<PedometerSyncManager.SyncState> {
    public static final String TAG = "e82";

    /**
     * Receives start, reachability and final-status notifications keyed by the device serial
     * number, from doStart, onReachabilityChanged and onFinish.
     */
    public SyncManager syncLogger = SyncManager.getInstance();

    /**
     * Per-session data. syncResults is null until the device delivers data in ServerSyncStep, and
     * onFinish uses that null to decide whether to stamp the pedometer's last synced time itself.
     */
    public static class SyncState extends DeviceConnector.ConnectContext {
        public List<SyncPayload> syncResults;
        public byte[] hardwareLog;
        public int syncType;
        /**
         * Filled during import with the day and the points before and after, and handed to the
         * session or activity import. Its text is put at the head of the session log when the
         * session finishes.
         */
        public SyncSummary syncSummary = new SyncSummary();

        public SyncState(CommunicateMode commandType) {
            super(commandType);
        }

        @Override
        public void onFinished() {
            // The summary is inserted at position 0 after the base class has finished, so it
            // appears ahead of every logged step message. The hardware log is attached as hex only
            // when ServerSyncStep received one.
            super.onFinished();
            this.logText.insert(0, this.syncSummary.toString() + "\n");
            if (this.hardwareLog != null) {
                this.trackingEvent.addData("hardwareLog", MathUtils.bytesToHex(this.hardwareLog));
            }
        }

        /**
         * Called once per import, before any data is written, so the tracking event records
         * today's points as they were before this sync.
         */
        public void addPreSyncPoints(int points) {
            this.trackingEvent.addData("preSyncActivityPoint", points);
        }
    }

    public PedometerSyncManager(Context context) {
        super(context);
    }

    /**
     * True for type 3, the only sync type createSessionState accepts. onFinish uses it to close
     * the profile and remove the bond afterwards.
     */
    public boolean isSavingDevice() {
        return ((SyncState) this.session).syncType == 3;
    }

    public boolean isNotSavingDevice() {
        return ((SyncState) this.session).syncType != 3;
    }

    /**
     * Exit used by every failure-tolerant path of the configuration steps: it jumps straight to
     * pushing the pedometer record and skips any device writes that remain.
     */
    public void startPushPedometer() {
        enterState(new PushPedometerStep());
    }

    @Override
    public StateHandler createInitialStep() {
        return new ConnectionStep();
    }

    @Override
    public PedometerSyncManager.SyncState createSessionState(Object... parameters) {
        if (parameters.length >= 2 && (parameters[1] instanceof Integer)) {
            int syncType = (Integer) parameters[1];
            if (syncType == 3) {
                PedometerSyncManager.SyncState sessionState = new SyncState(CommunicateMode.SAVE_DEVICE_DATA);
                sessionState.syncType = syncType;
                return sessionState;
            }
            throw new IllegalArgumentException("Invalid sync type: " + syncType);
        }
        throw new RuntimeException("Please specify a sync type in parameters");
    }

    @Override
    public void onReachabilityChanged(boolean reachable) {
        super.onReachabilityChanged(reachable);
        this.syncLogger.notifyFlag(this.session.getDeviceProfile().getSerialNumber(), reachable);
    }

    @Override
    public boolean doStart(Object... parameters) {
        // The logger hears about the start only when the base class actually started a session, so
        // a refused start leaves no start record.
        boolean started = super.doStart(parameters);
        if (started) {
            this.syncLogger.notifyStart(this.session.getDeviceProfile().getSerialNumber());
        }
        return started;
    }

    @Override
    public boolean shouldAutoConnect() {
        return session.getRetryCount() == 0;
    }

    @Override
    public void onFinish(int result) {
        super.onFinish(result);
        PedometerSyncManager.SyncState state = (PedometerSyncManager.SyncState) this.session;
        // When the device delivered no data, syncResults is still null because ServerSyncStep
        // clears it on start. The pedometer's last synced time is then recorded and saved here, so
        // even an empty attempt is stamped.
        if (state.syncResults == null) {
            Pedometer pedometer = state.getDeviceProfile().getPedometer();
            pedometer.setLastSyncedTime(DateUtil.getNowSeconds());
            pedometer.saveOrUpdate();
        }
        this.syncLogger.notifyStatus(this.session.getDeviceProfile().getSerialNumber(), result);
        // Captured before posting, so the runnable acts on this session's device regardless of
        // later changes to the session field.
        final ShineDevice shineDevice = this.session.getShineDevice();
        if (isSavingDevice()) {
            // Closing the profile and removing the bond are posted to the handler rather than done
            // inline, so they run after onFinish and the status notification have returned. The
            // bond is removed only when the device reports BOND_BONDED.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    logMessage("Close profile after saving");
                    shineManager.closeProfile();
                    if (shineDevice != null && shineDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        logMessage("Unbind device after saving");
                        shineDevice.removeBond();
                    }
                }
            });
        }
    }

    /**
     * Sync type 2 makes the configuration steps fail or finish with their own codes. Any other
     * type makes them record a soft error where defined and fall through to the pedometer push.
     * For type 3 this returns true.
     */
    public boolean isNotLicenseStep() {
        return ((SyncState) session).syncType != 2;
    }

    /**
     * Background job that turns the raw per-transfer payloads into one merged payload. It drops
     * entries older than the last import and writes the rest into the local activity store. Its
     * fields are written only by the constructor and by doInBackground.
     */
    public class SyncDataTask extends AsyncTask<Void, Void, Void> {
        public final String tag;
        public List<SyncPayload> syncResults;
        public SyncPayload mergedResult;

        public SyncDataTask(List<SyncPayload> results) {
            this.tag = SyncDataTask.class.getSimpleName();
            // Null entries are logged and skipped, so sortRawData sees only real payloads; an
            // empty input leaves the list empty.
            this.syncResults = new ArrayList<>(results.size());
            for (SyncPayload result : results) {
                if (result != null) {
                    syncResults.add(result);
                } else {
                    Logger.logErrorMessage(this.tag, "Null sync result found.");
                }
            }

            // Default result kept when there are no payloads; sortRawData replaces it with the
            // merged payload otherwise.
            this.mergedResult = new SyncPayload();
        }

        @Override
        public Void doInBackground(Void... v) {
            // Order matters: filtering needs the merged, time-ordered activities, and
            // processSyncResult must see only the activities that survived the filter.
            sortRawData();
            filterRawData();
            processSyncResult(this.mergedResult);
            return null;
        }

        /**
         * Reads today's stored summary before the import and treats a missing day as 0 points. The
         * value goes to the tracking event, the session and the summary, so logs can compare it
         * with the value after import.
         */
        public final void recordPointsBeforeSync() {
            DayRange dayRange = NetworkUtils.today;
            ActivityDay todaySummary = ActivityDayQueryManager.getInstance().getActivityDay(dayRange.day);
            int points = todaySummary != null ? todaySummary.getPoints() : 0;
            ((SyncState) session).addPreSyncPoints(points);
            ((SyncState) session).setTodayPoints(points);
            logMessage("Today's points before sync: " + points);
            ((SyncState) session).syncSummary.day = dayRange.day;
            ((SyncState) session).syncSummary.pointsBefore = points;
        }

        /**
         * Reads today's summary again after the import. The session's today points are updated
         * only when activities were imported, while pointsAfter is written every time. For
         * example, before 120 and after 340 when new activity arrived, or equal values when
         * nothing was imported.
         */
        public final void recordPointsAfterSync(SyncPayload syncPayload) {
            DayRange dayRange = NetworkUtils.today;
            ActivityDay todaySummary = ActivityDayQueryManager.getInstance().getActivityDay(dayRange.day);
            int points = todaySummary != null ? todaySummary.getPoints() : 0;
            int steps = todaySummary != null ? todaySummary.getSteps() : 0;
            if (CollectionUtils.isEmpty(syncPayload.activities)) {
                logMessage("Save synced data. Nothing to import");
            } else {
                logMessage("Today's points after sync: " + points);
                logMessage("Today's steps after Sync: " + steps);
                ((SyncState) session).setTodayPoints(points);
            }
            ((SyncState) session).syncSummary.pointsAfter = points;
        }

        /**
         * The later of the profile's standalone time and the device's last pedometer sync time is
         * used only when the stored preference is 0. For example, standalone 1000 and pedometer
         * 1200 give 1200. If both are 0 the result stays 0, and filterRawData then keeps
         * everything.
         */
        public final long getLastSyncedDataTime() {
            Logger.logInfo(this.tag, "getLastSyncedDataTime");
            long lastSyncTime = Preferences.getInstance().getLong("shared_ref", "sync_last_get_data_time", 0L);
            if (lastSyncTime == 0) {
                long standaloneLastSyncTime = ProfileManager.getInstance().getProfile().getStandaloneLastSyncTime();
                long pedometerLastSyncTime = ((SyncState) session).getDeviceProfile().getPedometerLastSyncTime();
                lastSyncTime = Math.max(standaloneLastSyncTime, pedometerLastSyncTime);
                Logger.logInfo(this.tag, "lastSyncedDataTime is 0, standaloneLastSyncTime " + standaloneLastSyncTime + " pedometerLastSyncTime " + pedometerLastSyncTime + " use the later one " + lastSyncTime);
            }
            return lastSyncTime;
        }

        public final void filterRawData() {
            Logger.logInfo(this.tag, "filterRawData()");
            // Must be read before the putLong below, which overwrites the same preference key with
            // this sync's newest end time.
            long lastSyncedDataTime = getLastSyncedDataTime();
            logMessage("Last synced data time: " + lastSyncedDataTime);
            if (this.mergedResult.activities.isEmpty()) {
                logMessage("No data is synced in this time.");
            } else {
                ArrayList<FlashActivityList> activities = this.mergedResult.activities;
                // The last merged activity's end time is taken as the newest, relying on
                // sortRawData having ordered the data. The next sync filters against this value.
                Preferences.getInstance().putLong("shared_ref", "sync_last_get_data_time", activities.get(activities.size() - 1).endTime);
                if (lastSyncedDataTime == 0) {
                    logMessage("Last synced data time not saved before, so accept all synced data");
                } else {
                    long oldestStartTime = this.mergedResult.activities.get(0).startTime;
                    logMessage("Oldest activity start time: " + oldestStartTime);
                    // Only the first activity's start is compared because the list is ordered
                    // oldest first. With cutoff 5000, an oldest start of 6000 keeps everything,
                    // while an oldest start of 4000 leads to dropDataBefore with cutoff 5000.
                    if (oldestStartTime >= lastSyncedDataTime) {
                        logMessage("All synced data are newer than last synced data, so accept all synced data");
                    } else {
                        logMessage("Some old data need to be dropped.");
                        SyncDataHolder.dropDataBefore(this.mergedResult, lastSyncedDataTime);
                    }
                }
            }
        }

        public final void sortRawData() {
            Logger.logInfo(this.tag, "sortRawData()");
            // With no payloads mergedResult keeps its empty default, and no sorting or merging
            // happens.
            if (!CollectionUtils.isEmpty(this.syncResults)) {
                SyncDataHolder.sortResults(this.syncResults);
                // Adjacent pairs in sorted order go to fixTimestamps. Three payloads get two
                // calls, (0,1) and (1,2), before they are merged into one.
                for (int i = 1; i < this.syncResults.size(); i++) {
                    SyncDataHolder.fixTimestamps(this.syncResults.get(i - 1), this.syncResults.get(i));
                }
                this.mergedResult = SyncDataHolder.mergeResults(this.syncResults);
            }
        }

        /**
         * Imports one merged payload into local storage. For speedo devices, swim data is added to
         * the summary first. Points are recorded around the import so the summary shows the change
         * it caused.
         */
        public void processSyncResult(SyncPayload syncPayload) {
            DeviceProfile profile = ((SyncState) session).getDeviceProfile();
            if (((SyncState) session).getDeviceProfile().getPedometer().isSpeedoShine()) {
                ((SyncState) session).syncSummary.addSwimData(syncPayload.swimData);
            }
            recordPointsBeforeSync();
            if (syncPayload != null && CollectionUtils.isNotEmpty(syncPayload.activities)) {
                // Tag support comes from the alias check and, on the non-F branch, also from
                // whether the profile is syncing. Tags from a device that can't use them are
                // cleared before import rather than rejected.
                boolean canTagActivity = DeviceAliasUtils.canTagActivity(profile);
                boolean deviceSyncing = profile.isSyncing();
                // Devices passing isF are imported as sessions, using sessionTags. All others are
                // imported as activities, using tags, which are also stored on the profile first.
                if (DeviceModelChecks.isF(profile.getSerialNumber())) {
                    if (CollectionUtils.isNotEmpty(syncPayload.sessionTags) && !canTagActivity) {
                        logMessage("Device do not support activity tagging, tags: " + syncPayload.sessionTags.size());
                        syncPayload.sessionTags.clear();
                    }
                    SessionDataBuilder.getInstance().importSessions(((SyncState) session).getSyncId(), syncPayload, profile.getSerialNumber(), ((SyncState) session).syncSummary);
                } else {
                    if (CollectionUtils.isNotEmpty(syncPayload.tags) && !canTagActivity && !deviceSyncing) {
                        logMessage("Device do not support activity tagging and streaming, tags: " + syncPayload.tags.size());
                        syncPayload.tags.clear();
                    }
                    ((SyncState) session).getDeviceProfile().updateTags(syncPayload.tags);
                    SessionDataBuilder.getInstance().importActivities(((SyncState) session).getSyncId(), syncPayload, profile.getSerialNumber(), ((SyncState) session).syncSummary);
                }
            }
            recordPointsAfterSync(syncPayload);
        }
    }

    /**
     * Optional last step that asks the platform to connect the device as an HID peripheral. Every
     * outcome here, including timeout and disconnect, ends the session with result 0, so the HID
     * link never fails the sync.
     */
    public class HidConnectStep extends StateHandler {
        @Override
        public boolean onHidConnectionStateChanged(ShineDevice device, int state) {
            // Callbacks for other devices are ignored but still reported as handled. States 1 and
            // 3 are only logged, and the step keeps waiting for 0 or 2.
            if (device.getSerialNumber().equals(((SyncState) session).getDeviceProfile().getSerialNumber())) {
                switch (state) {
                    case 0:
                        Logger.logInfo(TAG, "hid disconnected");
                        finish(0);
                        break;
                    case 1:
                        Logger.logInfo(TAG, "hid connecting");
                        break;
                    case 2:
                        Logger.logInfo(TAG, "hid connected");
                        finish(0);
                        break;
                    case 3:
                        Logger.logInfo(TAG, "hid disconnecting");
                        break;
                    default:
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(0);
            return true;
        }

        @Override
        public boolean onStart() {
            shineManager.connectHid(((SyncState) session).getShineDevice());
            return true;
        }

        @Override
        public boolean onDisconnected() {
            finish(0);
            return true;
        }
    }

    /**
     * Queries HID-connected devices and finishes at once if this device is among them, matched by
     * a non-empty serial number. Otherwise it moves to HidConnectStep to create the link.
     */
    public class HidDeviceCheckStep extends StateHandler {
        @Override
        public boolean onHidConnectedDevices(List<ShineDevice> devices) {
            for (ShineDevice device : devices) {
                if (device != null && !TextUtils.isEmpty(device.getSerialNumber())
                        && device.getSerialNumber().equals(((SyncState) session).getDeviceProfile().getSerialNumber())) {
                    finish(0);
                    return true;
                }
            }
            enterState(new HidConnectStep());
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(0);
            return true;
        }

        @Override
        public boolean onStart() {
            shineManager.getHidConnectedDevices();
            return true;
        }

        @Override
        public boolean onDisconnected() {
            finish(0);
            return false;
        }
    }

    /**
     * Reached from every path that gets through configuration. The same now is stamped as both the
     * last synced and the last successful sync time before the push, so both are set even if the
     * push fails.
     */
    public class PushPedometerStep extends StateHandler {
        @Override
        public boolean onStart() {
            long now = DateUtil.getNowSeconds();
            Pedometer pedometer = ((SyncState) session).getDeviceProfile().getPedometer();
            pedometer.setLastSyncedTime(now);
            pedometer.setLastSuccessfulSyncedTime(now);
            pedometer.saveOrUpdate();
            // Response code 1000 adopts the server id and update time, and 1001 copies the
            // server's pedometer values over the local ones. Other codes change nothing locally.
            // In every case the flow then goes on to the HID check or finishes.
            PedometerService.getInstance().pushPedometer(new ResponseListener<PedometerResponse>() {
                @Override
                public void onResponse(PedometerResponse response) {
                    Pedometer pedometer = ((SyncState) session).getDeviceProfile().getPedometer();
                    int code = response.metaMessage.getCode();
                    logMessage("Push pedometer success, code: " + code);
                    if (code == 1000) {
                        pedometer.setServerId(response.pedometer.getServerId());
                        pedometer.setUpdatedAt(response.pedometer.getUpdatedAt());
                        pedometer.saveOrUpdate();
                    } else if (code == 1001) {
                        pedometer.updatePedometerValuesFromPedometer(response.pedometer);
                        pedometer.saveOrUpdate();
                    }
                    // The HID check runs only for devices with the BUTTON feature, when HID is
                    // enabled and the session is not a saving session. Sessions of type 3
                    // therefore finish here directly.
                    if (((SyncState) session).getDeviceProfile().supportsFeature(DeviceFeature.BUTTON) && isNotSavingDevice() && HidSettings.isHidEnabled()) {
                        enterState(new HidDeviceCheckStep());
                    } else {
                        finish(0);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed push is recorded as error 521, but the session still finishes with
                    // result 0.
                    logMessage("Push pedometer failed, " + NetworkUtils.describeError((ShineRequestError) volleyError));
                    ((SyncState) session).addError(521);
                    finish(0);
                }
            });
            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }

        @Override
        public boolean onDisconnected() {
            return false;
        }
    }

    /**
     * Writes the configuration built by DeviceConfigStep to the device, then continues to
     * AlarmStep.
     */
    public class ShineConfigApplyStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        public ShineConfiguration configuration;

        public ShineConfigApplyStep(ShineConfiguration configuration) {
            super();
            this.configuration = configuration;
        }

        @Override
        public boolean onStart() {
            shineManager.setConfiguration(this.configuration);
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(119);
            }
            return true;
        }

        @Override
        public boolean onSetConfiguration(boolean success) {
            // A failed write still continues unless the sync type is 2, in which case the step
            // fails with 111.
            if (success || isNotLicenseStep()) {
                enterState(new AlarmStep());
            } else {
                fail(111);
            }
            return true;
        }
    }

    /**
     * Reads the device's mapping type when the firmware supports it, then its current
     * configuration. It builds the configuration to write back, including the activity points the
     * device will show.
     */
    public class DeviceConfigStep extends StateHandler {
        /**
         * True only while the mapping-type read is outstanding, so a timeout is reported as 229
         * rather than 109.
         */
        public boolean readingMappingType;

        /**
         * Points are chosen in this order: a preset of 0 or more from the session, then today's
         * stored points, then 0. For example, preset -1 with today at 450 gives 450, while preset
         * 0 gives 0 even when today already has points.
         */
        public final ShineConfiguration buildShineConfig(Pedometer pedometer, long prePoints, ActivityDay todaySummary) {
            ShineConfiguration shineConfig = new ShineConfiguration();
            shineConfig.goalValue = SettingsManager.getInstance().getCurrentSettings().getActivityGoal();
            shineConfig.clockState = (byte) pedometer.getClockState();
            shineConfig.bookmarkState = TaggingUtils.isEnabled(pedometer.getBookmarkState()) ? (byte) 1 : (byte) 0;
            if (prePoints >= 0) {
                shineConfig.activityPoint = prePoints;
            } else if (todaySummary != null) {
                shineConfig.activityPoint = todaySummary.getPoints();
            } else {
                shineConfig.activityPoint = 0;
            }
            logMessage("Set shine config: clockState: " + (int) shineConfig.clockState + ", bookmarkState: " + (int) shineConfig.bookmarkState + ", goalValue: " + shineConfig.goalValue + ", point: " + shineConfig.activityPoint);
            return shineConfig;
        }

        @Override
        public boolean onGetMappingType(boolean success, Hashtable<ShineProperty, Object> response) {
            if (success) {
                byte mappingType = ((MappingTypeResult) response.get(ShineProperty.MAPPING_TYPE)).getMappingType();
                // Mapping type 2 is cached as the triple tap being mapped to activity tagging; any
                // other value stores false for this serial number.
                ButtonCache.getInstance().setTripleTapMappedToActivityTagging(((SyncState) session).getDeviceProfile().getSerialNumber(), mappingType == 2);
                logMessage("Get mapping type success: " + (int) mappingType);
            } else {
                logMessage("Get mapping type failed");
            }
            this.readingMappingType = false;
            // Passes this step's timeout to setSyncType before the second read. The configuration
            // read follows whether or not the mapping read succeeded.
            setSyncType(getTimeout());
            shineManager.getConfiguration();
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(this.readingMappingType ? 229 : 109);
            }
            return true;
        }

        @Override
        public boolean onStart() {
            if (((SyncState) session).getDeviceProfile().getFirmwareInfo().supportsMappingType()) {
                logMessage("Get mapping type first");
                shineManager.getMappingType();
                this.readingMappingType = true;
            } else {
                shineManager.getConfiguration();
            }
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onGetConfiguration(boolean success, Hashtable<ShineProperty, Object> response) {
            Pedometer pedometer = ((SyncState) session).getDeviceProfile().getPedometer();
            // Stays -1 when the read fails. applyShineConfig requires a positive device value
            // before using it, so -1 is never adopted.
            int devicePoint = -1;
            if (success) {
                ShineConfiguration shineConfig = ((ConfigurationSessionResult) response.get(ShineProperty.SHINE_CONFIGURATION_SESSION)).configuration;
                devicePoint = (int) shineConfig.activityPoint;
                logMessage("Device config: point=" + devicePoint + ", battery=" + (int) shineConfig.batteryLevel + ", clockState=" + (int) shineConfig.clockState + ", goal=" + shineConfig.goalValue);
                // The battery level is saved only from a successful read.
                pedometer.setBatteryLevel(shineConfig.batteryLevel);
                pedometer.saveOrUpdate();
            }
            applyShineConfig(pedometer, devicePoint);
            return true;
        }

        public final void applyShineConfig(Pedometer pedometer, int devicePoint) {
            long prePoint = ((SyncState) session).getPresetPoints();
            // setCalculatedPoints below takes the value built here, before any device override, so
            // the session keeps both the local figure and the device figure.
            ShineConfiguration shineConfig = buildShineConfig(pedometer, prePoint, ActivityDayQueryManager.getInstance().getActivityDay(NetworkUtils.today.day));
            ((SyncState) session).setCalculatedPoints((int) shineConfig.activityPoint);
            ((SyncState) session).setDevicePoints(devicePoint);
            // The device's own points replace the calculated value only when they are positive,
            // below twice the goal and higher than the calculated points. With goal 1000 and
            // calculated 600, a device value of 800 is used and the mismatch is reported. A device
            // value of 2500 is not below 2000, so 600 is kept.
            if (devicePoint > 0 && ((long) devicePoint) < shineConfig.goalValue * 2L && ((long) devicePoint) > shineConfig.activityPoint) {
                AnalyticsTracker.getInstance().reportIssue("StrategyDisplayProgress", "calculated point=" + shineConfig.activityPoint + ", point in device=" + devicePoint);
                shineConfig.activityPoint = (long) devicePoint;
            }
            shineConfig.displayMode = 0;
            enterState(new ShineConfigApplyStep(shineConfig));
        }
    }

    /**
     * Runs SyncDataTask on the thread-pool executor so the import stays off the main thread. The
     * step ignores timeouts and disconnects so the import is never cut short.
     */
    public class FetchDataStep extends StateHandler {
        @Override
        public boolean onStart() {
            new SyncDataTask(((SyncState) session).syncResults) {

                @Override
                public void onPostExecute(Void aVoid) {
                    TodayStatistics.getInstance().refresh();
                    // The server-config latency is multiplied by 1000 for postDelayed, which takes
                    // milliseconds; for example, 5 becomes 5000.
                    FetchDataStep.this.scheduleDataFetch(TimeProvider.getServerConfig().getLatency() * 1000);
                    if (((SyncState) session).needsDeviceConfig()) {
                        enterState(new DeviceConfigStep());
                    } else {
                        startPushPedometer();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return true;
        }

        @Override
        public boolean onDisconnected() {
            return true;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        /**
         * The delayed runnable reloads home data, fetches from the server and refreshes
         * statistics. It is not tied to this step, so it runs even after the session has moved on.
         */
        public void scheduleDataFetch(int latency) {
            Logger.logDebug(TAG, "Fetch data from server delayed " + latency);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.logDebug(TAG, "Start fetch data from server after sync");
                    HomeDataLoader.getInstance().requestData();
                    ServerDataFetcher.getInstance().fetch();
                    StatisticsManager.getInstance().refresh();
                }
            }, latency);
        }
    }

    /**
     * Asks the device to transfer its stored data and collects what arrives in the session. Once
     * any results are held, the flow goes to FetchDataStep however the transfer ends: finish
     * callback, timeout or disconnect.
     */
    public class ServerSyncStep extends StateHandler {
        public final void proceedAfterServerSync() {
            enterState(new FetchDataStep());
        }

        @Override
        public boolean onSyncFinished(boolean success) {
            // With no data held, a successful sync skips the import and goes to DeviceConfigStep,
            // while a failed one finishes with 91.
            if (hasServerSyncResult()) {
                proceedAfterServerSync();
            } else if (success) {
                enterState(new DeviceConfigStep());
            } else {
                finish(91);
            }
            return true;
        }

        @Override
        public boolean onStart() {
            ((SyncState) session).syncResults = null;
            shineManager.syncData();
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (hasServerSyncResult()) {
                proceedAfterServerSync();
            } else {
                finish(99);
            }
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (hasServerSyncResult()) {
                proceedAfterServerSync();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onSyncProgress(float progress) {
            // Progress callbacks and the hardware log pass 10000 to setSyncType, and data receipt
            // passes 30000. DeviceConfigStep passes its own step timeout to the same method.
            PedometerSyncManager.this.setSyncType(10000);
            return true;
        }

        @Override
        public boolean onSyncDataReceived(List<SyncPayload> syncResults) {
            ((SyncState) session).syncResults = syncResults;
            PedometerSyncManager.this.setSyncType(30000);
            return true;
        }

        @Override
        public boolean onHardwareLogReceived(byte[] logBytes) {
            ((SyncState) session).hardwareLog = logBytes;
            PedometerSyncManager.this.setSyncType(10000);
            return true;
        }

        public final boolean hasServerSyncResult() {
            return ((SyncState) session).syncResults != null;
        }
    }

    /**
     * Connects using the profile's stored connection parameters, converted by TimeProvider. On
     * expiry of the 15000 timeout the session finishes with 81, and a disconnect finishes it with
     * 601.
     */
    public class ConnectionStep extends StateHandler {
        @Override
        public int getTimeout() {
            return 15000;
        }

        public final void proceedToSyncState() {
            enterState(new ServerSyncStep());
        }

        @Override
        public boolean onStart() {
            ConnectionParams params = ((SyncState) session).getDeviceProfile().getConnectionParams();
            logMessage(TimeProvider.describeConnectionParams(params));
            ConnectionParameters connectionParameters = TimeProvider.toConnectionParameters(params);
            shineManager.connect(connectionParameters);
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(81);
            return true;
        }

        @Override
        public boolean onDisconnected() {
            finish(601);
            return true;
        }

        @Override
        public boolean onConnected(boolean success) {
            proceedToSyncState();
            return true;
        }
    }

    /**
     * Writes a license, held as a hex string, to the device as bytes via hexToBytes. Success moves
     * to LicenseCheckStep to confirm it; failure records 211 and moves on to ActivityTypeStep.
     */
    public class LicenseApplyStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        public String license;

        public LicenseApplyStep(String str) {
            super();
            this.license = str;
        }

        @Override
        public boolean onSetLapCountingLicense(boolean z) {
            if (z) {
                enterState(new LicenseCheckStep());
            } else {
                ((SyncState) session).addError(211);
                enterState(new ActivityTypeStep());
            }
            return true;
        }

        @Override
        public boolean onStart() {
            LapCounter.getInstance().markActive(((SyncState) session).getDeviceProfile().getSerialNumber());
            shineManager.setLapCountingLicense(TimeZoneUtils.hexToBytes(this.license));
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            // For a sync type other than 2, the timeout is recorded as soft error 219 and the push
            // still runs. For type 2 the session finishes with 219.
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(219);
                startPushPedometer();
            } else {
                finish(219);
            }
            return true;
        }
    }

    /**
     * Reads the lap-counting status after a license write and stores the free laps. Code 1 marks
     * the serial completed, code 0 records error 211 and a failed read records 191. Every outcome
     * continues to ActivityTypeStep.
     */
    public class LicenseCheckStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        @Override
        public boolean onGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> response) {
            String serialNumber = ((SyncState) session).getDeviceProfile().getSerialNumber();
            if (success) {
                LapCountingStatus status = (LapCountingStatus) response.get(ShineProperty.LAP_COUNTING_STATUS);
                Logger.logDebug(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ", status.getLicenseStatus(), status.getFreeLaps(), status.getMode(), status.getCountDownTime()));
                LapCounter.getInstance().setLapCount(serialNumber, status.getFreeLaps());
                if (status.getLicenseStatus().getCode() == 1) {
                    LapCounter.getInstance().markCompleted(serialNumber);
                }
                if (status.getLicenseStatus().getCode() == 0) {
                    ((SyncState) session).addError(211);
                }
            } else {
                ((SyncState) session).addError(191);
            }
            enterState(new ActivityTypeStep());
            return true;
        }

        @Override
        public boolean onStart() {
            shineManager.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(191);
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(199);
                startPushPedometer();
            } else {
                finish(199);
            }
            return true;
        }
    }

    /**
     * Gets a license from the server. Restricted devices get a new one generated with item type 1.
     * Other devices have their existing licenses searched for the first item type 1 entry with a
     * non-empty license. Empty results or errors skip to ActivityTypeStep, and errors also add
     * 501.
     */
    public class LicenseGenerateStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        @Override
        public boolean onStart() {
            DeviceProfile deviceProfile = ((SyncState) session).getDeviceProfile();
            final String serialNumber = deviceProfile.getSerialNumber();
            if (deviceProfile.isRestricted()) {
                SyncRequests.licenseApi.generateLicense(serialNumber, 1, new ResponseListener<DeviceLicenseRequest>() {
                    @Override
                    public void onResponse(DeviceLicenseRequest deviceLicenseRequest) {
                        // isCurrentState guards each callback, so a response that arrives after
                        // the step was left changes nothing. For example, this covers a disconnect
                        // that already jumped to the push.
                        if (isCurrentState(LicenseGenerateStep.this)) {
                            if (!TextUtils.isEmpty(deviceLicenseRequest.license)) {
                                logMessage("license generated on server");
                                enterState(new LicenseApplyStep(deviceLicenseRequest.license));
                            } else {
                                logMessage("license empty!");
                                enterState(new ActivityTypeStep());
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isCurrentState(LicenseGenerateStep.this)) {
                            logMessage("generate License error");
                            ((SyncState) session).addError(501);
                            enterState(new ActivityTypeStep());
                        }
                    }
                });
            } else {
                SyncRequests.licenseApi.getLicenses(serialNumber, new ResponseListener<DeviceLicenseRequest>() {
                    @Override
                    public void onResponse(DeviceLicenseRequest deviceLicenseRequest) {
                        if (isCurrentState(LicenseGenerateStep.this)) {
                            // An item type 1 entry with an empty license is logged and the search
                            // goes on; if no entry has a license, ActivityTypeStep follows.
                            for (FeatureLicense featureLicense : deviceLicenseRequest.licenses) {
                                if (1 == featureLicense.itemType) {
                                    if (!TextUtils.isEmpty(featureLicense.license)) {
                                        logMessage("found license on server");
                                        enterState(new LicenseApplyStep(featureLicense.license));
                                        return;
                                    }
                                    logMessage("license empty!");
                                }
                            }
                            enterState(new ActivityTypeStep());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isCurrentState(LicenseGenerateStep.this)) {
                            logMessage("get License error");
                            ((SyncState) session).addError(501);
                            enterState(new ActivityTypeStep());
                        }
                    }
                });
            }
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return false;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Reads the lap-counting status to decide whether a license is needed, and stores the free
     * laps either way. Code 0 leads to LicenseGenerateStep. Any other code marks the serial
     * completed and skips to ActivityTypeStep.
     */
    public class LicenseFetchStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        @Override
        public boolean onGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> response) {
            String serialNumber = ((SyncState) session).getDeviceProfile().getSerialNumber();
            if (success) {
                LapCountingStatus status = (LapCountingStatus) response.get(ShineProperty.LAP_COUNTING_STATUS);
                Logger.logDebug(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ", status.getLicenseStatus(), status.getFreeLaps(), status.getMode(), status.getCountDownTime()));
                LapCounter.getInstance().setLapCount(serialNumber, status.getFreeLaps());
                if (status.getLicenseStatus().getCode() == 0) {
                    enterState(new LicenseGenerateStep());
                } else {
                    LapCounter.getInstance().markCompleted(serialNumber);
                    enterState(new ActivityTypeStep());
                }
            } else {
                ((SyncState) session).addError(191);
                enterState(new ActivityTypeStep());
            }
            return true;
        }

        @Override
        public boolean onStart() {
            shineManager.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(199);
                startPushPedometer();
            } else {
                finish(199);
            }
            return true;
        }
    }

    /**
     * Last device write: sets the activity type from the current settings. Whether it succeeds or
     * not the flow continues to the push, with error 241 recorded on failure.
     */
    public class ActivityTypeStep extends StateHandler {
        @Override
        public boolean onStart() {
            ActivityType activityType = Settings.currentSettings().getSdkActivityType();
            logMessage("activityType: " + activityType);
            shineManager.setActivityType(activityType);
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(249);
                startPushPedometer();
            } else {
                finish(249);
            }
            return false;
        }

        @Override
        public boolean onSetActivityType(boolean success) {
            if (!success) {
                ((SyncState) session).addError(241);
            }
            startPushPedometer();
            return true;
        }
    }

    /**
     * Writes the pedometer's inactivity nudge settings when the device has the MOVE feature, then
     * picks the lap-counting route.
     */
    public class InactiveNudgeStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        @Override
        public boolean onSetInactivityNudge(boolean z) {
            if (z || isNotLicenseStep()) {
                proceedAfterNudge();
            } else {
                fail(141);
            }
            return true;
        }

        @Override
        public boolean onStart() {
            // The write is posted to the front of the handler's queue, so it runs ahead of other
            // pending messages but only after onStart has returned.
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    checkMoveNudge();
                }
            });
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(149);
                startPushPedometer();
            } else {
                finish(149);
            }
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        /**
         * There are three routes. A capable device with lap counting already enabled goes straight
         * to ActivityTypeStep. Firmware that supports the lap-counting license goes through
         * LicenseFetchStep first. Any other device skips the activity type and pushes.
         */
        public final void proceedAfterNudge() {
            DeviceProfile deviceProfile = ((SyncState) session).getDeviceProfile();
            if (deviceProfile.supportsFeature(DeviceFeature.LAP_COUNTING) && TaggingUtils.isEnabled(deviceProfile.getLapCountingFlag())) {
                enterState(new ActivityTypeStep());
            } else if (deviceProfile.getFirmwareInfo().supportsLapCountingLicense()) {
                enterState(new LicenseFetchStep());
            } else {
                startPushPedometer();
            }
        }

        public final void checkMoveNudge() {
            if (((SyncState) session).getDeviceProfile().supportsFeature(DeviceFeature.MOVE)) {
                Pedometer pedometer = ((SyncState) session).getDeviceProfile().getPedometer();
                shineManager.setInactivityNudge(pedometer.inactiveAlert, pedometer.startOffsetSecs, pedometer.endOffsetSecs, pedometer.gapSecs);
                return;
            }
            logMessage("Inactive nudge not supported, skip");
            proceedAfterNudge();
        }
    }

    /**
     * Sends this pedometer's alarms, looked up by its server id, when the device has the ALARM
     * feature. Otherwise it moves straight on to NotificationStep.
     */
    public class AlarmStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        @Override
        public boolean onClearAllAlarms(boolean z) {
            // Both the clear and the set callbacks lead on, so whichever one setAlarms triggers
            // completes the step. A failure stops only sync type 2, with 125 or 126.
            if (z || isNotLicenseStep()) {
                proceedAfterAlarms();
            } else {
                fail(125);
            }
            return true;
        }

        @Override
        public boolean onSetAlarms(boolean z) {
            if (z || isNotLicenseStep()) {
                proceedAfterAlarms();
            } else {
                fail(126);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(129);
                startPushPedometer();
            } else {
                finish(129);
            }
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        @Override
        public boolean onStart() {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    AlarmStep.this.applyAlarms();
                }
            });
            return true;
        }

        public final void applyAlarms() {
            if (((SyncState) session).getDeviceProfile().supportsFeature(DeviceFeature.ALARM)) {
                RequestableWithUpdate pedometer = ((SyncState) session).getDeviceProfile().getPedometer();
                List<Alarm> alarms = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(pedometer.getServerId());
                PedometerSyncManager.this.setAlarms(alarms);
                return;
            }
            logMessage("Alarm not supported, skip");
            proceedAfterAlarms();
        }

        public final void proceedAfterAlarms() {
            enterState(new NotificationStep());
        }
    }

    /**
     * Only the call notification is written, from the pedometer's callAlert flag. Either the text
     * or the call callback continues to InactiveNudgeStep, and a failure stops only sync type 2.
     */
    public class NotificationStep extends ShineConnector<SyncState>.ShineCallbackAdapter {
        @Override
        public boolean onSetTextNotification(boolean z) {
            if (z || isNotLicenseStep()) {
                proceedAfterNotification();
            } else {
                fail(135);
            }
            return true;
        }

        @Override
        public boolean onSetCallNotification(boolean z) {
            if (z || isNotLicenseStep()) {
                proceedAfterNotification();
            } else {
                fail(136);
            }
            return true;
        }

        @Override
        public boolean onStart() {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    applyNotificationSetting();
                }
            });
            return true;
        }

        @Override
        public boolean onTimeout() {
            if (isNotLicenseStep()) {
                ((SyncState) session).addError(139);
                startPushPedometer();
            } else {
                finish(139);
            }
            return true;
        }

        @Override
        public boolean onDisconnected() {
            if (isNotLicenseStep()) {
                startPushPedometer();
            } else {
                finish(601);
            }
            return true;
        }

        public final void applyNotificationSetting() {
            if (((SyncState) session).getDeviceProfile().supportsFeature(DeviceFeature.NOTIFICATION)) {
                Pedometer pedometer = ((SyncState) session).getDeviceProfile().getPedometer();
                shineManager.setCallNotification(pedometer.callAlert);
                logMessage((pedometer.callAlert ? "Enable" : "Disable") + "notification");
                return;
            }
            logMessage("Notification not supported, skip");
            proceedAfterNotification();
        }

        public final void proceedAfterNotification() {
            enterState(new InactiveNudgeStep());
        }
    }

    /**
     * Streaming is off for saving sessions, sync type 3, and on for any other type.
     */
    @Override
    public boolean isStreamingEnabled() {
        return ((SyncState) session).syncType != 3;
    }
}
