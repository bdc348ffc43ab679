package com.obladex.prometheus.communite.ble;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evlaria.ble.setting.flashlink.FlashButtonMode;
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
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.device.GetShineStatusRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.lapcounting.GetLicenseRequest;
import com.obladex.prometheus.api.request.link.ButtonRequest;
import com.obladex.prometheus.app.PrometheusBuild;
import com.obladex.prometheus.common.enums.BookmarkState;
import com.obladex.prometheus.common.enums.DeviceLinkingStatus;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.ConvertUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SecondTimeZoneUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.communite.CommunicateManager;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.communite.Communicator;
import com.obladex.prometheus.communite.UserInput;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.device.config.button.ButtonConfig;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.service.LapCountingManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;
import com.obladex.prometheus.service.SettingsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The session type parameter makes mCurrentSession a LinkSession, so every state below can read
 * and write the link-specific flags and the client.
 */
public class LinkCommunicator extends BleCommunicator<LinkCommunicator.LinkSession> {

    /**
     * One candidate found while scanning, pairing the app-side Device built from the serial number
     * with the SDK device used to connect. The constructor is private, so only the scanning state
     * creates these. The same object is handed to the client, so later RSSI updates show up in it.
     */
    public static class ScannedItem {
        public Device device;
        public ShineDevice sdkDevice;
        public int rssi;
        /**
         * Raw ownership result from the server; it is filled only once the status request answers,
         * just before the item is offered to the client.
         */
        public int linkingStatus;
        /**
         * True only when the server's duplicated field equals 1.
         */
        public boolean isDuplicated;

        private ScannedItem(Device device, ShineDevice sdkDevice, int rssi) {
            this.device = device;
            this.sdkDevice = sdkDevice;
            this.rssi = rssi;
        }
    }

    /**
     * Per-run state shared by all link states: which device is current at link time, whether the
     * new one should replace it, and how many OTA attempts have failed.
     */
    static class LinkSession extends BleSession {
        /**
         * The account's current device at the time of linking; CheckingCurrentDeviceState sets it,
         * and it stays null when there is no current device or when the profile is in standalone
         * mode.
         */
        public Device currentDevice;
        /**
         * Decides whether the new pedometer is created as current and whether DeviceManager is
         * told about an added or switched device; it starts false and only the current-device and
         * confirmation states change it.
         */
        public boolean linkAsCurrent;
        /**
         * Set only when there is no current device but the profile has standalone; the
         * confirmation dialogs then pass null instead of a pedometer when building the device
         * name.
         */
        public boolean inStandaloneMode;
        /**
         * Receiver of progress callbacks, assigned in onStart.
         */
        public LinkClient client;

        /**
         * With the pre-increment in canRetryOta, the 1st to 14th failures allow a retry and the
         * 15th does not, so at most 15 OTA attempts are made.
         */
        private static final int MAX_OTA_TRIES = 15;

        private int mOtaRetries;

        public LinkSession(CommunicateMode mode) {
            super(mode);
        }

        /**
         * Counts a failed attempt as a side effect and then reports whether another attempt is
         * allowed; call it once per failure, or the count drifts. For example, after the third
         * failure mOtaRetries becomes 3, and 3 < 15 returns true.
         */
        public boolean canRetryOta() {
            mOtaRetries++;
            return mOtaRetries < MAX_OTA_TRIES;
        }

        /**
         * Number of failed OTA attempts so far; OtaingState logs this plus one as the current try
         * number.
         */
        public int getOtaRetries() {
            return mOtaRetries;
        }

        /**
         * True once any OTA attempt has failed. After that, OtaingState resets the progress
         * instead of firing onOtaStart again, and a reconnect returns to the firmware check
         * instead of moving on.
         */
        public boolean isRetryingOta() {
            return mOtaRetries > 0;
        }
    }

    /**
     * Callback base for the UI; every callback defaults to doing nothing. The final methods
     * forward to the communicator stored in onStart and cleared in onStop, so they work only while
     * a run is active.
     */
    public abstract static class LinkClient {
        private LinkCommunicator mCommunicator;

        public void onDeviceScanned(ScannedItem scannedItem) {}
        public void onRetryScanning(int retryTimes) {}
        public void onScanningFinish() {}
        public void onOtaSkip() {}
        public void onOtaStart() {}
        public void onOtaProgressUpdate(float progress) {}
        public void onOtaEnd(boolean success) {}
        /**
         * Called from onStop with the run's failure code; CreatePedometerState ends a successful
         * run with 0.
         */
        public void onLinkResult(int failureCode) {}

        /**
         * Meant to be called after the client has seen the item in onDeviceScanned. It replaces
         * the session's device with the one built for the scanned serial and starts connecting,
         * which also makes the scanning state's onExit stop the scan.
         */
        public final void startLink(ScannedItem scannedItem) {
            mCommunicator.getCurrentSession().setDevice(scannedItem.device);
            mCommunicator.startConnect(scannedItem.sdkDevice);
        }

        /**
         * Ends the run with failure code 2 through the same stop path as any other failure, so
         * onLinkResult still fires.
         */
        public final void cancelLink() {
            mCommunicator.cancelLink();
        }

        public final void stopLink(int failureCode) {
            mCommunicator.stop(failureCode);
        }
    }

    private static final String TAG = LinkCommunicator.class.getSimpleName();

    /**
     * The adapter is built here right after the base constructor; initBleAdapter replaces
     * mBleAdapter on each call.
     */
    public LinkCommunicator(Context context) {
        super(context);
        initBleAdapter(context);
    }

    @Override
    public void initBleAdapter(Context context) {
        // The communicator is passed for each of the four arguments after the context, so all
        // adapter events come back to this class.
        mBleAdapter = new BleAdapter(context, this, this, this, this);
    }

    @Override
    public void initBleCallback(Context context) {

    }

    @Override
    protected LinkSession createSession(Object... params) {
        return new LinkSession(CommunicateMode.LINK);
    }

    @Override
    protected boolean onStart(Object... params) {
        if (params.length == 0 || !(params[0] instanceof Device)) {
            throw new RuntimeException("Please specify a device.");
        }

        if (params.length != 2 || !(params[1] instanceof LinkClient)) {
            throw new RuntimeException("Please specify a LinkClient");
        }

        mCurrentSession.setDevice((Device) params[0]);
        mCurrentSession.client = (LinkClient) params[1];
        mCurrentSession.client.mCommunicator = this;

        closeShineProfile();

        gotoState(new ScanningDeviceState());

        return true;
    }

    @Override
    protected void onStop(int failureCode) {
        super.onStop(failureCode);
        mCurrentSession.client.onLinkResult(failureCode);
        mCurrentSession.client.mCommunicator = null;
    }

    @Override
    protected void onPostStop(int failureCode) {
        super.onPostStop(failureCode);

        if (failureCode != 0) {
            log("Close profile in failure case");
            mBleAdapter.close();
        }
    }

    @Override
    protected boolean shouldUploadLog() {
        return true;
    }

    /**
     * Saves the MAC address in the device_cache preferences under a key built as mac_address
     * followed by the serial number, so each serial keeps its own entry. It then moves to
     * connecting.
     */
    void startConnect(ShineDevice sdkDevice) {
        mCurrentSession.setSdkDevice(sdkDevice);
        SharedPreferencesUtils.sharedInstance().saveInfo("device_cache", "mac_address"
                + sdkDevice.getSerialNumber(), sdkDevice.getAddress());
        gotoState(new ConnectingState());
    }

    void cancelLink() {
        stop(2);
    }

