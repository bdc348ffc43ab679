/*
 * Runs one Bluetooth sync of a tracker as a chain of BleState objects. After connecting, it sets
 * connection parameters and reads activity data, then turns that data into daily records on a
 * background task. It then writes goal, points, alarms, notification, inactivity nudge and
 * lap-counting settings back to the device, and records the sync on the server. Each state starts
 * one device or server request in onEnter, then moves on with gotoState from the matching callback
 * or ends the run with stop and a code. All states share mCurrentSession, and the predicates on
 * its syncType decide whether a setting failure ends the run or only adds a failure code before
 * UpdatePedometerState.
 */
package com.obladex.prometheus.communite.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evlaria.ble.setting.pluto.MappingType;
import com.evlaria.ble.setting.speedo.ActivityType;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineLapCountingStatus;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.obladex.prometheus.R;
import com.obladex.prometheus.algorithm.AlgorithmUtils;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.ble.ImportDataLog;
import com.obladex.prometheus.common.DataLoader;
import com.obladex.prometheus.common.enums.BookmarkState;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.ConvertUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DeviceUtils;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.MathUtils;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.communite.UserInput;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.Alarm;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.AlarmManager;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.HomeDataLoader;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileDataLoader;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.service.SyncDataUploader;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Uses SyncSession as its session type; mCurrentSession, mBleAdapter, mHandler, mUserInput,
 * gotoState, stop, retryOrFatal and the state timer are inherited and used by every inner state.
 */
public class SavingDataCommunicator extends LinkedCommunicator<SavingDataCommunicator.SyncSession> {

    private static final String TAG = SavingDataCommunicator.class.getSimpleName();

    /**
     * These values are passed as the second createSession parameter, and the predicates below
     * compare mCurrentSession.syncType against them.
     */
    public static final int SYNC_TYPE_SAVING_DATA = 3;
    public static final int SYNC_TYPE_SET_CONFIG = 2;
    /**
     * Obtained once in the constructor and used to broadcast sync start, sync end and
     * interruptable changes, each keyed by the device serial number.
     */
    private CommunicateManager mCommunicateManager;

    public SavingDataCommunicator(Context context) {
        super(context);
        mCommunicateManager = CommunicateManager.getInstance();
    }

    @Override
    protected SyncSession createSession(Object... params) {
        // Only params[1] is read, and it must be a boxed Integer. Only SYNC_TYPE_SAVING_DATA (3)
        // builds a session, so passing 2 reaches the default branch and throws
        // IllegalArgumentException. A missing or non-Integer second parameter throws
        // RuntimeException instead.
        if (params.length >= 2 && params[1] instanceof Integer) {
            int syncType = (int) params[1];
            switch (syncType) {
                case SYNC_TYPE_SAVING_DATA:
                    // The syncType is stored on the session because the syncType predicates
                    // further down read it from mCurrentSession, not from the start parameters.
                    SyncSession prometheusSession = new SyncSession(CommunicateMode.SAVE_DEVICE_DATA);
                    prometheusSession.syncType = syncType;
                    return prometheusSession;
                default:
                    throw new IllegalArgumentException("Invalid sync type: " + syncType);
            }
        } else {
            throw new RuntimeException("Please specify a sync type in parameters");
        }
    }

    @Override
    protected boolean onStart(final Object... params) {
        // Sync start is announced only when the base class reports that the session really
        // started, so a rejected start sends no notifySyncStart.
        boolean started = super.onStart(params);
        if (started) {
            mCommunicateManager.notifySyncStart(mCurrentSession.getDevice().getSerialNumber());
        }
        return started;
    }

    @Override
    protected void onInterruptableStateChanged(boolean interruptable) {
        super.onInterruptableStateChanged(interruptable);
        // Forwards each interruptable change to CommunicateManager together with the serial
        // number, after the base class has handled it.
        mCommunicateManager.notifyInterruptableStateChanged(
                mCurrentSession.getDevice().getSerialNumber(), interruptable);
    }

