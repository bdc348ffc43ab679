/*
 * Runs the device-linking flow on top of AbstractCommunicator as one shared instance. A session
 * first snapshots the serial numbers already linked to the account, then collects scanned devices.
 * Each new candidate is checked against the server, and any answer that arrives while the session
 * is still active is added to the list of available devices. A chosen device is connected and
 * plays an animation, then goes through activation or connection-parameter setup and on to
 * syncing, possibly after a switch-device dialog. Each phase starts a timeout, and
 * handleWhenTimeOut maps the phase that timed out to a failure result; isSimulatedMode replaces
 * the real device and configuration for test runs.
 */
package com.obladex.prometheus.ble;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.device.GetShineStatusRequest;
import com.obladex.prometheus.app.PrometheusConfig;
import com.obladex.prometheus.ble.dsn.AbstractDSNFix;
import com.obladex.prometheus.ble.dsn.DSNFixHelper;
import com.obladex.prometheus.ble.longconnection.LongConnectionHelper;
import com.obladex.prometheus.common.enums.DeviceLinkingStatus;
import com.obladex.prometheus.common.enums.SyncFailureOptions;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.RegexUtils;
import com.obladex.prometheus.common.utils.TestConfigManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

public class LinkCommunicator extends AbstractCommunicator {
    /**
     * Shared by the static accessors; getInstance returns null until sharedCommunicator or
     * getTestCommunicator has run once.
     */
    private static LinkCommunicator sharedCommunicator = null;

    /**
     * Scanned candidates keyed by serial number, so each serial is handled once per session.
     * Insertion order is kept.
     */
    protected LinkedHashMap<String, Device> mapScannedDevices;
    protected List<Device> listExpectedDevices;
    /**
     * Candidates whose server ownership answer arrived; deviceConnectingPos indexes into this
     * list.
     */
    protected List<Device> listAvailableDevices;
    protected AbstractDSNFix dsnFixMethod;
    protected boolean isSimulatedMode;

    protected int itemCheckingPos;
    /**
     * Index in listAvailableDevices of the device being tried. It starts at 0 each session, so the
     * first nextDeviceIndex call returns 1.
     */
    protected int deviceConnectingPos;

    /**
     * Serial numbers already linked to the current account, refreshed by setupSession and used to
     * skip those devices while scanning.
     */
    private List<String> mLinkedCurrentSerialNumbers;

    /**
     * Creates and initializes the instance only on the first call; later calls ignore context and
     * return the existing instance.
     */
    public static synchronized LinkCommunicator sharedCommunicator(Context context) {
        if (sharedCommunicator == null) {
            sharedCommunicator = new LinkCommunicator();
            sharedCommunicator.initialize(context);
            LongConnectionHelper.getInstance().setLongConnectionContext(context);
        }
        return sharedCommunicator;
    }

    /**
     * Unlike sharedCommunicator, this reinitializes for tests on every call, even when the
     * instance already exists.
     */
    public static synchronized LinkCommunicator getTestCommunicator(Context context) {
        if (sharedCommunicator == null) {
            sharedCommunicator = new LinkCommunicator();
        }
        sharedCommunicator.initializeForTest(context);

        return sharedCommunicator;
    }

    public static LinkCommunicator getInstance() {
        return sharedCommunicator;
    }

    private LinkCommunicator() {
    }