    /**
     * Shared branch used after the settings steps: devices with a button settings element go
     * through unmapping and default mappings, and all others go straight to creating the
     * pedometer.
     */
    private void cleanUpButtonIfSupported() {
        if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.BUTTON)) {
            gotoState(new UnmapAllEventsState());
        } else {
            gotoState(new CreatePedometerState());
        }
    }

    /**
     * HID is tried only when the build supports it and the pedometer passes one of the two model
     * checks; otherwise the run goes directly to pedometer creation.
     */
    private void startHidIfSupported() {
        Pedometer pedometer = mCurrentSession.getDevice().getPedometer();

        if (PrometheusBuild.isHidSupported() && (pedometer.isCommand() || pedometer.isSwarovskiShine())) {
            gotoState(new GetHidConnectionState());
        } else {
            gotoState(new CreatePedometerState());
        }
    }

    /**
     * Collects candidates for up to 20 seconds per scan window. Devices already linked to this
     * account and serials the session's device rejects are dropped. Each new serial triggers one
     * ownership request, and a device reaches the client only after the server answers for it.
     */
    class ScanningDeviceState extends BleState {
        /**
         * Allows one retry, so an empty result ends the run after two 20-second windows.
         */
        private static final int MAX_RETRY_TIMES = 1;
        private int mRetryTimes;

        /**
         * Serials of pedometers already present on the server for this account; adverts from them
         * are ignored.
         */
        private List<String> mLinkedCurrentSerialNumbers = new ArrayList<>();

        /**
         * Items that have an ownership answer and have been offered to the client, each serial at
         * most once; the timeout checks whether this list is empty.
         */
        protected List<ScannedItem> mAvailableItems = new ArrayList<>();
        /**
         * Every accepted serial seen in the current window, keyed by serial so repeated adverts
         * update the RSSI instead of sending another request.
         */
        private Map<String, ScannedItem> mScannedItems = new HashMap<>();

        /**
         * The serial filter is built before scanning so the first adverts are already filtered. On
         * a scan start failure, stop is posted to the front of the queue, so it runs after onEnter
         * returns but ahead of other pending work.
         */
        @Override
        public boolean onEnter() {
            collectLinkedCurrentSerialNumbers();

            if (!mBleAdapter.startScanning()) {
                log("Start scanning failed");
                mHandler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        stop(15);
                    }
                });
            }
            return true;
        }

        private void collectLinkedCurrentSerialNumbers() {
            List<Pedometer> myPedometers = PedometerService.getInstance().getAllValidDevicesExistsInServer();
            for(Pedometer pedometer : myPedometers) {
                mLinkedCurrentSerialNumbers.add(pedometer.getSerialNumberString());
            }
        }

        @Override
        public void onExit() {
            // Runs on every exit, including the move to ConnectingState after startLink, so
            // scanning never continues into the connection.
            mBleAdapter.stopScanning();
        }

        @Override
        public int getTimeout() {
            return 20000;
        }

        @Override
        public boolean handleOnDeviceScanned(ShineDevice sdkDevice, int rssi) {
            if (mLinkedCurrentSerialNumbers.contains(sdkDevice.getSerialNumber())) {
                log("Ignore already linked to current account device: " + sdkDevice.getSerialNumber());
            } else {
                String serialNumber = sdkDevice.getSerialNumber();

                if (mScannedItems.containsKey(serialNumber)) {
                    mScannedItems.get(serialNumber).rssi = rssi;
                } else if (mCurrentSession.getDevice().isValidSerialNumber(serialNumber)) {
                    Device scannedDevice = DeviceManager.getInstance().createDevice(serialNumber);

                    mScannedItems.put(serialNumber, new ScannedItem(scannedDevice, sdkDevice, rssi));
                    log(String.format("Send request to check ownership of %s", serialNumber));
                    APIClient.DeviceApi.downloadShineStatus(serialNumber, getShineStatusListener);
                }
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            return false;
        }

        @Override
        public boolean handleTimeout() {
            if (mAvailableItems.isEmpty()) {
                log("No available device is scanned");
                if (mRetryTimes < MAX_RETRY_TIMES) {
                    mBleAdapter.stopScanning();

                    mScannedItems.clear();

                    mRetryTimes++;

                    mCurrentSession.client.onRetryScanning(mRetryTimes);

                    log("Retry scanning");

                    startTimer(getTimeout());

                    if (!mBleAdapter.startScanning()) {
                        log("Start scanning failed");

                        // Unlike onEnter, this failure is raised from inside the timeout handler,
                        // so stop is called directly.
                        stop(15);
                    }
                } else {
                    stop(16);
                }
            } else {
                mBleAdapter.stopScanning();

                mCurrentSession.client.onScanningFinish();
            }
            return true;
        }

        /**
         * Responses that arrive after the state has changed are dropped. So are responses for
         * serials cleared by a retry (the map lookup returns null) and repeat answers for a serial
         * already offered.
         */
        private void handleOnGetLinkingStatusSucceed(GetShineStatusRequest request) {
            if (isCurrentState(this)) {
                ScannedItem scannedItem = mScannedItems.get(request.serialNumber);
                if (scannedItem != null && !isDeviceInAvailableList(request.serialNumber)) {
                    int linkingStatus = request.result;
                    boolean duplicated = (request.duplicated == 1);

                    log("Check ownership of " + scannedItem.sdkDevice.getSerialNumber() + ": "
                            + DeviceLinkingStatus.getLoggableMessageOfDeviceLinkingStatus(linkingStatus)
                            + ", duplicated: " + duplicated);

                    scannedItem.linkingStatus = linkingStatus;
                    scannedItem.isDuplicated = duplicated;
                    mAvailableItems.add(scannedItem);
                    mCurrentSession.client.onDeviceScanned(scannedItem);
                }
            }
        }

        /**
         * A failed ownership request is only logged; the serial stays in mScannedItems, so no new
         * request is sent for it until a retry clears the map.
         */
        private void handleOnGetLinkingStatusFailed(ShineRequestError volleyError) {
            if (isCurrentState(this)) {
                log("Network error when checking Shine ownership status: " + PrometheusUtils.parsingShineRequestError(volleyError));
            }
        }

        /**
         * Linear search by serial; the list holds only devices already offered in this run.
         */
        private boolean isDeviceInAvailableList(String serialNumber) {
            for (ScannedItem scannedItem : mAvailableItems) {
                if (serialNumber.equals(scannedItem.sdkDevice.getSerialNumber())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Created per state instance, so responses route back to the scanning state that sent
         * them; errors are cast to ShineRequestError before parsing.
         */
        private RequestListener<GetShineStatusRequest> getShineStatusListener = new RequestListener<GetShineStatusRequest>() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                handleOnGetLinkingStatusFailed(((ShineRequestError) volleyError));
            }

            @Override
            public void onResponse(GetShineStatusRequest request) {
                handleOnGetLinkingStatusSucceed(request);
            }
        };
    }

    /**
     * Connects to the chosen device with a 50-second limit. An immediate failure or a disconnect
     * ends with 31, and a timeout ends with 39.
     */
    class ConnectingState extends BleState {
        @Override
        public boolean onEnter() {
            // The connect call is posted, so it runs after the state change has finished instead
            // of inside onEnter.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
            return true;
        }

        private void connect() {
            ShineDevice sdkDevice = mCurrentSession.getSdkDevice();
            log("Try to connect profile: sn=" + sdkDevice.getSerialNumber() + ", mac=" + sdkDevice.getAddress());
            // The session device takes the SDK device's serial before connecting, so later states
            // compare against the serial actually used.
            mCurrentSession.getDevice().setSerialNumber(sdkDevice.getSerialNumber());

            if (!mBleAdapter.connectDevice(sdkDevice, getContext())) {
                log("Connect failed immediately");
                stop(31);
            }
        }

        @Override
        public int getTimeout() {
            return 50000;
        }

        @Override
        public boolean handleOnDeviceConnected() {
            // Stores the firmware revision as read at connect time, before any OTA can change it.
            mCurrentSession.setInitialFirmwareRevisionString(mCurrentSession.getDevice().getFirmwareRevisionString());
            gotoState(new PlayingAnimationState());
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(31);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(39);
            return true;
        }
    }

    /**
     * Plays the identification animation. Its completion also starts the latest-firmware download
     * for the model, so the download runs while the animation ends and CheckingFirmwareState can
     * wait on it.
     */
    class PlayingAnimationState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.playAnimation();
            return true;
        }

        @Override
        public boolean handleOnPlayAnimationCompleted(boolean success) {
            //start to check firmware when animationing.
            String modelNumber = mCurrentSession.getDevice().getModelNumber();
            log("Start to check firmware for model " + modelNumber);
            APIClient.DeviceApi.downloadLatestFirmwareWithHandler(null, modelNumber);

            // A failed animation skips the stop step and goes straight to activation.
            if (success) {
                gotoState(new StoppingAnimationState());
            } else {
                gotoState(new ActivatingState());
            }

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(59);
            return true;
        }
    }

    /**
     * Devices whose animation stops by itself get a posted fake completion; others are asked to
     * stop. Completion, whatever its result, and timeout both lead to activation, so this step
     * cannot fail the link.
     */
    class StoppingAnimationState extends BleState {
        @Override
        public boolean onEnter() {
            if (mCurrentSession.getDevice().canAnimationAutoStop()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("Animation will stop by itself");
                        handleOnStopAnimationCompleted(true);
                    }
                });
            } else {
                mBleAdapter.stopAnimation();
            }

            return true;
        }

        @Override
        public boolean handleOnStopAnimationCompleted(boolean success) {
            activate();
            return true;
        }

        @Override
        public boolean handleTimeout() {
            activate();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        private void activate() {
            gotoState(new ActivatingState());
        }
    }

    /**
     * Activation is sent only to devices that need it on first link; other devices get a posted
     * success, so both paths end in handleOnActivateCompleted. A failed activation goes through
     * retryOrFatal with 71, and a timeout stops with 79.
     */
    class ActivatingState extends BleCommunicator<LinkSession>.TwoShotState {
        @Override
        public boolean onEnter() {
            if (mCurrentSession.getDevice().needActivationWhenFirstLink()) {
                mBleAdapter.startActivating();
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("Activating not needed");
                        handleOnActivateCompleted(true);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean handleOnActivateCompleted(boolean success) {
            if (success) {
                gotoState(new CheckingFirmwareState());
            } else {
                retryOrFatal(71);
            }
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(79);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }
    }

    /**
     * Waits for the firmware download service, then picks between updating, retrying and skipping.
     * It is entered after activation and again after each reconnect that follows a failed OTA
     * attempt.
     */
    class CheckingFirmwareState extends TwoShotState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkFirmware();
                }
            });

            return true;
        }

        @Override
        public int getTimeout() {
            return 15000;
        }

        @Override
        public boolean handleDelay() {
            checkFirmware();
            return true;
        }

        /**
         * While the service is still checking, this sets a one-second delay, and handleDelay calls
         * back in, so it polls once per second until the 15-second timeout passes the case to
         * retryOrFatal with 155.
         */
        public void checkFirmware() {
            if (FirmwareDownloadService.sharedInstance().isCheckingFirmware()) {
                log("Still checking firmware, wait 1 second");
                LinkCommunicator.this.delay(1000);
            } else {
                log("Firmware ready.");
                validateFirmwareAndConsiderStartOta();
            }
        }

        /**
         * The sign of getFirmwareStatus picks the path. A positive value starts the update chain
         * through connection parameters and data reading. A negative value asks for the firmware
         * again and goes through retryOrFatal with 155. Zero tells the client the update is
         * skipped and moves on to the current-device check.
         */
        protected void validateFirmwareAndConsiderStartOta() {
            int ret = getFirmwareStatus();
            if (ret > 0) {
                gotoState(new SettingConnectionParameters());
            } else if (ret < 0) {
                log("OTA prepare failed!");
                // re-check firmware again.
                final String modelNumber = mCurrentSession.getDevice().getModelNumber();
                log("Start to check firmware again for model " + modelNumber);
                APIClient.DeviceApi.downloadLatestFirmwareWithHandler(null, modelNumber);
                retryOrFatal(155);
            } else {
                log("Firmware is update to date, no need to OTA!");
                mCurrentSession.client.onOtaSkip();
                gotoState(new CheckingCurrentDeviceState());
            }
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            log("OTA prepare timeout");
            retryOrFatal(155);
            return true;
        }
    }

    /**
     * Applies the device's connection parameters before reading data and updating firmware; the
     * parameters are logged and converted by FactorManager first.
     */
    class SettingConnectionParameters extends BleCommunicator<LinkSession>.TwoShotState {
        @Override
        public boolean onEnter() {
            ConnectionParams params = mCurrentSession.getDevice().getConnectionParams();
            log(FactorManager.stringOf(params));

            ShineConnectionParameters convertedParams = FactorManager.buildParams(params);

            mBleAdapter.startSettingConnectionParams(convertedParams);
            return true;
        }

        @Override
        public int getTimeout() {
            return 15000;
        }

        /**
         * Because of this override, even when this state reaches the fatal outcome, the run still
         * continues to data reading instead of ending here.
         */
        @Override
        protected void onFatal(int failureCode) {
            getFilesThenSkipAll();
        }

        @Override
        public boolean handleOnSetConnectionParameterCompleted(boolean success) {
            if (success) {
                getFilesThenSkipAll();
            } else {
                retryOrFatal(81);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Only a timeout here ends the run (code 89); failed attempts eventually go through
            // onFatal above and continue.
            stop(89);
            return true;
        }

        private void getFilesThenSkipAll() {
            gotoState(new GettingThenSkippingDataState());
        }
    }

    /**
     * Reads all data off the device before the OTA update. The data-read callbacks only restart
     * the timer and the read results are not kept here, so the timeout measures idle time between
     * callbacks instead of total read time.
     */
    class GettingThenSkippingDataState extends BleState {
        @Override
        public boolean onEnter() {
            MLog.d(TAG, "Begin getting files");
            mBleAdapter.startSyncing();
            return true;
        }

        @Override
        public boolean handleOnDataReadProgressUpdate(float progress) {
            restartTimer(10000);
            return true;
        }

        @Override
        public boolean handleOnDataAllRead(List<SyncResult> data) {
            MLog.d(TAG, "All data are read");

            // Once all data is read, there are 30 seconds for the completion callback instead of
            // the 10 given between progress updates.
            restartTimer(30000);
            return true;
        }

        @Override
        public boolean handleOnHardwareLogRead(byte[] hardwareLog) {
            restartTimer(10000);
            return true;
        }

        @Override
        public boolean handleOnDataReadCompleted(boolean success) {
            MLog.d(TAG, "All data are read completely, result is " + success);

            // Only a successful read leads to the OTA update; a failed read stops with 91.
            if (success) {
                startOta();
            } else {
                stop(91);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(99);
            return true;
        }

        private void startOta() {
            gotoState(new OtaingState());
        }
    }

    /**
     * Sends the downloaded firmware image to the device. Each progress update restarts a 45-second
     * idle timer. Failure, disconnect and timeout all count as a failed attempt.
     */
    class OtaingState extends BleState {
        @Override
        public boolean onEnter() {
            byte[] firmwareData = FirmwareDownloadService.getLatestFirmwareData();
            // The try number logged is the failure count plus one; for example, after two failed
            // attempts this logs tries: 3.
            log("OTA-ing..." + firmwareData.length + " bytes, tries: " + (mCurrentSession.getOtaRetries() + 1));

            mCurrentSession.setOtaing(true);
            // Only the first attempt tells the client the OTA has started. A retry instead resets
            // the stored progress to 0, so the progress logged on the next failure belongs to that
            // attempt.
            if (!mCurrentSession.isRetryingOta()) {
                mCurrentSession.client.onOtaStart();
            } else {
                mCurrentSession.setLastOtaProgress(0);
            }
            mBleAdapter.startOta(firmwareData);

            UserEventManager.sharedInstance().logEvent("firmware_update_try");

            return true;
        }

        @Override
        public int getTimeout() {
            return 45000;
        }

        @Override
        public boolean handleOnOtaProgressUpdate(float progress) {
            mCurrentSession.setLastOtaProgress(progress);
            restartTimer(getTimeout());
            mCurrentSession.client.onOtaProgressUpdate(progress);
            return true;
        }

        /**
         * On success the client gets onOtaEnd(true). The device is then reconnected directly if
         * the session still has an SDK device, or found by scanning otherwise.
         */
        @Override
        public boolean handleOnOtaCompleted(boolean success) {
            mCurrentSession.setOtaing(false);
            if (!success) {
                attemptRetryOrFatal(151);
            } else {
                mCurrentSession.client.onOtaEnd(true);
                UserEventManager.sharedInstance().logEvent("firmware_update_success");
                // reconnect device after ota
                if (mCurrentSession.getSdkDevice() != null) {
                    gotoState(new ConnectingDeviceAfterOta());
                } else {
                    gotoState(new FindingAfterOtaState());
                }
            }
            return true;
        }

        /**
         * A disconnect during the update counts as a failed attempt with code 601 instead of
         * ending the run at once.
         */
        @Override
        public boolean handleOnDeviceDisconnected() {
            attemptRetryOrFatal(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            attemptRetryOrFatal(159);
            return true;
        }

        /**
         * Logs the failure event and the last progress for every failed attempt. While canRetryOta
         * allows it, the run reconnects and, since isRetryingOta is now true, goes back through
         * the firmware check, connection parameters, data read and OTA. After the 15th failure the
         * client gets onOtaEnd(false) and the run stops with that attempt's code.
         */
        private void attemptRetryOrFatal(int failureCode) {
            UserEventManager.sharedInstance().logEvent("firmware_update_fail");
            log("Last OTA progress: " + mCurrentSession.getLastOtaProgress());

            if (mCurrentSession.canRetryOta()) {
                log("OTA failed: " + failureCode + ", reconnect and retry");
                if (mCurrentSession.getSdkDevice() != null) {
                    gotoState(new ConnectingDeviceAfterOta());
                } else {
                    gotoState(new FindingAfterOtaState());
                }
            } else {
                onOtaFailed(failureCode);
            }
        }

        private void onOtaFailed(int failureCode) {
            mCurrentSession.client.onOtaEnd(false);
            stop(failureCode);
        }
    }

    /**
     * Looks for the device again by serial after an OTA. The profile is closed, then a 5-second
     * delay passes before scanning starts in handleDelay. The 20-second timer is restarted in
     * onEnter, so it covers the delay as well as about 15 seconds of scanning.
     */
    class FindingAfterOtaState extends BleState {
        @Override
        public boolean onEnter() {
            closeShineProfile();

            log("Delay 5s");
            LinkCommunicator.this.delay(5000);
            restartTimer(getTimeout());
            return true;
        }

        @Override
        public void onExit() {
            // Scanning stops when the device is found and the state moves to
            // ConnectingDeviceAfterOta.
            mBleAdapter.stopScanning();
        }

        @Override
        public int getTimeout() {
            return 20000;
        }

        @Override
        public boolean handleDelay() {
            if (!mBleAdapter.startScanning()) {
                log("Start scanning failed");
                stop(15);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceScanned(ShineDevice sdkDevice, int rssi) {
            // A match requires a non-empty serial equal to the session's SDK device serial; the
            // fresh scan result then replaces the session's SDK device, so the reconnect uses it.
            if (sdkDevice != null && !TextUtils.isEmpty(sdkDevice.getSerialNumber()) &&
                    sdkDevice.getSerialNumber().equals(mCurrentSession.getSdkDevice().getSerialNumber())) {
                log("Found the device after OTA");
                mCurrentSession.setSdkDevice(sdkDevice);
                gotoState(new ConnectingDeviceAfterOta());
            }

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            return false;
        }

        @Override
        public boolean handleTimeout() {
            log("Can not find device after OTA");
            stop(29);
            return true;
        }
    }

    /**
     * Reconnects after an OTA attempt with a 45-second limit. A disconnect or immediate failure
     * stops with 41, and a timeout stops with 49.
     */
    class ConnectingDeviceAfterOta extends BleState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    connect();
                }
            });
            return true;
        }

        private void connect() {
            ShineDevice sdkDevice = mCurrentSession.getSdkDevice();
            log("Try to connect profile: sn=" + sdkDevice.getSerialNumber() + ", mac=" + sdkDevice.getAddress());

            if (!mBleAdapter.connectDevice(sdkDevice, getContext())) {
                log("Connect failed immediately");
                stop(41);
            }
        }

        @Override
        public int getTimeout() {
            return 45000;
        }

        @Override
        public boolean handleOnDeviceConnected() {
            log("Device state changed: after oad, connected to "
                    + mCurrentSession.getSdkDevice().getSerialNumber() + " - "
                    + mCurrentSession.getDevice().getFirmwareRevisionString() + " deviceModel "
                    + mCurrentSession.getDevice().getModelNumber());

            // After any failed attempt, isRetryingOta stays true, so even a reconnect that follows
            // a later successful update runs the firmware check again. Only a run whose first
            // update succeeded goes straight to the current-device check.
            if (mCurrentSession.isRetryingOta()) {
                gotoState(new CheckingFirmwareState());
            } else {
                gotoState(new CheckingCurrentDeviceState());
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(41);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(49);
            return true;
        }
    }

    /**
     * Decides whether the new tracker should replace an existing current device. A current device
     * that exists on the server is recorded in the session; otherwise a standalone profile sets
     * the standalone flag. In either case the user is asked, except when the current device is a
     * vapor device. With neither, the new tracker is linked as current without asking.
     */
    class CheckingCurrentDeviceState extends BleState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentDevice();
                }
            });

            return true;
        }

        void checkCurrentDevice() {
            Device currentDevice = DeviceManager.getInstance().getCurrentDevice();
            
            final boolean hasCurrentDevice = currentDevice != null &&
                    currentDevice.getPedometer().isCurrentAndExistsInServer();
            // Standalone is considered only when there is no current device, so at most one of the
            // two flags is true.
            final boolean hasStandalone = !hasCurrentDevice
                    && ProfileService.getInstance().getCurrentProfile().hasStandalone();

            if (hasCurrentDevice || hasStandalone) {
                log("Has current device or in standalone mode, need confirming");

                if (hasCurrentDevice) {
                    mCurrentSession.currentDevice = currentDevice;
                } else if (hasStandalone) {
                    mCurrentSession.inStandaloneMode = true;
                }

                // In standalone mode currentDevice stays null, so this check fails and the user is
                // asked to confirm.
                if (mCurrentSession.currentDevice != null && mCurrentSession.currentDevice.getPedometer().isVaporDevice()) {
                    MLog.d(TAG, "don't need confirming for vapor device - just link");
                    mCurrentSession.linkAsCurrent = true;
                    gotoState(new GettingConfigState());
                } else {
                    gotoState(new ConfirmingSwitchDeviceState());
                }
            } else {
                log("No current device, just link as current");
                mCurrentSession.linkAsCurrent = true;
                gotoState(new GettingConfigState());
            }
        }

        @Override
        public boolean handleTimeout() {
            return false;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }
    }

    /**
     * Asks whether to use the new tracker as current, with an effectively unlimited timeout.
     * Leaving the state for any reason cancels the dialog in onExit. Declining keeps linkAsCurrent
     * false and goes straight to configuration.
     */
    class ConfirmingSwitchDeviceState extends BleState {
        @Override
        public boolean onEnter() {
            String template = getContext().getString(R.string.alert_use_as_current);
            mUserInput.confirm(getContext().getString(R.string.alert_title_warn),
                    String.format(template, PrometheusUtils.getCurrentDeviceName(getContext(),
                            mCurrentSession.inStandaloneMode ? null : mCurrentSession.currentDevice.getPedometer())),
                    new UserInput.ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            log("User confirm: switch device");

                            mCurrentSession.linkAsCurrent = true;

                            // Only a non-null current pebble device skips saving the old device's
                            // data. In standalone mode, and for other device types, the old device
                            // is synced first.
                            if (mCurrentSession.currentDevice != null && mCurrentSession.currentDevice.getPedometer().isPebbleDevice()) {
                                gotoState(new GettingConfigState());
                            } else {
                                gotoState(new SyncingCurrentDeviceState());
                            }
                        }

                        @Override
                        public void onNegative() {
                            log("User confirm: don't switch device");

                            gotoState(new GettingConfigState());
                        }
                    }
            );
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.cancelConfirm();
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }
    }

    /**
     * Saves the old current device's data through CommunicateManager while a blocking progress
     * dialog is shown. This state is the result callback, and link disconnects are not handled
     * while it waits.
     */
    class SyncingCurrentDeviceState extends BleState implements Communicator.CommunicationResultCallback {
        @Override
        public boolean onEnter() {
            mUserInput.showBlockingProgress(String.format(getContext().getString(R.string.alert_saving_data_and_unlink),
                    PrometheusUtils.getCurrentDeviceName(getContext(),
                            mCurrentSession.inStandaloneMode ? null : mCurrentSession.currentDevice.getPedometer())));

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    syncCurrentDevice();
                }
            });

            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }

        private void syncCurrentDevice() {
            log("Start to sync current device");
            CommunicateManager.getInstance().startSaveData(mCurrentSession.currentDevice, this, true);
        }

        @Override
        public void onResult(int failureCode) {
            boolean success = failureCode == 0;
            log("Sync current device " + (success ? "success" : "failed"));
            // Because disconnects are ignored during the sync, the link state is checked only
            // here: a successful sync with a dropped link stops with 601. A failed sync asks the
            // user whether to go on.
            if (success) {
                if (mCurrentSession.isConnected()) {
                    gotoState(new GettingConfigState());
                } else {
                    stop(601);
                }
            } else {
                gotoState(new ConfirmingIgnoreCurrentDeviceState());
            }
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            return false;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }
    }

    /**
     * Reached only when saving the old current device's data failed; it waits without a time limit
     * for the user's answer, and leaving the state cancels the dialog.
     */
    class ConfirmingIgnoreCurrentDeviceState extends BleState {
        @Override
        public boolean onEnter() {
            // Both answers continue to configuration; only the positive one links as current, the
            // negative one clears the linkAsCurrent an earlier switch confirm set.
            mUserInput.confirm(getContext().getString(R.string.alert_oops),
                    String.format(getContext().getString(R.string.alert_cant_find_current_device),
                            PrometheusUtils.getCurrentDeviceName(getContext(),
                                    mCurrentSession.inStandaloneMode ? null : mCurrentSession.currentDevice.getPedometer())),
                    new UserInput.ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            log("User confirm: ignore");

                            mCurrentSession.linkAsCurrent = true;

                            gotoState(new GettingConfigState());
                        }

                        @Override
                        public void onNegative() {
                            log("User confirm: not ignore");
                            mCurrentSession.linkAsCurrent = false;
                            gotoState(new GettingConfigState());
                        }
                    }
            );
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.cancelConfirm();
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }
    }

    /**
     * Reads the device configuration; a mapping-type result is followed by a new configuration
     * request. A successful read copies the battery level into the pedometer and builds the
     * configuration to write back. A failed read goes through retryOrFatal with 101.
     */
    class GettingConfigState extends TwoShotState {
        private boolean mShouldIgnoreGettingMapping;
        private boolean mGettingMappingType;

        @Override
        public boolean onEnter() {
            mBleAdapter.startGettingDeviceConfiguration();
            return true;
        }

        @Override
        public boolean handleOnGettingMappingTypeCompleted(boolean success, Hashtable<ShineProperty, Object> properties) {
            if (success) {
                MappingType mappingType = (MappingType) properties.get(ShineProperty.MAPPING_TYPE);
                byte mappingTypeValue = mappingType.getValue();
                DeviceCacheManager.getInstance().setTripleTapMappedToActivityTagging(mCurrentSession.getSdkDevice().getSerialNumber(), mappingTypeValue == 2);
                log("Get mapping type success: " + mappingTypeValue);
            } else {
                log("Get mapping type failed");
            }

            mGettingMappingType = false;
            restartTimer(getTimeout());
            mBleAdapter.startGettingDeviceConfiguration();
            return true;
        }

        @Override
        public boolean handleOnGetConfigurationCompleted(boolean success, Hashtable<ShineProperty, Object> properties) {
            if (success) {
                ConfigurationSession configurationSession =
                        (ConfigurationSession) properties.get(ShineProperty.SHINE_CONFIGURATION_SESSION);
                ShineConfiguration shineConfiguration = configurationSession.mShineConfiguration;

                Pedometer pedometer = mCurrentSession.getDevice().getPedometer();
                pedometer.setBatteryLevel(shineConfiguration.mBatteryLevel);

                setDeviceConfiguration(pedometer);
            } else {
                mShouldIgnoreGettingMapping = true;
                retryOrFatal(101);
            }

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public int getTimeout() {
            return 25000;
        }

        /**
         * The failure code depends on mGettingMappingType: 229 when it is set and 109 otherwise.
         */
        @Override
        public boolean handleTimeout() {
            stop(mGettingMappingType ? 229 : 109);
            return true;
        }

        /**
         * Today's points come from the local activity table, or 0 when there is no row for today.
         * The same number is logged as both accumulated and device points and written to the
         * tracker in the new configuration.
         */
        private void setDeviceConfiguration(Pedometer pedometer) {
            ActivityDay activityDay = ActivityDayQueryManager.getInstance().findActivityDayByDay(PrometheusUtils.TODAY.day);
            int points = activityDay != null ? activityDay.getPoints() : 0;

            mCurrentSession.logAccumulatedPoint(points);
            mCurrentSession.logDevicePoint(points);

            ShineConfiguration shineConfig = buildShineConfig(pedometer, points);
            gotoState(new SettingConfigState(shineConfig));
        }

        /**
         * Combines the last saved settings with the pedometer. The goal comes from settings, the
         * clock state from the pedometer, and the triple-tap byte is 1 only when bookmarking is
         * on. Activity tagging is always written as 0.
         */
        private ShineConfiguration buildShineConfig(Pedometer pedometer, int todayPoint) {
            ShineConfiguration config = new ShineConfiguration();
            Settings settings = SettingsService.getInstance().getLastSettings();

            config.mGoalValue = settings.getActivityGoal();
            config.mClockState = (byte) pedometer.getClockState();
            config.mTripleTapState = BookmarkState.isBookmarkOn(pedometer.getBookmarkState()) ?
                    (byte) 1 : (byte) 0;
            config.mActivityTaggingState = 0;
            config.mActivityPoint = todayPoint;

            log("Set shine config: clockState: " + config.mClockState + ", bookmarkState: " + config.mTripleTapState
                            + ", goalValue: " + config.mGoalValue + ", point: " + config.mActivityPoint);

            return config;
        }
    }

    /**
     * Writes the configuration built by GettingConfigState. Success moves to alarms, a failure
     * goes through retryOrFatal with 111, and a timeout stops with 119.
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
        public boolean handleOnSetConfigurationCompleted(boolean success) {
            if (success) {
                gotoState(new SettingAlarmState());
            } else {
                retryOrFatal(111);
            }

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(119);
            return true;
        }
    }

    /**
     * Clears alarms on devices that support them by passing null to setAlarms. Either the
     * clear-all or the single-alarm completion can arrive, and both advance on success, with
     * failure codes 126 and 125 respectively.
     */
    class SettingAlarmState extends BleCommunicator<LinkSession>.TwoShotState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cleanAlarmsIfSupported();
                }
            });

            return true;
        }

        private void cleanAlarmsIfSupported() {
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.ALARM)) {
                log("Clean alarm by default");
                setAlarms(null);
            } else {
                log("Alarm not supported, skip");
                startSetNotification();
            }
        }

        @Override
        public boolean handleOnClearAllAlarmsCompleted(boolean success) {
            if (success) {
                startSetNotification();
            } else {
                retryOrFatal(126);
            }
            return true;
        }

        @Override
        public boolean handleOnSettingSingleAlarmCompleted(boolean success) {
            if (success) {
                startSetNotification();
            } else {
                retryOrFatal(125);
            }
            return true;
        }

        private void startSetNotification() {
            gotoState(new SettingNotificationState());
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(129);
            return true;
        }
    }

    /**
     * Sets call and text notifications to the device's default. The choice is stored in the
     * pedometer's callAlert before it is written, so the local model matches what was sent. Both
     * the enable and the disable completion are handled, with codes 135 and 136.
     */
    class SettingNotificationState extends BleCommunicator<LinkSession>.TwoShotState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setNotificationIfSupported();
                }
            });

            return true;
        }

        private void setNotificationIfSupported() {
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.NOTIFICATION)) {
                boolean enable = mCurrentSession.getDevice().shouldEnableNotificationByDefault();
                log((enable ? "Enable" : "Disable") + "notification");

                mCurrentSession.getDevice().getPedometer().callAlert = enable;
                mBleAdapter.setCallTextNotificationEnabled(enable);
            } else {
                log("Notification not supported, skip");
                startSetInactiveNudge();
            }
        }


        @Override
        public boolean handleOnEnablingCallTextNotificationCompleted(boolean success) {
            if (success) {
                startSetInactiveNudge();
            } else {
                retryOrFatal(135);
            }
            return true;
        }

        @Override
        public boolean handleOnDisableCallTextNotificationCompleted(boolean success) {
            if (success) {
                startSetInactiveNudge();
            } else {
                retryOrFatal(136);
            }
            return true;
        }

        private void startSetInactiveNudge() {
            gotoState(new SettingInactiveNudgeState());
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(139);
            return true;
        }
    }

    /**
     * Turns the inactive nudge off on devices with the move element by sending false with all
     * three numbers set to 0; unsupported devices skip ahead.
     */
    class SettingInactiveNudgeState extends BleCommunicator<LinkSession>.TwoShotState {
        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    disableInactiveNudgeIfSupport();
                }
            });

            return true;
        }

        private void disableInactiveNudgeIfSupport() {
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.MOVE)) {
                log("Disable inactive nudge by default");
                mBleAdapter.setInactiveNudge(false, 0, 0, 0);
            } else {
                log("Inactive nudge not supported, skip");
                goToNextState();
            }
        }

        @Override
        public boolean handleOnSetInactiveNudgeCompleted(boolean success) {
            if (success) {
                goToNextState();
            } else {
                retryOrFatal(141);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(149);
            return true;
        }

        /**
         * The first matching case wins. Lap counting with bookmarking on goes straight to setting
         * the activity type. Otherwise, firmware that supports licensed lap counting goes through
         * the license flow, devices with button features are put in tracker mode, and all others
         * go to the button cleanup branch.
         */
        private void goToNextState() {
            if (mCurrentSession.getDevice().supportSettingsElement(SettingsElement.LAP_COUNTING) &&
                    BookmarkState.isBookmarkOn(mCurrentSession.getDevice().getBookmarkState())) {
                gotoState(new SetActivityTypeState());
            } else if (mCurrentSession.getDevice().getFirmwareVersion().supportLicensedLapCounting()) {
                gotoState(new GetLapCountingLicenseState());
            } else if (mCurrentSession.getDevice().supportButtonFeatures()) {
                gotoState(new SettingTrackerModeState());
            } else {
                cleanUpButtonIfSupported();
            }
        }
    }

    /**
     * Puts the button in tracker mode. The result is ignored, and a disconnect or timeout skips
     * the unmapping and goes to the cleanup branch directly.
     */
    private class SettingTrackerModeState extends BleState {
        @Override
        public boolean onEnter() {
            log("Set to tracker mode");
            mBleAdapter.setFlashButtonMode(FlashButtonMode.TRACKER);
            return true;
        }

        @Override
        public boolean handleOnSetFlashButtonModeCompleted(boolean success) {
            startUnmapAllEvents();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            cleanUpButtonIfSupported();
            return true;
        }

        @Override
        public boolean handleTimeout() {
            cleanUpButtonIfSupported();
            return true;
        }

        private void startUnmapAllEvents() {
            gotoState(new UnmappingAllEventsState());
        }
    }

    /**
     * Clears all button events and moves on whatever the outcome. For a device that also has the
     * button settings element, the cleanup branch then unmaps again in UnmapAllEventsState.
     */
    class UnmappingAllEventsState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.unmapAllEvents();
            return true;
        }

        @Override
        public boolean handleOnUnmapAllEventsCompleted(boolean success) {
            cleanUpButtonIfSupported();
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            cleanUpButtonIfSupported();
            return true;
        }

        @Override
        public boolean handleTimeout() {
            cleanUpButtonIfSupported();
            return true;
        }
    }

    /**
     * Reads lap-counting status from the device and stores its trial counter for this serial. A
     * license status value of 0 sends the run to the server lookup; any other value is recorded as
     * applied and the run moves on.
     */
    private class GetLapCountingLicenseState extends BleCommunicator<LinkSession>.TwoShotState {
        @Override
        public boolean onEnter() {
            mBleAdapter.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean handleOnGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> properties) {
            String serialNumber = mCurrentSession.getSdkDevice().getSerialNumber();

            if (success) {
                ShineLapCountingStatus lapCountingStatus = (ShineLapCountingStatus)
                        properties.get(ShineProperty.LAP_COUNTING_STATUS);

                MLog.i(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ",
                        lapCountingStatus.getLicenseStatus(), lapCountingStatus.getTrialCounter(),
                        lapCountingStatus.getLapCountingMode(), lapCountingStatus.getTimeout()));

                LapCountingManager.getInstance().setUsedFreeTrialCount(serialNumber, lapCountingStatus.getTrialCounter());

                if (lapCountingStatus.getLicenseStatus().getValue() == 0) {
                    gotoState(new GetLapCountingLicenseOnServerState());
                } else {
                    LapCountingManager.getInstance().setLicenseStateAsApplied(serialNumber);
                    gotoState(new SetActivityTypeState());
                }
            } else {
                // When the status read fails, only devices whose lap-counting license is free go
                // through retryOrFatal with 191; other devices continue without a license.
                if (mCurrentSession.getDevice().isLapCountingLicenseFree()) {
                    retryOrFatal(191);
                } else {
                    gotoState(new SetActivityTypeState());
                }
            }

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(199);
            return true;
        }
    }

    /**
     * Gets a license from the server without a time limit; every response is ignored unless this
     * state is still current. Free-license devices have one generated with item type 1, where an
     * empty license stops with 561 and an error goes through retryOrFatal with 551. Other devices
     * search their existing licenses and continue without one on error or when none matches.
     */
    private class GetLapCountingLicenseOnServerState extends TwoShotState {
        @Override
        public boolean onEnter() {
            String serialNumber = mCurrentSession.getSdkDevice().getSerialNumber();


            if (mCurrentSession.getDevice().isLapCountingLicenseFree()) {
                APIClient.LicenseApi.generateLicense(serialNumber, 1, new RequestListener<GetLicenseRequest>() {
                    @Override
                    public void onResponse(GetLicenseRequest response) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            if (!TextUtils.isEmpty(response.license)) {
                                log("license generated on server: " + response.license);
                                gotoState(new ApplyLapCountingLicenseState(response.license));
                            } else {
                                log("license empty!");
                                stop(561);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            log("generate License error");
                            retryOrFatal(551);
                        }
                    }
                });
            } else {
                APIClient.LicenseApi.getLicense(serialNumber, new RequestListener<GetLicenseRequest>() {
                    @Override
                    public void onResponse(GetLicenseRequest response) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            // Uses the first feature entry with item type 1 and a non-empty
                            // license; matching entries with an empty license are logged and
                            // skipped, and the search goes on.
                            for (FeatureLicense license : response.features) {
                                if (1 == license.itemType) {
                                    if (!TextUtils.isEmpty(license.license)) {
                                        log("found license on server: " + license.license);
                                        gotoState(new ApplyLapCountingLicenseState(license.license));
                                        return;
                                    } else {
                                        log("license empty!");
                                    }
                                }
                            }

                            gotoState(new SetActivityTypeState());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (isCurrentState(GetLapCountingLicenseOnServerState.this)) {
                            log("get License error");
                            gotoState(new SetActivityTypeState());
                        }
                    }
                });
            }


            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // Stops with 601 but, unlike most states here, returns false.
            stop(601);
            return false;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }
    }

    /**
     * Writes a license string to the device. The license is marked pending for this serial before
     * the write, and the result is checked by reading the status again afterwards.
     */
    private class ApplyLapCountingLicenseState extends TwoShotState {
        private String mLicense;

        private ApplyLapCountingLicenseState(String license) {
            super();
            this.mLicense = license;
        }

        @Override
        public boolean onEnter() {
            LapCountingManager.getInstance().setLicenseStateAsPending(mCurrentSession.getSdkDevice().getSerialNumber());

            mBleAdapter.setLapCountingLicense(ConvertUtils.stringToBytes(mLicense));
            return true;
        }

        @Override
        public boolean handleOnSetLapCountingLicense(boolean success) {
            if (success) {
                gotoState(new GetLapCountingLicenseAfterApplyState());
            } else {
                // A failed write goes through retryOrFatal with 211 only for free-license devices;
                // others continue without a license.
                if (mCurrentSession.getDevice().isLapCountingLicenseFree()) {
                    retryOrFatal(211);
                } else {
                    gotoState(new SetActivityTypeState());
                }
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(219);
            return true;
        }
    }

    /**
     * Confirms the write by reading the status again and storing the trial counter. A value of 1
     * is recorded as applied. A value of 0 on a free-license device goes through retryOrFatal with
     * 191, and every other result continues. A value other than 0 or 1 continues without being
     * recorded as applied.
     */
    private class GetLapCountingLicenseAfterApplyState extends TwoShotState {
        @Override
        public boolean onEnter() {
            mBleAdapter.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean handleOnGetLapCountingStatus(boolean success, Hashtable<ShineProperty, Object> properties) {
            String serialNumber = mCurrentSession.getSdkDevice().getSerialNumber();
            if (success) {
                ShineLapCountingStatus lapCountingStatus = (ShineLapCountingStatus) properties.get(ShineProperty.LAP_COUNTING_STATUS);

                MLog.i(TAG, String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ",
                        lapCountingStatus.getLicenseStatus(), lapCountingStatus.getTrialCounter(),
                        lapCountingStatus.getLapCountingMode(), lapCountingStatus.getTimeout()));

                LapCountingManager.getInstance().setUsedFreeTrialCount(serialNumber, lapCountingStatus.getTrialCounter());

                if (lapCountingStatus.getLicenseStatus().getValue() == 1) {
                    LapCountingManager.getInstance().setLicenseStateAsApplied(serialNumber);
                }

                if (lapCountingStatus.getLicenseStatus().getValue() == 0 &&
                        mCurrentSession.getDevice().isLapCountingLicenseFree()) {
                    retryOrFatal(191);
                } else {
                    gotoState(new SetActivityTypeState());
                }
            } else {
                if (mCurrentSession.getDevice().isLapCountingLicenseFree()) {
                    retryOrFatal(191);
                } else {
                    gotoState(new SetActivityTypeState());
                }
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(199);
            return true;
        }
    }

    /**
     * Writes the activity type from the current settings. Success goes to the button cleanup
     * branch, a failure goes through retryOrFatal with 241, and a timeout stops with 249.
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
        public boolean handleOnSetActivityType(boolean success) {
            if (success) {
                cleanUpButtonIfSupported();
            } else {
                retryOrFatal(241);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(249);
            return false;
        }
    }

    /**
     * Final step, which needs only the server: disconnects are not handled and there is no time
     * limit. linkAsCurrent becomes the pedometer's current flag, and linked, last-synced and
     * last-successful-sync times all get the same current time in seconds. A server error stops
     * with 511.
     */
    private class CreatePedometerState extends BleState {
        @Override
        public boolean onEnter() {
            final Pedometer linkingPedometer = mCurrentSession.getDevice().getPedometer();

            linkingPedometer.setCurrent(mCurrentSession.linkAsCurrent);
            int linkedTime = DateUtil.getCurrentTimeInSeconds();
            linkingPedometer.setLinkedTime(linkedTime);
            linkingPedometer.setLastSyncedTime(linkedTime);
            linkingPedometer.setLastSuccessfulSyncedTime(linkedTime);

            PedometerService.getInstance().createDeviceToServer(linkingPedometer,
                    new RequestListener<PedometerRequest>() {
                        @Override
                        public void onResponse(PedometerRequest request) {
                            log("Pedometer created");

                            // The old current pedometer is read and demoted before the new one is
                            // saved, and only when it is both current and on the server.
                            if (mCurrentSession.linkAsCurrent) {
                                Pedometer oldPedometer = PedometerService.getInstance().getCurrentDevice();
                                if (oldPedometer.isCurrent() && oldPedometer.existsInServer()) {
                                    oldPedometer.setCurrent(false);
                                    PedometerService.getInstance().saveOrUpdateDevice(oldPedometer);
                                }
                            }

                            // The server id and update time from the response are copied onto the
                            // local pedometer before it is saved.
                            linkingPedometer.setServerId(request.pedometer.getServerId());
                            linkingPedometer.setUpdatedAt(request.pedometer.getUpdatedAt());

                            PedometerService.getInstance().saveOrUpdateDevice(linkingPedometer);

                            // With no previous current device and no standalone profile,
                            // DeviceManager is told a device was added. Otherwise it is told of a
                            // switch, and currentDevice is null in the standalone case.
                            if (mCurrentSession.linkAsCurrent) {
                                if (mCurrentSession.currentDevice == null && !mCurrentSession.inStandaloneMode) {
                                    DeviceManager.getInstance().notifyDeviceAdded(mCurrentSession.getDevice());
                                } else {
                                    DeviceManager.getInstance().notifyDeviceSwitched(mCurrentSession.currentDevice, mCurrentSession.getDevice());
                                }
                            }

                            stop(0);
                        }

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            log("Create pedometer failed, " + PrometheusUtils.parsingShineRequestError((ShineRequestError) volleyError));
                            stop(511);
                        }
                    });

            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            return false;
        }

        @Override
        public boolean handleTimeout() {
            return true;
        }
    }

    /**
     * Start of the button branch for devices with the button settings element. Unmapping must
     * succeed (failure 441, timeout 451). After that, command pedometers set the second time zone
     * first, and all others go to button mode or mapping.
     */
    private class UnmapAllEventsState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.unmapAllEvents();
            return true;
        }

        @Override
        public boolean handleOnUnmapAllEventsCompleted(boolean success) {
            if (success) {
                setSecondTimeZoneIfSupport();
            } else {
                stop(441);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(451);
            return true;
        }

        private void setSecondTimeZoneIfSupport() {
            if (mCurrentSession.getDevice().getPedometer().isCommand()) {
                gotoState(new SetSecondTimeZoneDisplayState());
            } else {
                setRealModeOrMapping();
            }
        }

        /**
         * Uses the button config's default mapping button. When there is none, the run goes to the
         * HID check. Real mode comes from the config when a button is supported, otherwise from
         * the device's button features. Real mode sets the flash button mode before mapping;
         * otherwise mapping starts at once. SetSecondTimeZoneDisplayState repeats this logic, so
         * the two must be changed together.
         */
        private void setRealModeOrMapping() {
            ButtonConfig buttonConfig = mCurrentSession.getDevice().getButtonConfig();
            Button button = buttonConfig.getDefaultMappingButton();

            if (button != null) {
                button.setSerialNum(mCurrentSession.getDevice().getSerialNumber());

                boolean isRealModeEnabled;

                if (buttonConfig.isButtonSupported()) {
                    isRealModeEnabled = buttonConfig.isRealMode();
                } else {
                    isRealModeEnabled = mCurrentSession.getDevice().supportButtonFeatures();
                }

                if (!isRealModeEnabled) {
                    gotoState(new SetDefaultMapping(button));
                } else {
                    gotoState(new SetDefaultModeFroRealMode(button));
                }
            } else {
                startHidIfSupported();
            }
        }
    }

    /**
     * Sends the stored second time zone to the device. The result is only logged, so success and
     * failure both continue to button mode or mapping; a timeout stops with 620.
     */
    class SetSecondTimeZoneDisplayState extends BleState {
        @Override
        public boolean onEnter() {
            LinkCommunicator.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setSecondTimeZone();
                }
            });
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            log("set second time zone - disconnect - LINK");

            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            log("set second time zone time out - LINK");

            stop(620);
            return true;
        }

        @Override
        public boolean handleSetSecondTimeZone(boolean success) {
            log("set second time zone : " + success);

            setRealModeOrMapping();
            return true;
        }

        private void setSecondTimeZone() {
            short timeZoneOffset = SecondTimeZoneUtils.getInstance().getCurrentTimeZoneFromDatabase();
            // The logged value is the offset divided by 60 with integer division, so 330 logs 5
            // and -90 logs -1.
            log("Set second timezone display at Link: timeZoneOffset : " + timeZoneOffset / 60);

            mBleAdapter.setSecondTimeZone(timeZoneOffset);
        }

        private void setRealModeOrMapping() {
            ButtonConfig buttonConfig = mCurrentSession.getDevice().getButtonConfig();
            Button button = buttonConfig.getDefaultMappingButton();

            if (button != null) {
                button.setSerialNum(mCurrentSession.getDevice().getSerialNumber());

                boolean isRealModeEnabled;

                if (buttonConfig.isButtonSupported()) {
                    isRealModeEnabled = buttonConfig.isRealMode();
                } else {
                    isRealModeEnabled = mCurrentSession.getDevice().supportButtonFeatures();
                }

                if (!isRealModeEnabled) {
                    gotoState(new SetDefaultMapping(button));
                } else {
                    gotoState(new SetDefaultModeFroRealMode(button));
                }
            } else {
                startHidIfSupported();
            }
        }
    }

    /**
     * Sets the flash button mode that matches the button's stored mode, then applies the default
     * mappings. Failure stops with 431 and a timeout with 439.
     */
    private class SetDefaultModeFroRealMode extends BleState {
        private Button mButton;

        public SetDefaultModeFroRealMode(Button button) {
            mButton = button ;
        }

        @Override
        public boolean onEnter() {
            FlashButtonMode flashButtonMode = getFlashButtonMode(mButton.getMode());
            mBleAdapter.setFlashButtonMode(flashButtonMode);
            log("Start set mode: " + flashButtonMode);
            return true;
        }

        /**
         * Modes 1, 2, 3 and 100 become CUSTOM_MODE; 5 and every other value stay TRACKER.
         */
        private FlashButtonMode getFlashButtonMode(int buttonMode) {
            FlashButtonMode flashButtonMode = FlashButtonMode.TRACKER;

            switch (buttonMode) {
                case 1:
                case 2:
                case 3:
                case 100: {
                    flashButtonMode = FlashButtonMode.CUSTOM_MODE;
                    break;
                }

                case 5: {
                    flashButtonMode = FlashButtonMode.TRACKER;
                    break;
                }

                default: {
                    break;
                }
            }

            return flashButtonMode;
        }

        @Override
        public boolean handleOnSetFlashButtonModeCompleted(boolean success) {
            if (success) {
                gotoState(new SetDefaultMapping(mButton));
            } else {
                stop(431);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(439);
            return false;
        }
    }

    /**
     * Sends the button's default mappings to the device one at a time from a queue, without a time
     * limit. Each success callback sends the next mapping, and any failure stops with 471.
     */
    private class SetDefaultMapping extends BleState {
        private Button mButton;
        private LinkedList<Button.MappingData> mMappings = new LinkedList<>();

        private SetDefaultMapping(Button button) {
            mButton = button;
        }

        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSetMappingIfExist();
                }
            });
            return true;
        }

        private void startSetMappingIfExist() {
            // Works from copy() of the button's mappings; an empty or null copy leaves the queue
            // empty, so the finish branch runs at once.
            Button.MappingContainer defaultMapping = mButton.getMappings().copy();

            if (defaultMapping != null && defaultMapping.getData().size() != 0) {
                mMappings.addAll(defaultMapping.getData());
            }

            setButtonMapping();
        }

        private void setButtonMapping() {
            Button.MappingData mapping = mMappings.poll();

            if (mapping != null) {
                log("Mapping: gesture " + mapping.getGesture() + " action " + mapping.getAction());
                int action = mapping.getAction();

                // Streaming actions are not written to the device. The next mapping is posted to
                // the front of the queue, because no SDK callback will arrive to continue the
                // chain for a skipped entry.
                if (ButtonAction.isStreamingAction(action)) {
                    log("Streaming action, skip");
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            setButtonMapping();
                        }
                    });
                } else {
                    log("Start set mapping via SDK");
                    // The device supplies an event-number override for the gesture and whether to
                    // use tap instead of press, so the same mapping can be encoded differently per
                    // device.
                    mBleAdapter.setCustomMode(mapping, mCurrentSession.getDevice().getOverrideSdkEventNumber(mapping.getGesture()),
                            mCurrentSession.getDevice().getButtonConfig().useTapInsteadOfPress());
                }
            } else {
                // When the queue is empty, the button is timestamped, cached by model number, sent
                // to the server, and the run moves on to the HID check without waiting for the
                // upload.
                log("set mapping finished");

                mButton.setUpdatedAt(DateUtil.getCurrentTimeInSeconds());
                DeviceCacheManager.getInstance().saveButton(mCurrentSession.getDevice().getModelNumber(), mButton);
                updateRemote(mButton);
                startHidIfSupported();
            }
        }

        @Override
        public boolean handleOnSetButtonMappings(boolean success) {
            if (success) {
                setButtonMapping();
            } else {
                stop(471);
            }
            return true;
        }

        /**
         * The upload result is only logged, so a server failure here never affects the link.
         */
        private void updateRemote(Button button) {
            APIClient.LinkApi.updateButton(button, new RequestListener<ButtonRequest>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ShineRequestError requestError = (ShineRequestError)error;
                    if (requestError != null && requestError.metaMessage != null) {
                        MLog.i(TAG, "update button failed, msg: " + requestError.metaMessage.getMessage());
                    }
                }

                @Override
                public void onResponse(ButtonRequest request) {
                    MLog.i(TAG, "update button succeed");
                }
            });
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleTimeout() {
            return false;
        }
    }

    /**
     * Looks for an existing HID connection to this serial. If one is found, the run goes straight
     * to pedometer creation; otherwise it starts one. A disconnect or timeout also goes on to
     * pedometer creation, so HID never fails the link.
     */
    private class GetHidConnectionState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.getHidConnectedDevices();
            return true;
        }

        @Override
        public boolean handleOnRetrieveConnectedDevices(List<ShineDevice> shineDevices) {
            for (ShineDevice shineDevice : shineDevices) {
                if (shineDevice != null && !TextUtils.isEmpty(shineDevice.getSerialNumber()) &&
                        shineDevice.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
                    gotoState(new CreatePedometerState());
                    return true;
                }
            }

            gotoState(new StartHidConnectionState());

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            gotoState(new CreatePedometerState());
            return true;
        }

        @Override
        public boolean handleTimeout() {
            gotoState(new CreatePedometerState());
            return true;
        }
    }

    /**
     * Starts the HID connection for the session's SDK device. Events for other serials are
     * ignored, and only the end states move on. Both outcomes, as well as a link disconnect or a
     * timeout, continue to pedometer creation.
     */
    private class StartHidConnectionState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.startHidConnection(mCurrentSession.getSdkDevice());
            return true;
        }

        @Override
        public boolean handleOnHidConnectionStateChanged(ShineDevice shineDevice, int connectionState) {
            if (shineDevice.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
                // 0: disconnected, 1: connecting, 2: connected, 3: disconnecting
                switch (connectionState) {
                    case 0: {
                        MLog.d(TAG, "hid disconnected");
                        gotoState(new CreatePedometerState());
                        break;
                    }
                    case 1: {
                        MLog.d(TAG, "hid connecting");
                        break;
                    }
                    case 2: {
                        MLog.d(TAG, "hid connected");
                        gotoState(new CreatePedometerState());
                        break;
                    }
                    case 3: {
                        MLog.d(TAG, "hid disconnecting");
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            gotoState(new CreatePedometerState());
            return true;
        }

        @Override
        public boolean handleTimeout() {
            gotoState(new CreatePedometerState());
            return true;
        }
    }
}