    @Override
    protected void onStop(int code) {
        super.onStop(code);
        // activityData is cleared on entering GettingActivityDataState and set only when all data
        // was read. When it is still null, this path at least updates lastSyncedTime;
        // lastSuccessfulSyncedTime is set only in UpdatePedometerState.
        if (mCurrentSession.activityData == null) {
            // No activity data was read, still record the sync time
            Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
            pedometer.setLastSyncedTime(DateUtil.getCurrentTimeInSeconds());
            pedometer.saveOrUpdate();
        }
        String serialNumber = mCurrentSession.getDevice().getSerialNumber();
        // Listeners receive the final stop code, for example 0 for a normal finish or 601 when a
        // disconnect ended the run in one of the states below.
        mCommunicateManager.notifySyncEnd(serialNumber, code);
        // The SDK device is read now rather than inside the runnable, so the posted cleanup acts
        // on the device of the session that just ended.
        final ShineDevice sdkDevice = mCurrentSession.getSdkDevice();
        if (needCleanupConnectionAfterStopped()) {
            // For saving-data sessions the connection is torn down on the handler thread. The
            // adapter profile is closed and, if the device is still bonded, its bond is removed.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    log("Close profile after saving");
                    mBleAdapter.close();

                    if (sdkDevice != null && sdkDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                        log("Unbind device after saving");
                        sdkDevice.removeBond();
                    }
                }
            });
        }
    }

    @Override
    protected BleState getStateAfterConnected() {
        // Every connection starts the chain here. The order is connection parameters, then
        // activity data, saving, configuration, the setting states and finally the pedometer
        // update.
        return new SettingConnectionParametersState();
    }

    /**
     * When true, a device reported as tagged in does not trigger the confirmation dialog in
     * GettingConfigCheckTagStatusState; syncing simply continues.
     */
    boolean ignoreTaggedInDirectly() {
        return mCurrentSession.syncType == SYNC_TYPE_SAVING_DATA;
    }

    /**
     * Read in onStop to decide whether the adapter is closed and the bond removed once the run
     * ends.
     */
    boolean needCleanupConnectionAfterStopped() {
        return mCurrentSession.syncType == SYNC_TYPE_SAVING_DATA;
    }

    /**
     * Checked after the server push in UpdatePedometerState; when false, the HID lookup is skipped
     * and the run stops with 0.
     */
    boolean needCheckHidConnection() {
        return mCurrentSession.syncType != SYNC_TYPE_SAVING_DATA;
    }

    /**
     * True for every type except SYNC_TYPE_SET_CONFIG. In that case a setting step that fails,
     * times out or loses the device jumps to UpdatePedometerState, often after adding a failure
     * code, instead of stopping the run.
     */
    boolean ignoreSettingConfigurationsFailure() {
        return mCurrentSession.syncType != SYNC_TYPE_SET_CONFIG;
    }

    /**
     * Shared exit of the settings chain. Non-fatal paths end here so that the sync time is
     * recorded locally and pushed to the server.
     */
    void startUpdatePedometer() {
        gotoState(new UpdatePedometerState());
    }

    @Override
    protected boolean allowStreamingAfterStopped() {
        return mCurrentSession.syncType != SYNC_TYPE_SAVING_DATA;
    }

    @Override
    protected boolean shouldPlayAnimationAfterConnected() {
        // Only the first attempt of a session plays the connect animation; any retry skips it.
        return mCurrentSession.getRetries() == 0;
    }

    /**
     * Per-run data shared by all states. syncType picks the policy, activityData holds the raw
     * read results (null means nothing read), hardwareLog holds raw device bytes, and
     * importDataLog collects the before and after figures filled in by SyncedDataCalculationTask.
     */
    static class SyncSession extends LinkedSession {

        int syncType;
        List<SyncResult> activityData;
        byte[] hardwareLog;
        ImportDataLog importDataLog = new ImportDataLog();

        public SyncSession(CommunicateMode prometheusSession) {
            super(prometheusSession);
        }

        public void logPreSyncActivityPoints(int preSyncActivityPoint) {
            mSessionLog.addData("preSyncActivityPoint", preSyncActivityPoint);
        }

        /**
         * The import log text goes at the front of the built log string, and the hardware log is
         * added hex-encoded only when one was read.
         */
        @Override
        protected void onBuildLog() {
            super.onBuildLog();
            mSessionLogStr.insert(0, importDataLog.toString() + "\n");

            if (hardwareLog != null) {
                mSessionLog.addData("hardwareLog", MathUtils.bytesToHex(hardwareLog));
            }
        }
    }

    /**
     * Stamps both last-sync times with the same now value and saves them. It then pushes the
     * pedometer to the server and uses the reply to decide whether to look at the HID connection.
     */
    class UpdatePedometerState extends BleState {
        @Override
        public boolean onEnter() {
            long now = DateUtil.getCurrentTimeInSeconds();
            Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
            pedometer.setLastSyncedTime(now);
            pedometer.setLastSuccessfulSyncedTime(now);
            pedometer.saveOrUpdate();

            // The local save above happens before the request, so the new sync time is kept even
            // if the push fails.
            PedometerService.getInstance().createOrUpdateCurrentDeviceToServer(new RequestListener<PedometerRequest>() {
                @Override
                public void onResponse(PedometerRequest response) {
                    Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                    int code = response.metaMessage.getCode();
                    log("Push pedometer success, code: " + code);

                    // With code 1000 the local values are kept and only the server id and
                    // updatedAt are copied. With code 1001 the local values are overwritten from
                    // the server copy. Any other code saves nothing from the response, and the run
                    // still continues.
                    if (code == 1000) {
                        pedometer.setServerId(response.pedometer.getServerId());
                        pedometer.setUpdatedAt(response.pedometer.getUpdatedAt());
                        pedometer.saveOrUpdate();
                    } else if (code == 1001) {
                        pedometer.updatePedometerValuesFromPedometer(response.pedometer);
                        pedometer.saveOrUpdate();
                    }
                    // Check HID connection state
                    if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.BUTTON)
                            && needCheckHidConnection()
                            && PrometheusBuild.isHidSupported()) {
                        // The HID check runs only when the device has a button setting, the
                        // session type asks for it and the build supports HID; otherwise the run
                        // ends here with 0.
                        gotoState(new GetHidConnectionState());
                    } else {
                        stop(0);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed push is not fatal. Failure code 521 is added and the run still
                    // stops with 0; the error is cast to ShineRequestError only for the log text.
                    log("Push pedometer failed, " + PrometheusUtils.parsingShineRequestError((ShineRequestError) error));
                    mCurrentSession.addFailureCode(521);
                    stop(0);
                }
            });
            return true;
        }

        @Override
        public int getTimeout() {
            // The state waits on a network reply, so its timeout is set to Integer.MAX_VALUE and
            // handleTimeout does nothing if it ever fires.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // The server push does not need the device, so a disconnect here does not stop the
            // run.
            return false;
        }
    }

    /**
     * Start discover HID service, if it's connected, stop communicator, otherwise try connect HID
     */
    private class GetHidConnectionState extends BleState {

        @Override
        public boolean onEnter() {
            // The list of connected HID devices comes back in handleOnRetrieveConnectedDevices.
            mBleAdapter.getHidConnectedDevices();
            return true;
        }

        @Override
        public boolean handleOnRetrieveConnectedDevices(List<ShineDevice> devices) {
            // Entries with no device or an empty serial are skipped, and the first serial equal to
            // this session's device ends the run. Example: for device B, the list [null, A, B]
            // skips null, passes A and stops at B.
            for (ShineDevice shineDevice : devices) {
                if (shineDevice == null || TextUtils.isEmpty(shineDevice.getSerialNumber())) {
                    continue;
                }

                if (shineDevice.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
                    stop(0);
                    return true;
                }
            }

            // No match, including an empty list, moves on to opening the HID connection.
            gotoState(new StartHidConnectionState());
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // A disconnect or timeout here still ends with 0, so a HID problem does not turn a
            // finished sync into a failure.
            stop(0);
            return false;
        }

        @Override
        public boolean handleTimeout() {
            stop(0);
            return true;
        }
    }

    /**
     * Try connect HID service, stop when it's connected or disconnected
     */
    private class StartHidConnectionState extends BleState {

        @Override
        public boolean onEnter() {
            mBleAdapter.startHidConnection(mCurrentSession.getSdkDevice());
            return true;
        }

        @Override
        public boolean handleOnHidConnectionStateChanged(ShineDevice shineDevice, int newState) {
            // State changes for other devices are ignored. Connecting and disconnecting are only
            // logged while the state keeps waiting; connected or disconnected ends the run with 0.
            if (shineDevice.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTING:
                        MLog.d(TAG, "hid connecting");
                        break;
                    case BluetoothProfile.STATE_CONNECTED:
                        MLog.d(TAG, "hid connected");
                        stop(0);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTING:
                        MLog.d(TAG, "hid disconnecting");
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        MLog.d(TAG, "hid disconnected");
                        stop(0);
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(0);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(0);
            return true;
        }
    }

    /**
     * Copies the raw results, then in the background sorts and merges them, drops data older than
     * the last saved end time and builds daily records. Today's points are logged before and after
     * the build. SavingActivityDataState subclasses it anonymously to continue in onPostExecute.
     */
    public class SyncedDataCalculationTask extends AsyncTask<Void, Void, Void> {

        private SyncResult syncResult;
        private final String TAG = SyncedDataCalculationTask.class.getSimpleName();
        private List<SyncResult> rawSyncDataList;

        public SyncedDataCalculationTask(List<SyncResult> rawSyncData) {
            // Null entries are dropped here, so the sort and pairwise steps never see a null item.
            // Example: [r1, null, r2] becomes [r1, r2] with one warning.
            rawSyncDataList = new ArrayList<>(rawSyncData.size());
            for (SyncResult syncResult : rawSyncData) {
                if (syncResult != null) {
                    rawSyncDataList.add(syncResult);
                } else {
                    MLog.w(TAG, "Null sync result found.");
                }

            }
            // Starts as an empty SyncResult, so filtering and saving still get a non-null object
            // when no raw results remain.
            syncResult = new SyncResult();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The order matters. The filter works on the merged, time-sorted result from
            // sortRawData, and saving uses the filtered result.
            sortRawData();
            filterRawData();

            saveEvlariaSyncData(syncResult);

            return null;
        }

        private void sortRawData() {
            MLog.d(TAG, "sortRawData()");
            if (!CollectionUtils.isEmpty(rawSyncDataList)) {
                AlgorithmUtils.sortSyncResultList(rawSyncDataList);
                // Adjacent results are passed in sorted order. With three results the pairs are
                // (0,1) and then (1,2), so each result meets its predecessor before all of them
                // are merged into one.
                for (int i = 1; i < rawSyncDataList.size(); i++) {
                    AlgorithmUtils.handleNotContinuousActivities(rawSyncDataList.get(i - 1), rawSyncDataList.get(i));
                }
                syncResult = AlgorithmUtils.mergeSyncResults(rawSyncDataList);
            }
        }

        private void filterRawData() {
            MLog.d(TAG, "filterRawData()");
            // Read before the new end time is stored below, so the comparison uses the value left
            // by the previous sync.
            final long lastSyncedDataTime = getLastSyncedDataTime();
            log("Last synced data time: " + lastSyncedDataTime);

            if (!syncResult.mActivities.isEmpty()) {
                // The end time of the last merged activity is stored even when old data is
                // dropped, and it becomes the cutoff for the next sync.
                final long syncedLastActivityEndTime = syncResult.mActivities.get(
                        syncResult.mActivities.size() - 1).mEndTimestamp;
                SharedPreferencesUtils.sharedInstance().saveLong("shared_ref",
                        "sync_last_get_data_time", syncedLastActivityEndTime);
                // A cutoff of 0 means that preferences, profile and device all hold no earlier
                // time, so everything is kept.
                if (lastSyncedDataTime == 0) {
                    log("Last synced data time not saved before, so accept all synced data");
                } else {
                    final long syncedFirstActivityBeginTime = syncResult.mActivities.get(0).mStartTimestamp;
                    log("Oldest activity start time: " + syncedFirstActivityBeginTime);

                    // Example with cutoff 1000: if the first activity starts at 1200, all data is
                    // kept. If it starts at 900, filterSyncResultInternalData is called with 1000
                    // to drop the older part.
                    if (syncedFirstActivityBeginTime >= lastSyncedDataTime) {
                        // all data is new
                        log("All synced data are newer than last synced data, so accept all synced data");
                    } else {
                        log("Some old data need to be dropped.");
                        AlgorithmUtils.filterSyncResultInternalData(syncResult, lastSyncedDataTime);
                    }
                }
            } else {
                log("No data is synced in this time.");
            }
        }

        private long getLastSyncedDataTime() {
            MLog.d(TAG, "getLastSyncedDataTime");
            long lastSyncedDataTime = SharedPreferencesUtils.sharedInstance().getLong(
                    "shared_ref", "sync_last_get_data_time",
                    0L);
            // Used when preferences hold nothing: the later of the profile's standalone last sync
            // and the device's last successful sync. Example: 500 and 800 give 800, and both at 0
            // give 0.
            if (lastSyncedDataTime == 0) {
                long standaloneLastSyncTime = ProfileService.getInstance().getCurrentProfile().getStandaloneLastSyncTime();
                long pedometerLastSyncTime = mCurrentSession.getDevice().getLastSuccessfulSyncedTime();
                lastSyncedDataTime = Math.max(standaloneLastSyncTime, pedometerLastSyncTime);
                MLog.d(TAG, "lastSyncedDataTime is 0, standaloneLastSyncTime " + standaloneLastSyncTime +
                        " pedometerLastSyncTime " + pedometerLastSyncTime + " use the later one " + lastSyncedDataTime);
            }
            return lastSyncedDataTime;
        }

        protected void saveEvlariaSyncData(SyncResult shineSyncData) {
            Device device = mCurrentSession.getDevice();
            // For Speedo Shine devices, swim sessions are copied into the import log before any
            // activity check.
            boolean isSpeedoShine = mCurrentSession.getDevice().getPedometer().isSpeedoShine();
            if (isSpeedoShine) {
                mCurrentSession.importDataLog.copySwimSessions(shineSyncData.mSwimSessions);
            }
            // Today's points are captured before the build, so the import log can show both the
            // before and after values.
            syncLogBeforeCalculation();

            // Daily records are built only when the merged result has activities; otherwise only
            // the before and after logging runs.
            if (null != shineSyncData && CollectionUtils.isNotEmpty(shineSyncData.mActivities)) {
                boolean supportActivityTagging = DeviceUtils.supportActivityTagging(device);
                boolean supportStream = device.isStreamingSupported();
                // Flash devices drop their session events when they do not support activity
                // tagging, and their data is built with the Flash builder.
                if (DeviceIdentifyUtils.isFlash(device.getSerialNumber())) {
                    if (CollectionUtils.isNotEmpty(shineSyncData.mSessionEvents) && !supportActivityTagging) {
                        // Device does not support activity tagging, so ignore tags
                        log("Device do not support activity tagging, tags: " + shineSyncData.mSessionEvents.size());
                        shineSyncData.mSessionEvents.clear();
                    }
                    DailyUserDataBuilder.getInstance().buildDailyUserDataForFlash(mCurrentSession.getStartTime(),
                            shineSyncData, device.getSerialNumber(), mCurrentSession.importDataLog);
                } else {
                    // Other devices drop tap-event summaries only when they support neither
                    // tagging nor streaming. Whatever remains is handed to the device before the
                    // Shine builder runs.
                    if (CollectionUtils.isNotEmpty(shineSyncData.mTapEventSummarys) && !supportActivityTagging && !supportStream) {
                        // Device supports neither activity tagging nor streaming, so ignore tags
                        log("Device do not support activity tagging and streaming, tags: " +
                                shineSyncData.mTapEventSummarys.size());
                        shineSyncData.mTapEventSummarys.clear();
                    }

                    mCurrentSession.getDevice().handleSyncedTapEvents(shineSyncData.mTapEventSummarys);
                    DailyUserDataBuilder.getInstance().buildDailyUserDataForShine(mCurrentSession.getStartTime(),
                            shineSyncData, device.getSerialNumber(), mCurrentSession.importDataLog);
                }
            }
            syncLogAfterCalculation(shineSyncData);
        }

        private void syncLogBeforeCalculation() {
            // Looks up today's ActivityDay in the database; when there is no row, the pre-sync
            // value is 0.
            DayRange todayRange = PrometheusUtils.TODAY;
            ActivityDay todayActivityDayInDb = ActivityDayQueryManager.getInstance().findActivityDayByDay(
                    todayRange.day);
            int preSyncActivityPoint = 0;
            if (todayActivityDayInDb != null) {
                preSyncActivityPoint = todayActivityDayInDb.getPoints();
            }
            mCurrentSession.logPreSyncActivityPoints(preSyncActivityPoint);
            // setTodayPoints also seeds the value that GettingConfigState later writes to the
            // device, so it holds the pre-sync points if the build imports nothing.
            mCurrentSession.setTodayPoints(preSyncActivityPoint);
            log("Today's points before sync: " + preSyncActivityPoint);
            mCurrentSession.importDataLog.date = todayRange.day;
            mCurrentSession.importDataLog.preSync = preSyncActivityPoint;
        }

        private void syncLogAfterCalculation(SyncResult shineSyncResult) {
            int todayActivityPoint = 0;
            int todayStep = 0;
            DayRange todayRange = PrometheusUtils.TODAY;
            ActivityDay todayActivityDayInDb = ActivityDayQueryManager.getInstance().findActivityDayByDay(
                    todayRange.day);
            if (todayActivityDayInDb != null) {
                todayActivityPoint = todayActivityDayInDb.getPoints();
            }
            if (todayActivityDayInDb != null) {
                todayStep = todayActivityDayInDb.getSteps();
            }

            // The session's today points are replaced only when activities were imported. postSync
            // is recorded either way, and it is 0 when today has no row.
            if (CollectionUtils.isEmpty(shineSyncResult.mActivities)) {
                log("Save synced data. Nothing to import");
            } else {
                log("Today's points after sync: " + todayActivityPoint);
                log("Today's steps after Sync: " + todayStep);
                mCurrentSession.setTodayPoints(todayActivityPoint);
            }
            mCurrentSession.importDataLog.postSync = todayActivityPoint;
        }
    }

    /**
     * Hands the read data to SyncedDataCalculationTask and chooses the next state once the task
     * finishes.
     */
    class SavingActivityDataState extends BleState {
        @Override
        public boolean onEnter() {
            // Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, and
            // onPostExecute runs back on the main thread.
            new SyncedDataCalculationTask(mCurrentSession.activityData) {
                @Override
                protected void onPostExecute(Void aVoid) {
                    // Uploads start right away, and a server refresh is scheduled after the
                    // latency factor converted from seconds to milliseconds: a latency of 5 gives
                    // 5000 ms.
                    SyncDataUploader.getInstance().startUploadAllData();
                    int delay = FactorManager.readAutoRefreshFactorsFromPreferences().getLatency() * 1000;
                    fetchDataFromServerDelayed(delay);
                    // If the device is still connected, the settings chain follows; otherwise only
                    // the pedometer update remains.
                    if (mCurrentSession.isConnected()) {
                        gotoState(new GettingConfigState());
                    } else {
                        startUpdatePedometer();
                    }
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }

        void fetchDataFromServerDelayed(int delay) {
            MLog.i(TAG, "Fetch data from server delayed " + delay);
            // The delayed runnable reloads home data from today, the pedometer and the profile
            // data.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MLog.i(TAG, "Start fetch data from server after sync");
                    HomeDataLoader.getInstance().refreshDataFromToday();
                    DataLoader.sharedInstance().fireLoadPedometerAfterSync();
                    ProfileDataLoader.getDefault().loadProfileData();
                }
            }, delay);
        }

        @Override
        public int getTimeout() {
            // The calculation may take any time, so the timeout and disconnect handlers do nothing
            // and the task's callback picks the next state.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            return true;
        }
    }

    class GettingActivityDataState extends BleState {
        @Override
        public boolean onEnter() {
            // Cleared on entry so that results from an earlier attempt cannot be saved as this
            // read's data.
            mCurrentSession.activityData = null;
            mBleAdapter.startSyncing();
            return true;
        }

        @Override
        public boolean handleOnDataReadProgressUpdate(float progress) {
            // Each progress update gives the read another 10 s. Once all data has arrived, up to
            // 30 s is allowed for the completion callback, and a hardware log extends the timer by
            // 10 s.
            restartTimer(10000);
            return true;
        }

        @Override
        public boolean handleOnDataAllRead(List<SyncResult> data) {
            // Storing the data here is what makes hasActivities true in the completion, timeout
            // and disconnect handlers.
            mCurrentSession.activityData = data;
            restartTimer(30000);
            return true;
        }

        @Override
        public boolean handleOnHardwareLogRead(byte[] log) {
            mCurrentSession.hardwareLog = log;
            restartTimer(10000);
            return true;
        }

        /**
         * Activity data that was read is saved even if reading did not succeed
         */
        @Override
        public boolean handleOnDataReadCompleted(boolean success) {
            // If data arrived but the completion reports failure, the data is still saved. With no
            // data, success goes straight to reading the configuration and failure stops the run
            // with 91.
            if (hasActivities()) {
                saveActivities();
            } else {
                if (success) {
                    gotoState(new GettingConfigState());
                } else {
                    stop(91);
                }
            }
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // A timeout or disconnect after data arrived also moves on to saving, where the
            // connection check chooses between the settings chain and the pedometer update.
            if (hasActivities()) {
                saveActivities();
            } else {
                stop(99);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (hasActivities()) {
                saveActivities();
            } else {
                stop(601);
            }
            return true;
        }

        private boolean hasActivities() {
            // Only null is checked here, so an empty list still counts and leads to saving.
            return mCurrentSession.activityData != null;
        }

        private void saveActivities() {
            gotoState(new SavingActivityDataState());
        }
    }

    class GettingConfigState extends BleState {
        /**
         * True while the mapping-type read is pending, so that a timeout reports 229 instead of
         * 109.
         */
        private boolean mGettingMappingType;

        @Override
        public boolean onEnter() {
            // Firmware whose tagging gesture conflicts needs the mapping type read before the
            // configuration; other firmware reads the configuration right away.
            boolean isFwConflicted = mCurrentSession.getDevice().getFirmwareVersion().isTaggingGestureConflicting();
            if (isFwConflicted) {
                log("Get mapping type first");
                mBleAdapter.startGettingMappingType();
                mGettingMappingType = true;
            } else {
                mBleAdapter.startGettingDeviceConfiguration();
            }

            return true;
        }

        @Override
        public boolean handleOnGettingMappingTypeCompleted(boolean success, Hashtable<ShineProperty, Object> table) {
            if (success) {
                // The triple-tap flag is cached as true only when the mapping type value equals 2.
                // A failed read leaves the cache untouched, and the flow still moves on.
                MappingType mappingType = (MappingType) table.get(ShineProperty.MAPPING_TYPE);
                byte mappingTypeInteger = mappingType.getValue();
                DeviceCacheManager.getInstance().setTripleTapMappedToActivityTagging(
                        mCurrentSession.getDevice().getSerialNumber(), mappingTypeInteger == 2);
                log("Get mapping type success: " + mappingTypeInteger);
            } else {
                log("Get mapping type failed");
            }

            mGettingMappingType = false;
            // The timer is restarted so the configuration read gets a full timeout of its own.
            restartTimer(getTimeout());
            mBleAdapter.startGettingDeviceConfiguration();
            return true;
        }

        @Override
        public boolean handleOnGetConfigurationCompleted(boolean success,
                                                         Hashtable<ShineProperty, Object> table) {
            Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
            // Stays -1 when the read fails, which setDeviceConfiguration treats as having no
            // device value.
            int pointInDevice = -1;
            if (success) {
                ConfigurationSession session = (ConfigurationSession) table.get(
                        ShineProperty.SHINE_CONFIGURATION_SESSION);
                ShineConfiguration shineConfiguration = session.mShineConfiguration;
                pointInDevice = (int) shineConfiguration.mActivityPoint;
                log("Device config: point=" + pointInDevice + ", battery=" + shineConfiguration.mBatteryLevel +
                        ", clockState=" + shineConfiguration.mClockState +
                        ", goal=" + shineConfiguration.mGoalValue);
                // Only the battery level is kept from the device's configuration; goal, clock and
                // points are written back from app data.
                pedometer.setBatteryLevel(shineConfiguration.mBatteryLevel);
                pedometer.saveOrUpdate();
            }
            setDeviceConfiguration(pedometer, pointInDevice);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // When failures are ignored, the run skips to the pedometer update without a failure
            // code. Otherwise it stops with the code that matches the pending read.
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(mGettingMappingType ? 229
                        : 109);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        private void setDeviceConfiguration(Pedometer pedometer, int pointInDevice) {
            // newPoints is the session's today points, set during the data calculation.
            long newPoints = mCurrentSession.getTodayPoints();
            ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(PrometheusUtils.TODAY.day);
            ShineConfiguration shineConfiguration = buildShineConfig(pedometer, newPoints, activityDay);
            mCurrentSession.logAccumulatedPoint((int) shineConfiguration.mActivityPoint);
            mCurrentSession.logDevicePoint(pointInDevice);
            // Example with calculated 300 and goal 1000: a device value of 450 is above 0, below
            // 2000 and above 300, so 450 is written back. A device value of 2500 or -1 keeps 300.
            // The 2L makes the doubled goal a long.
            if (pointInDevice > 0 && pointInDevice < shineConfiguration.mGoalValue * 2L &&
                    pointInDevice > shineConfiguration.mActivityPoint) {
                // The device shows more points than calculated (but less than twice the goal),
                // so keep the device's points
                UserEventManager.sharedInstance().trackIssue("StrategyDisplayProgress",
                        "calculated point=" + shineConfiguration.mActivityPoint + ", point in device=" + pointInDevice);
                shineConfiguration.mActivityPoint = pointInDevice;
            }
            shineConfiguration.mActivityTaggingState = 0; // Reset activity tagging state
            gotoState(new SettingConfigState(shineConfiguration));
        }

        private ShineConfiguration buildShineConfig(Pedometer pedometer, long newPoints,
                                                    ActivityDay activityDay) {
            ShineConfiguration config = new ShineConfiguration();

            Settings settings = SettingsService.getInstance().getLastSettings();
            // The goal comes from the last saved settings and the clock state from the pedometer.
            // The triple-tap value is 1 only when the bookmark state is on.
            config.mGoalValue = settings.getActivityGoal();
            config.mClockState = (byte) pedometer.getClockState();
            config.mTripleTapState = BookmarkState.isBookmarkOn(pedometer.getBookmarkState()) ?
                    (byte) 1 : (byte) 0;
            // A negative session value falls back to today's stored points, and to 0 when no
            // ActivityDay exists.
            if (newPoints >= 0) {
                config.mActivityPoint = newPoints;
            } else if (activityDay != null) {
                config.mActivityPoint = activityDay.getPoints();
            } else {
                config.mActivityPoint = 0;
            }

            log("Set shine config: clockState: " + config.mClockState + ", bookmarkState: " +
                    config.mTripleTapState + ", goalValue: " + config.mGoalValue + ", point: " +
                    config.mActivityPoint);
            return config;
        }
    }

    /**
     * Writes the built configuration. Success or an ignored failure moves on to alarms; otherwise
     * retryOrFatal decides with 111.
     */
    class SettingConfigState extends TwoShotState {
        private ShineConfiguration mShineConfiguration;

        public SettingConfigState(ShineConfiguration config) {
            mShineConfiguration = config;
        }

        @Override
        public boolean onEnter() {
            mBleAdapter.startSettingDeviceConfig(mShineConfiguration);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Timeout and disconnect here go to the pedometer update without adding a failure code
            // when failures are ignored.
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(119);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleOnSetConfigurationCompleted(boolean success) {
            if (success || ignoreSettingConfigurationsFailure()) {
                gotoState(new SettingAlarmState());
            } else {
                retryOrFatal(111);
            }
            return true;
        }
    }

    class SettingAlarmState extends TwoShotState {
        @Override
        public boolean onEnter() {
            // The alarm work is posted to the front of the handler queue instead of running inside
            // onEnter, so it runs as the next handler message.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setAlarmIfSupported();
                }
            });
            return true;
        }

        private void setAlarmIfSupported() {
            final boolean supportAlarm = mCurrentSession
                    .getDevice().supportSettingsElement(SettingsElement.ALARM);
            // Alarms are looked up by the pedometer's server id and sent through setAlarms. A
            // device without alarm support goes straight to notifications.
            if (supportAlarm) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                List<Alarm> alarms = AlarmManager.getInstance().getAlarmsOfSpecifiedPedometer(
                        pedometer.getServerId());
                setAlarms(alarms);
            } else {
                log("Alarm not supported, skip");
                startSetNotification();
            }
        }

        @Override
        public boolean handleTimeout() {
            // When failures are ignored, 129 is kept on the session and the run jumps to the
            // pedometer update. This skips the notification, nudge and lap-counting steps.
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(129);
                startUpdatePedometer();
            } else {
                stop(129);
            }
            return true;
        }

        @Override
        public boolean handleOnClearAllAlarmsCompleted(boolean success) {
            // Clearing all alarms and setting a single alarm both finish this step, so either
            // callback moves on to notifications.
            if (success || ignoreSettingConfigurationsFailure()) {
                startSetNotification();
            } else {
                retryOrFatal(126);
            }
            return true;
        }

        @Override
        public boolean handleOnSettingSingleAlarmCompleted(boolean success) {
            if (success || ignoreSettingConfigurationsFailure()) {
                startSetNotification();
            } else {
                retryOrFatal(125);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        private void startSetNotification() {
            gotoState(new SettingNotificationState());
        }
    }

    class SettingNotificationState extends TwoShotState {
        @Override
        public boolean onEnter() {
            // Posted to the front of the handler queue, as in the alarm step.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setNotificationIfSupported();
                }
            });
            return true;
        }

        @Override
        public boolean handleTimeout() {
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(139);
                startUpdatePedometer();
            } else {
                stop(139);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleOnEnablingCallTextNotificationCompleted(boolean success) {
            // Enable and disable completions lead to the same next step; only the retry code
            // differs, 135 or 136.
            if (success || ignoreSettingConfigurationsFailure()) {
                startSetInactiveNudge();
            } else {
                retryOrFatal(135);
            }
            return true;
        }

        @Override
        public boolean handleOnDisableCallTextNotificationCompleted(boolean success) {
            if (success || ignoreSettingConfigurationsFailure()) {
                startSetInactiveNudge();
            } else {
                retryOrFatal(136);
            }
            return true;
        }

        private void setNotificationIfSupported() {
            final boolean supportNotification = mCurrentSession.getDevice()
                    .supportSettingsElement(SettingsElement.NOTIFICATION);
            if (supportNotification) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                // The pedometer's callAlert flag picks enable or disable, and the matching
                // completion callback above continues the chain.
                mBleAdapter.setCallTextNotificationEnabled(pedometer.callAlert);
                log((pedometer.callAlert ? "Enable" : "Disable") + "notification");
            } else {
                log("Notification not supported, skip");
                startSetInactiveNudge();
            }
        }

        private void startSetInactiveNudge() {
            gotoState(new SettingInactiveNudgeState());
        }
    }

    class SettingInactiveNudgeState extends TwoShotState {

        @Override
        public boolean onEnter() {
            // Posted to the front of the handler queue, as in the alarm and notification steps.
            mHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setInactiveNudgeIfSupported();
                }
            });
            return true;
        }

        private void setInactiveNudgeIfSupported() {
            final boolean support = mCurrentSession.getDevice()
                    .supportSettingsElement(SettingsElement.MOVE);
            if (support) {
                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                // Sends the inactivity alert flag together with the start offset, end offset and
                // gap fields as stored on the pedometer.
                mBleAdapter.setInactiveNudge(pedometer.inactiveAlert, pedometer.startOffsetSecs,
                        pedometer.endOffsetSecs, pedometer.gapSecs);
            } else {
                log("Inactive nudge not supported, skip");
                goToNextState();
            }
        }

        @Override
        public boolean handleTimeout() {
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(149);
                startUpdatePedometer();
            } else {
                stop(149);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleOnSetInactiveNudgeCompleted(boolean success) {
            if (success || ignoreSettingConfigurationsFailure()) {
                goToNextState();
            } else {
                retryOrFatal(141);
            }
            return true;
        }

        /**
         * Lap counting supported with bookmark on goes straight to the activity type. Firmware
         * with licensed lap counting checks the license first. All others go to the pedometer
         * update.
         */
        private void goToNextState() {
            Device device = mCurrentSession.getDevice();
            if (device.supportSettingsElement(SettingsElement.LAP_COUNTING) &&
                    BookmarkState.isBookmarkOn(device.getBookmarkState())) {
                gotoState(new SetActivityTypeState());
            } else if (device.getFirmwareVersion().supportLicensedLapCounting()) {
                gotoState(new GetLapCountingLicenseState());
            } else {
                startUpdatePedometer();
            }
        }
    }

    /**
     * Writes the activity type from the current settings. Any reply then ends in the pedometer
     * update, with 241 added when the write failed.
     */
    private class SetActivityTypeState extends BleState {
        @Override
        public boolean onEnter() {
            ActivityType activityType = Settings.currentSettings().getSdkActivityType();
            log("activityType: " + activityType);
            mBleAdapter.setActivityType(activityType);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(249);
                startUpdatePedometer();
            } else {
                stop(249);
            }
            return false;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleOnSetActivityType(boolean success) {
            if (!success) {
                mCurrentSession.addFailureCode(241);
            }
            startUpdatePedometer();
            return true;
        }
    }

    /**
     * Reads the device's lap-counting status, stores the used trial count and decides whether a
     * license must be fetched.
     */
    private class GetLapCountingLicenseState extends TwoShotState {

        @Override
        public boolean onEnter() {
            mBleAdapter.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleTimeout() {
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(199);
                startUpdatePedometer();
            } else {
                stop(199);
            }
            return true;
        }

        @Override
        public boolean handleOnGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> table) {
            String serialNumber = mCurrentSession.getDevice().getSerialNumber();
            if (success) {
                ShineLapCountingStatus status = (ShineLapCountingStatus) table.get(
                        ShineProperty.LAP_COUNTING_STATUS);
                MLog.i(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, " +
                                "countDownTime=%d, ", status.getLicenseStatus(), status.getTrialCounter(),
                        status.getLapCountingMode(), status.getTimeout()));
                LapCountingManager.getInstance().setUsedFreeTrialCount(
                        serialNumber, status.getTrialCounter());
                // A license status value of 0 sends the flow to the server for a license. Any
                // other value marks the license as applied and goes on to the activity type.
                if (status.getLicenseStatus().getValue() == 0) {
                    gotoState(new GetLapCountingLicenseOnServerState());
                } else {
                    LapCountingManager.getInstance().setLicenseStateAsApplied(serialNumber);
                    gotoState(new SetActivityTypeState());
                }
            } else {
                // A failed status read is not fatal: 191 is recorded and the activity type is
                // still set.
                mCurrentSession.addFailureCode(191);
                gotoState(new SetActivityTypeState());
            }
            return true;
        }
    }

    private class GetLapCountingLicenseOnServerState extends TwoShotState {

        @Override
        public boolean onEnter() {
            final Device device = mCurrentSession.getDevice();
            final String serialNumber = device.getSerialNumber();
            // Devices whose license is free ask the server to generate one; other devices fetch
            // their stored licenses.
            if (device.isLapCountingLicenseFree()) {
                APIClient.LicenseApi.generateLicense(serialNumber, 1, new RequestListener<GetLicenseRequest>() {
                    @Override
                    public void onResponse(GetLicenseRequest response) {
                        // A reply is acted on only while this state is still current, so a reply
                        // that arrives after the flow has moved on is dropped.
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            if (TextUtils.isEmpty(response.license)) {
                                log("license empty!");
                                gotoState(new SetActivityTypeState());
                            } else {
                                log("license generated on server: " + response.license);
                                gotoState(new ApplyLapCountingLicenseState(response.license));
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            log("generate License error");
                            mCurrentSession.addFailureCode(501);
                            gotoState(new SetActivityTypeState());
                        }
                    }
                });
            } else {
                APIClient.LicenseApi.getLicense(serialNumber, new RequestListener<GetLicenseRequest>() {
                    @Override
                    public void onResponse(GetLicenseRequest response) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            // The first feature with itemType 1 and a non-empty license is
                            // applied. If none matches, the flow goes on to the activity type
                            // without a license.
                            for (FeatureLicense feature : response.features) {
                                if (1 == feature.itemType) {
                                    if (TextUtils.isEmpty(feature.license)) {
                                        log("license empty!");
                                    } else {
                                        log("found license on server: " + feature.license);
                                        gotoState(new ApplyLapCountingLicenseState(feature.license));
                                        return;
                                    }
                                }
                            }
                            gotoState(new SetActivityTypeState());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            log("get License error");
                            // A server error records 501 and continues, so a network failure does
                            // not end the sync.
                            mCurrentSession.addFailureCode(501);
                            gotoState(new SetActivityTypeState());
                        }
                    }
                });
            }
            return true;
        }

        @Override
        public int getTimeout() {
            // The state waits on the server with no device timeout; the isCurrentState checks
            // cover replies that come late.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return false;
        }
    }

    private class ApplyLapCountingLicenseState extends TwoShotState {
        private String mLicense;

        private ApplyLapCountingLicenseState(String license) {
            mLicense = license;
        }

        @Override
        public boolean onEnter() {
            // The license state is set to pending before the bytes are written, and the follow-up
            // status read may then mark it applied.
            LapCountingManager.getInstance().setLicenseStateAsPending(
                    mCurrentSession.getDevice().getSerialNumber());
            // The license string is turned into bytes with ConvertUtils before being sent.
            mBleAdapter.setLapCountingLicense(ConvertUtils.stringToBytes(mLicense));
            return true;
        }

        @Override
        public boolean handleTimeout() {
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(219);
                startUpdatePedometer();
            } else {
                stop(219);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleOnSetLapCountingLicense(boolean success) {
            if (success) {
                // Success is confirmed by reading the status again. A failed write records 211 and
                // continues to the activity type.
                gotoState(new GetLapCountingLicenseAfterApplyState());
            } else {
                mCurrentSession.addFailureCode(211);
                gotoState(new SetActivityTypeState());
            }
            return true;
        }
    }

    private class GetLapCountingLicenseAfterApplyState extends TwoShotState {

        @Override
        public boolean onEnter() {
            mBleAdapter.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            if (ignoreSettingConfigurationsFailure()) {
                // When failures are ignored, a disconnect in this state also records 191 before
                // the pedometer update.
                mCurrentSession.addFailureCode(191);
                startUpdatePedometer();
            } else {
                stop(601);
            }
            return true;
        }

        @Override
        public boolean handleTimeout() {
            if (ignoreSettingConfigurationsFailure()) {
                mCurrentSession.addFailureCode(199);
                startUpdatePedometer();
            } else {
                stop(199);
            }
            return true;
        }

        @Override
        public boolean handleOnGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> table) {
            String serialNumber = mCurrentSession.getDevice().getSerialNumber();
            if (success) {
                ShineLapCountingStatus status = (ShineLapCountingStatus) table.get(
                        ShineProperty.LAP_COUNTING_STATUS);
                MLog.i(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, " +
                                "countDownTime=%d, ", status.getLicenseStatus(), status.getTrialCounter(),
                        status.getLapCountingMode(), status.getTimeout()));
                LapCountingManager.getInstance().setUsedFreeTrialCount(
                        serialNumber, status.getTrialCounter());
                // A value of 1 marks the license applied and a value of 0 records 211; any other
                // value changes nothing. In every case the activity type is set next.
                if (status.getLicenseStatus().getValue() == 1) {
                    LapCountingManager.getInstance().setLicenseStateAsApplied(serialNumber);
                }
                if (status.getLicenseStatus().getValue() == 0) {
                    mCurrentSession.addFailureCode(211);
                }
            } else {
                mCurrentSession.addFailureCode(191);
            }
            gotoState(new SetActivityTypeState());
            return true;
        }
    }

    /**
     * Writes the connection parameters that FactorManager builds from the device's stored
     * ConnectionParams.
     */
    class SettingConnectionParametersState extends BleState {
        @Override
        public boolean onEnter() {
            Device device = mCurrentSession.getDevice();
            ConnectionParams params = device.getConnectionParams();
            log(FactorManager.stringOf(params));
            ShineConnectionParameters shineParams = FactorManager.buildParams(params);
            mBleAdapter.startSettingConnectionParams(shineParams);
            return true;
        }

        @Override
        public int getTimeout() {
            // The parameter write gets 15 s, and a timeout stops the run with 81.
            return 15000;
        }

        @Override
        public boolean handleTimeout() {
            stop(81);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleOnSetConnectionParameterCompleted(boolean success) {
            // The success flag is not checked here; the data read starts whether or not the
            // parameters were accepted.
            startGetActivityData();
            return true;
        }

        private void startGetActivityData() {
            gotoState(new GettingActivityDataState());
        }
    }

    class ConfirmingTagOutState extends BleState {
        @Override
        public boolean onEnter() {
            // With the UI visible, the user is asked whether to continue while the device is
            // tagged in. Positive restarts at connection parameters, and negative stops with 2.
            if (mUserInput.isUserVisible()) {
                mUserInput.confirm(
                        getContext().getString(R.string.alert_ignore_tagin_title,
                                mCurrentSession.getDevice().getAlias()),
                        getContext().getString(R.string.ignore_tagin),
                        new UserInput.ConfirmCallback() {
                            @Override
                            public void onPositive() {
                                log("User confirm to continue syncing");
                                gotoState(new SettingConnectionParametersState());
                            }

                            @Override
                            public void onNegative() {
                                log("User confirm to terminate syncing");
                                stop(2);
                            }
                        });
            } else {
                // Without a visible UI, the stop is posted to the front of the queue instead of
                // being called inside onEnter, and it counts as a no.
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        log("App UI not visible, consider as user said NO");
                        stop(2);
                    }
                });
            }
            return true;
        }

        @Override
        public void onExit() {
            // Any open dialog is cancelled on exit, so a timeout or disconnect leaves no prompt
            // behind.
            mUserInput.cancelConfirm();
        }

        @Override
        public int getTimeout() {
            // The user has 30 s to answer; no answer stops with 2, the same as declining.
            return 30000;
        }

        @Override
        public boolean handleTimeout() {
            stop(2);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }
    }

    /**
     * Reads the configuration only to check the tagging state, then continues at connection
     * parameters, possibly after asking the user.
     */
    class GettingConfigCheckTagStatusState extends TwoShotState {
        @Override
        public boolean onEnter() {
            mBleAdapter.startGettingDeviceConfiguration();
            return true;
        }

        @Override
        public boolean handleOnGetConfigurationCompleted(boolean success,
                                                         Hashtable<ShineProperty, Object> table) {
            if (success) {
                ConfigurationSession session = (ConfigurationSession) table.get(
                        ShineProperty.SHINE_CONFIGURATION_SESSION);
                ShineConfiguration shineConfiguration = session.mShineConfiguration;
                // Tagging state 1 means tagged in. Saving-data syncs carry on, while other types
                // ask the user first.
                byte activityTaggingState = shineConfiguration.mActivityTaggingState;
                if (activityTaggingState == 1) {
                    log("Device currently TAGGED IN");
                    if (ignoreTaggedInDirectly()) {
                        log("Ignore TAGGED IN directly");
                        gotoState(new SettingConnectionParametersState());
                    } else {
                        log("Ask user whether continue to sync");
                        gotoState(new ConfirmingTagOutState());
                    }
                } else {
                    log("Device currently not TAGGED IN");
                    gotoState(new SettingConnectionParametersState());
                }
            } else {
                // A failed read goes to retryOrFatal with 101, while a timeout here stops at once
                // with 109.
                retryOrFatal(101);
            }
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(109);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }
    }
}