    @Override
    protected void handleWhenTimeOut(int currentPhase) {
        // A scan timeout is not a failure: scanning just stops and the phase becomes SCAN_FINISH.
        // The other listed phases record a phase-specific failure result and stop the session. Any
        // phase not listed falls to the base class.
        switch (currentPhase) {
            case SyncPhaseOptions.SCANNING:
                stopScanning();
                setActiveSessionPhase(SyncPhaseOptions.SCAN_FINISH);
                break;
            case SyncPhaseOptions.SERVER_VERIFYING:
                logSyncMessage("Time out when send request to server to verify the device status");
                setActiveSessionResult(SyncFailureOptions.SERVER_VERIFY_TIMEOUT);
                stopSession(false, false);
                break;
            case SyncPhaseOptions.CONNECTING_DEVICE:
                setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_FAILED_TIMEOUT);
                stopSession(true, false);
                break;
            case SyncPhaseOptions.PLAYING_ANIMATION:
                logSyncMessage("Time out when play animation");
                setActiveSessionResult(SyncFailureOptions.PLAY_ANIMATION_FAILED_TIMEOUT);
                stopSession();
                break;
            case SyncPhaseOptions.ACTIVATING:
                setActiveSessionResult(SyncFailureOptions.ACTIVATE_FAILED_TIMEOUT);
                stopSession();
                break;
            default:
                super.handleWhenTimeOut(currentPhase);
                break;
        }
    }

    @Override
    public void setupSession() {
        // Per-session state is reset before the base setup runs, so nothing from an earlier link
        // attempt leaks into the new session.
        collectLinkedCurrentSerialNumbers();
        resetScanResult();
        itemCheckingPos = 0;
        deviceConnectingPos = 0;
        dsnFixMethod = null;

        super.setupSession();
    }

    private void collectLinkedCurrentSerialNumbers() {
        // Reuses the existing list when present; otherwise it allocates one sized to the current
        // pedometer count.
        List<Pedometer> myPedometers = PedometerService.getInstance().getAllValidDevicesExistsInServer();
        if (mLinkedCurrentSerialNumbers != null) {
            mLinkedCurrentSerialNumbers.clear();
        } else {
            mLinkedCurrentSerialNumbers = new ArrayList<>(myPedometers.size());
        }
        for (Pedometer pedometer : myPedometers) {
            mLinkedCurrentSerialNumbers.add(pedometer.getSerialNumberString());
        }
    }

    /**
     * The collections are cleared in place rather than replaced. A list returned earlier by
     * getListAvailableDevices therefore empties too.
     */
    private void resetScanResult() {
        if (mapScannedDevices != null) {
            mapScannedDevices.clear();
        } else {
            mapScannedDevices = new LinkedHashMap<>();
        }

        if (listExpectedDevices != null) {
            listExpectedDevices.clear();
        } else {
            listExpectedDevices = new ArrayList<>();
        }

        if (listAvailableDevices != null) {
            listAvailableDevices.clear();
        } else {
            listAvailableDevices = new ArrayList<>();
        }
    }

    @Override
    public boolean startSession(boolean ota) {
        boolean isSessionStarted = false;
        // The sync mode is set before the base start. The session's sync type is stamped only if
        // the base start succeeded.
        setSyncMode(10);
        if (super.startSession(ota)) {
            BTLESessionManager.sharedManager().getActiveSession().setSyncType(10);
            isSessionStarted = true;
            isSimulatedMode = false;
        }
        return isSessionStarted;
    }

    @Override
    protected void considerToScanDevice() {
        // A retry reconnects to the device already chosen and skips scanning. A fresh attempt
        // clears earlier scan results first.
        if (getActiveSession().isRetrySyncing()) {
            connectToCurrentDevice();
        } else {
            resetScanResult();
            super.considerToScanDevice();
        }
    }

    // Usually used for retrying link and sync.
    private void connectToCurrentDevice() {
        Device selectedDevice = getCurrentDevice();
        if (selectedDevice != null) {
            setActiveSessionPhase(SyncPhaseOptions.CONNECTING_DEVICE);
            connectProfile(selectedDevice.getShine());
        } else {
            // With no device to retry, the session stops without scanning again.
            stopSession(true, false);
        }
    }

    /*
    In test mode there is no connected profile; device information is only stored into the pedometer.
     */
    public void startSessionInTestMode() {
        // Runs setup without a real start. The start time is stored in whole seconds, and
        // isSimulatedMode makes getCurrentDevice return the simulated device from here on.
        setupSession();
        logSyncingDescription();
        getActiveSession().setStartTime(Calendar.getInstance().getTimeInMillis() / 1000);

        isSimulatedMode = true;
        dsnFixMethod = DSNFixHelper.getDefaultMethodInstance();
        startSyncingInTestMode();
    }

    public void startSyncingInTestMode() {
        // If the switch dialog is posted, saving waits for the user's answer.
        if (!confirmSwitchNewDevice()) {
            savePedometer();
        }
    }

    @Override
    protected void logSyncingDescription() {
        logSyncMessage("Start linking");
    }

    // Devices already linked to the current account are ignored.
    @Override
    protected void handleOnScanResult(ShineDevice scannedDevice, int rssi) {
        // Results are used only while the phase is SCANNING; results that arrive later are
        // dropped.
        if (getActiveSessionPhase() == SyncPhaseOptions.SCANNING) {
            if (mLinkedCurrentSerialNumbers.contains(scannedDevice.getSerialNumber())) {
                logSyncMessage("Ignore already linked to current account device: " + scannedDevice.getSerialNumber());
                return;
            }
            Device deviceWrapper = DeviceManager.getInstance().getDevice(scannedDevice, rssi);
            // In sync mode 9 the scan looks for one known device: only a result matching
            // currentDevice's serial stops the timer and connects. Every other mode gathers
            // candidates instead.
            if (9 == getSyncMode()) {
                if (currentDevice.getShine().getSerialNumber().equals(scannedDevice.getSerialNumber())) {
                    stopTimeoutTimer();
                    connectDevice(deviceWrapper);
                }
            } else {
                addCandidateDeviceWrapperIfNecessary(deviceWrapper);
            }
        }
    }

    private void addCandidateDeviceWrapperIfNecessary(Device deviceWrapper) {
        if (deviceWrapper != null) {
            String serialNumber = deviceWrapper.getShine().getSerialNumber();
            // Serial numbers already seen this session are ignored, so each device gets at most
            // one server check. A serial that fails both checks is never stored, so it is checked
            // again on each later scan result.
            if (!mapScannedDevices.containsKey(serialNumber)) {
                // The special serial gets no server request. It is marked linking status 0 and
                // duplicated right away, and it is not added to listAvailableDevices here.
                if (SerialNumberValidator.isSpecialSerialNumber(serialNumber)) {
                    updateDeviceBelonging(deviceWrapper, 0, true);
                    mapScannedDevices.put(serialNumber, deviceWrapper);
                } else if (getCurrentDevice().isValidSerialNumber(serialNumber)) {
                    // The device is stored before the request goes out, so the response handler
                    // can find it by serial number.
                    mapScannedDevices.put(serialNumber, deviceWrapper);
                    logSyncMessage(String.format("Send request to check ownership of %s", serialNumber));
                    APIClient.CommonAPI.downloadShineStatus(serialNumber, getShineStatusListener);
                }
            }
        }
    }

    private void updateDeviceBelonging(Device device, int ownership, boolean isDuplicated) {
        device.setLinkingStatus(ownership);
        device.setDuplicated(isDuplicated);
    }


    /**
     * Bridges the Volley request callbacks to the handlers below. The error is cast to
     * ShineRequestError, so any other VolleyError type would throw here.
     */
    private RequestListener<GetShineStatusRequest> getShineStatusListener = new RequestListener<GetShineStatusRequest>() {

        @Override
        public void onErrorResponse(VolleyError error) {
            handleOnGetShineStatusFailed((ShineRequestError) error);
        }

        @Override
        public void onResponse(GetShineStatusRequest response) {
            handleOnGetShineStatusSucceed(response);
        }
    };

    private void handleOnGetShineStatusSucceed(GetShineStatusRequest request) {
        // Responses that arrive after the session ended, or for a serial no longer in the map, are
        // ignored.
        if (!isActiveSessionOver()) {
            Device deviceWrapper = mapScannedDevices.get(request.serialNumber);
            if (deviceWrapper != null) {
                int deviceStatus = request.result;
                boolean isDuplicated = request.duplicated == 1;
                logSyncMessage(String.format("Check ownership of %s: %s, duplicated:%s",
                        deviceWrapper.getShine().getSerialNumber(),
                        DeviceLinkingStatus.getLoggableMessageOfDeviceLinkingStatus(deviceStatus),
                        String.valueOf(isDuplicated)));

                // A duplicated device has its status forced to 0 whatever the server reported. For
                // example, result 2 with duplicated 1 is stored as status 0 and duplicated true.
                updateDeviceBelonging(deviceWrapper, isDuplicated ? 0 : deviceStatus, isDuplicated);

                notifyDeviceListChange(deviceWrapper);
            }
        }
    }

    private void handleOnGetShineStatusFailed(ShineRequestError error) {
        if (!isActiveSessionOver()) {
            logSyncMessage(String.format("Network error when checking Shine ownership status: %s",
                    PrometheusUtils.parsingShineRequestError(error)));
        }
    }

    private void notifyDeviceListChange(Device deviceWrapper) {
        listAvailableDevices.add(deviceWrapper);
        postDeviceListChange();
    }

    public List<Device> getListAvailableDevices() {
        return listAvailableDevices;
    }

    @Override
    protected int nextDeviceIndex() {
        // Closes the current profile before moving on. The index wraps to 0 at the end of the
        // list; with three devices, positions 0, 1 and 2 lead to 1, 2 and then 0.
        if (deviceConnectingPos >= 0) {
            closeShineProfile();
        }
        int idx = deviceConnectingPos + 1;
        if (idx >= listAvailableDevices.size()) {
            idx = 0;
        }
        deviceConnectingPos = idx;

        return idx;
    }

    @Override
    protected void handleOnDeviceConnectSucceeded(String firmwareVer, String hardwareVer, ShineDevice device) {
        // Only a connection made in the linking phase leads to the animation; connections in other
        // phases keep the base behaviour.
        if (getActiveSessionPhase() == SyncPhaseOptions.CONNECTING_DEVICE) {
            DeviceManager.getInstance().setCurrentDeviceType(getCurrentDevice().getDeviceType());
            playAnimation();
        } else {
            super.handleOnDeviceConnectSucceeded(firmwareVer, hardwareVer, device);
        }
    }

    @Override
    protected void handleOnPlayAnimationSucceeded() {
        String modelNum = getCurrentDevice().getModelNumber();
        logSyncMessage(String.format("download fw from server, model number is %s", modelNum));
        // Only starts the firmware download; linking goes on without waiting for it.
        APIClient.CommonAPI.downloadLatestFirmwareWithHandler(null, modelNum);
        // Devices that pass the isShine2 check stop the animation first and then set connection
        // params, via handleOnStopPlayAnimationSucceeded. They never take the activation branch of
        // prepareSyncData.
        if (DeviceIdentifyUtils.isShine2(getCurrentDevice().getScannedSerialNumber())) {
            logSyncMessage("Link Shine 2, we need to stop animation first");
            stopPlayAnimation();
        } else {
            prepareSyncData();
        }
    }

    @Override
    protected void handleOnStopPlayAnimationSucceeded() {
        startSettingConnectionParams();
    }

    protected void prepareSyncData() {
        String modelNum = getCurrentDevice().getModelNumber();
        // Devices that pass the isFlash check must be activated before syncing. All others go
        // straight to connection parameters.
        if (DeviceIdentifyUtils.isFlash(getCurrentDevice().getScannedSerialNumber())) {
            logSyncMessage(modelNum + " is Venus, start activating");
            startActivating();
        } else {
            logSyncMessage(modelNum + " is not Venus, start setting connection params");
            startSettingConnectionParams();
        }
    }

    @Override
    protected void handleOnPlayAnimationFailed() {
        setActiveSessionResult(SyncFailureOptions.PLAY_ANIMATION_FAILED);
        stopSession();
    }

    /**
     * Returns true when a dialog was posted (extra code 3) because the current pedometer already
     * exists on the server. Callers then pause, and the flow resumes through
     * onSwitchDeviceButtonPressed or onCancelSwitchPressed.
     */
    private boolean confirmSwitchNewDevice() {
        boolean postResult = false;
        Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();
        if (pedometer.isCurrentAndExistsInServer()) {
            postResult = true;
            LinkingSyncingEvent currentSessionEvent = new LinkingSyncingEvent();
            currentSessionEvent.setExtraCode(3);
            postShowingDialogToGetUserInput(currentSessionEvent);
        }

        return postResult;
    }

    public void onCancelPressed() {
        logSyncMessage("[Dialog] - Cancel");
        // Moves to the next candidate only while connecting or animating; in any other phase the
        // press is only logged.
        if (getActiveSessionPhase() == SyncPhaseOptions.CONNECTING_DEVICE
                || getActiveSessionPhase() == SyncPhaseOptions.PLAYING_ANIMATION) {
            connectAnotherDevice();
        }
    }

    public void onNegativeButtonPressed() {
        logSyncMessage("[Dialog] - Try again");
        if (getActiveSessionPhase() == SyncPhaseOptions.CONNECTING_DEVICE
                || getActiveSessionPhase() == SyncPhaseOptions.PLAYING_ANIMATION) {
            connectAnotherDevice();
        }
    }

    public void onPositiveButtonPressed() {
        logSyncMessage("[Dialog] - Link now");
        // Continues linking without checking the phase.
        prepareSyncData();
    }

    public void onSwitchDeviceButtonPressed() {
        // In simulated mode no device is queried. A made-up configuration is passed straight to
        // the success handler after the phase that handler expects has been set.
        if (isSimulatedMode) {
            setActiveSessionPhase(SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH);
            ShineConfiguration config = new ShineConfiguration();
            config.mBatteryLevel = 200;
            config.mClockState = 1;
            handleOnGettingDeviceConfigurationSucceeded(config);
        } else {
            startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH);
        }
    }

    public void onCancelSwitchPressed() {
        if (isSimulatedMode) {
            setActiveSessionPhase(SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE);
            ShineConfiguration config = new ShineConfiguration();
            config.mBatteryLevel = 200;
            config.mClockState = 1;
            handleOnGettingDeviceConfigurationSucceeded(config);
        } else {
            startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE);
        }
    }

    @Override
    protected boolean allowBypassingOta() {
        return false;
    }

    @Override
    public Device getCurrentDevice() {
        if (isSimulatedMode) {
            return TestConfigManager.getSimulatedDevice();
        } else {
            return currentDevice;
        }
    }

    @Override
    public boolean updatePedometer(boolean isOtaSucceeded, Device device) {
        if (isOtaSucceeded) {
            Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();
            pedometer.setLinkedTime(DateUtil.getCurrentTimeInSeconds());
            PedometerService.getInstance().saveOrUpdateDevice(pedometer);
        }

        return super.updatePedometer(isOtaSucceeded, device);
    }

    @Override
    public void startSyncing() {
        if (!confirmSwitchNewDevice()) {
            // The configuration flag lets linking skip the data sync and go directly to reading
            // the device configuration.
            if (PrometheusConfig.SKIP_SYNC_IN_LINKING_FLOW) {
                startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG);
            } else {
                super.startSyncing();
            }
        }
    }

    @Override
    public void cleanupSession() {
        // Removes the special firmware only when the session reached ENDED and a DSN fix method
        // was set, which in this file happens only in test mode.
        if (getActiveSessionPhase() == SyncPhaseOptions.ENDED && dsnFixMethod != null) {
            dsnFixMethod.removeSpecialFirmware();
        }
        super.cleanupSession();
    }

    @Override
    protected int getEndSessionPhaseResult(int syncResult) {
        return SyncUtils.getSessionPhaseBaseOnResultCode(syncResult);
    }

    public void setIsSimulatedMode(boolean value) {
        isSimulatedMode = value;
    }

    protected void startActivating() {
        setActiveSessionPhase(SyncPhaseOptions.ACTIVATING);
        // The timer starts before the provider call, so a device that never answers ends in the
        // ACTIVATING branch of handleWhenTimeOut.
        startTimeoutTimer();
        shineProvider.startActivating();
    }

    public void startGettingActivationState() {
        // VERIFY_ACTIVATION_STATE has no case in handleWhenTimeOut, so its timeout falls to the
        // base class.
        setActiveSessionPhase(SyncPhaseOptions.VERIFY_ACTIVATION_STATE);
        startTimeoutTimer();
        shineProvider.startGettingActivationState();
    }

    @Override
    protected void handleOnActivateFailed() {
        setActiveSessionResult(SyncFailureOptions.ACTIVATE_FAILED);
        stopSession();
    }

    @Override
    protected void handleOnActivateSucceeded() {
        // Re-enters startSyncing, so the switch-device dialog check also runs after activation.
        startSyncing();
    }

    @Override
    protected int getSyncMode() {
        return mSyncMode;
    }

    protected void connectAnotherDevice() {
        // A result of 0 or below means the list wrapped or is empty, so no untried candidate is
        // left. With a single available device, the first call already returns 0.
        int newDeviceIndex = nextDeviceIndex();

        if (newDeviceIndex <= 0) {
            // A timeout result recorded earlier is kept, so the session stops with that cause
            // rather than a generic no-more-devices result.
            if (getActiveSessionResult() == SyncFailureOptions.CONNECT_DEVICE_FAILED_TIMEOUT) {
                logSyncMessage("Connect device timeout and no more device to connect");
                stopSession(false, true);
            } else {
                if (listExpectedDevices.size() == 0) {
                    logSyncMessage("Don't have expected device to connect");
                    setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_FAILED_NO_EXPECTED_DEVICE_TO_CONNECT);
                } else {
                    logSyncMessage("Don't have more device to try connecting");
                    setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_FAILED_NO_MORE_EXPECTED_DEVICES_TO_CONNECT);
                }
                stopSession(false, true);
            }
        } else {
            logSyncMessage("[Timer] -- Restarted -- Try to connect next device");
            connectDeviceIndex(newDeviceIndex);
        }
    }

    @Override
    public void onDestroy() {
        // Without a live connection, the session is stopped here instead of going through the base
        // teardown.
        if (getActiveSession().isConnected()) {
            super.onDestroy();
        } else {
            stopSession();
        }
    }

    public void connectDevice(Device device) {
        setActiveSessionPhase(SyncPhaseOptions.CONNECTING_DEVICE);
        // currentDevice is set before the serial check, so the failure handler sees the device
        // that failed.
        currentDevice = device;
        String serialNumber = device.getScannedSerialNumber();
        if (RegexUtils.isValidSN(serialNumber)) {
            connectProfile(device.getShine());
        } else {
            logSyncMessage("**Invalid serial number: " + serialNumber);
            getActiveSession().setInvalidSN(serialNumber);
            handleOnDeviceConnectFailed();
        }
    }

    public void retryScanDevice() {
        // Calls the base scan directly, skipping the retry shortcut and the scan-result reset;
        // devices found earlier stay in the map and lists.
        super.considerToScanDevice();
    }

    public void handleOnDeviceNotFound() {
        setActiveSessionResult(SyncFailureOptions.SCAN_FAILED_NO_DEVICE_FOUND);
        stopSession(false, false);
    }

    public void cancelScanDevice() {
        stopScanning();
        // Cancelling after the scan finished is recorded as a cancelled connect; cancelling
        // mid-scan is recorded as a cancelled scan.
        if (getActiveSession().getSyncPhase() == SyncPhaseOptions.SCAN_FINISH) {
            setActiveSessionResult(SyncFailureOptions.SCAN_FAILED_CANCEL_CONNECT);
        } else {
            setActiveSessionResult(SyncFailureOptions.SCAN_FAILED_CANCEL_SCAN);
        }
        stopSession(false, false);
    }
}
