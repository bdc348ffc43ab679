/*
 * Runs one Bluetooth session with a wearable through the Shine SDK: scanning, connecting, reading
 * and writing device configuration, syncing activity data, optional firmware update over the air,
 * and pushing the resulting pedometer record to the server. Each step sets a phase on the shared
 * active session, starts a timeout measured by tick, and calls the provider. The matching SDK
 * callback checks that phase before acting, so a late callback for an older step is ignored. State
 * lives in the session returned by BTLESessionManager, not in this object, and every phase or
 * result change is broadcast to registered BleFlowEventListener objects. Most steps end in
 * stopSession, which may schedule a retry instead of finishing.
 */
package com.obladex.prometheus.ble;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evlaria.ble.setting.SDKSetting;
import com.evlaria.ble.shine.ActionID;
import com.evlaria.ble.shine.ShineAdapter;
import com.evlaria.ble.shine.ShineConfiguration;
import com.evlaria.ble.shine.ShineConnectionParameters;
import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProfile;
import com.evlaria.ble.shine.ShineProperty;
import com.evlaria.ble.shine.controller.ConfigurationSession;
import com.evlaria.ble.shine.result.SyncResult;
import com.evlaria.ble.util.MutableBoolean;
import com.obladex.prometheus.algorithm.AlgorithmUtils;
import com.obladex.prometheus.algorithm.DailyUserDataBuilder;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.core.ShineRequestError;
import com.obladex.prometheus.api.request.device.CreateSyncLogRequest;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.fitness.SettingsRequest;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.longconnection.LongConnectionHelper;
import com.obladex.prometheus.common.BusProvider;
import com.obladex.prometheus.common.MutableWrapper;
import com.obladex.prometheus.common.enums.BookmarkState;
import com.obladex.prometheus.common.enums.ClockState;
import com.obladex.prometheus.common.enums.SyncFailureOptions;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;
import com.obladex.prometheus.common.utils.CollectionUtils;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.FactorManager;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.database.ActivityDayQueryManager;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.device.SettingsElement;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.DayRange;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.PoolLengthMeasurement;
import com.obladex.prometheus.model.Settings;
import com.obladex.prometheus.model.SimulatedDevice;
import com.obladex.prometheus.model.SyncLog;
import com.obladex.prometheus.model.User;
import com.obladex.prometheus.service.FirmwareDownloadService;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.SettingsService;
import com.obladex.prometheus.test.PedometerUploadedEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * Implements the SyncTimer delegate, so the timer looper started by startTimeoutTimer calls tick
 * here and tick decides whether the current phase has timed out.
 */
public abstract class AbstractCommunicator implements SyncTimer.AbstractSyncFlowControllerDelegate {

    protected static final String TAG = "AbstractSyncService";
    /**
     * All values are in milliseconds; for example SYNCING_TIMEOUT is 180 * 1000 = 180000 ms, three
     * minutes of silence allowed while activity data is read.
     */
    protected static final long CONNECTING_TIMEOUT = 30 * 1000, SCANNING_TIMEOUT = 20 * 1000,
            SYNCING_TIMEOUT = 180 * 1000, DEFAULT_TIMEOUT = 10 * 1000 ,
            VERIFY_OWNERSHIP_TIMEOUT = 30 * 1000;
    /**
     * Used when reconnecting after a firmware update, so the device gets 6000 ms to reboot before
     * connectProfile is tried again.
     */
    protected static final int DEFAULT_DELAY_RECONNECT = 6 * 1000; // 6sec

    /**
     * Drives the periodic tick calls; it is started and stopped only through startTimeoutTimer and
     * stopTimeoutTimer.
     */
    protected SyncTimer syncFlowController;
    /**
     * Bound to the main looper so SDK callbacks that arrive on other threads can be moved onto the
     * main thread before session state is touched.
     */
    protected Handler mainHandler;

    protected Context context;
    protected Device currentDevice;
    protected AbstractShineProvider shineProvider;
    /**
     * Set to 1 by the constructor and changed only by setSyncMode; the checks in this class read
     * getSyncMode instead.
     */
    protected int mSyncMode;

    /**
     * Collects one copy of each sync file read during GETTING_ACTIVITY_DATA; startSyncing clears
     * it, and handleOnSyncSucceeded hands this same list to the background calculation task.
     */
    protected List<SyncResult> mEntireSyncSummary;

    /**
     * lastShineEventTimestamp is the wall-clock time of the last timer restart, and
     * currentTimeoutValue is the allowed gap; Long.MAX_VALUE means the timer is off.
     */
    protected long lastShineEventTimestamp, currentTimeoutValue;

    /**
     * Only creates the handler, timer and summary list; the provider and context stay null until
     * initialize or initializeForTest is called.
     */
    protected AbstractCommunicator() {
        mainHandler = new Handler(Looper.getMainLooper());
        syncFlowController = new SyncTimer();
        mSyncMode = 1;
        mEntireSyncSummary = new ArrayList<>();
    }

    /**
     * The SDK is set up with the current user before the provider is built, because the provider
     * receives the scan, connection and configuration callbacks at construction and those drive
     * every later step.
     */
    protected void initialize(Context context) {
        this.context = context;
        this.initSDK();
        shineProvider = new ShineSDKProvider(mShineScanCallback, mConnectionCallback,
                mConfigurationCallback, context);
        syncFlowController.setDelegate(this);
    }

    /**
     * Sets only the context and timer delegate and leaves shineProvider null, so any method that
     * calls the provider needs one supplied separately.
     */
    protected void initializeForTest(Context context) {
        this.context = context;
        syncFlowController.setDelegate(this);
    }

    /**
     * Also called again from startScanning when the SDK throws IllegalStateException, so a later
     * session can scan with the SDK set up.
     */
    protected void initSDK() {
        String userId = User.getCurrentUserID();
        SDKSetting.setUp(PrometheusApplication.getContext(), userId);
    }

    public void onDestroy() {
        closeShineProfile();
    }

    /**
     * The session is marked disconnected before close is called, so a disconnect callback that the
     * close triggers finds isConnected false and handleUnexpectedDisconnect does nothing.
     */
    public void closeShineProfile() {
        logSyncMessage("Attempt to close shine profile");
        getActiveSession().setConnected(false);
        if (shineProvider.close()) {
            logSyncMessage("Shine profile has been closed");
        }
    }

    /**
     * Uses the 10 s default timeout; handleWhenTimeOut treats STOP_ANIMATION running out as
     * success, so this step cannot stall the flow.
     */
    public void stopPlayAnimation() {
        logSyncMessage("stop play animation");
        setActiveSessionPhase(SyncPhaseOptions.STOP_ANIMATION);
        startTimeoutTimer();
        shineProvider.stopAnimation();
    }

    /**
     * No timer is started here; considerToScanDevice starts the 20 s scan timeout after calling
     * this. If the SDK throws, the timer is stopped, the SDK is set up again, and the session ends
     * with a retry allowed but without closing the profile.
     */
    public void startScanning() {
        logSyncMessage("Start scanning");
        setActiveSessionPhase(SyncPhaseOptions.SCANNING);
        try {
            shineProvider.startScanning();
        } catch (IllegalStateException e) {
            stopTimeoutTimer();
            initSDK();
            setActiveSessionResult(SyncFailureOptions.SCAN_FAILED_SDK_NOT_INIT);
            stopSession(false, true);
        }
    }

    /**
     * The phase guard keeps a stop request from reaching the provider when no scan is in progress.
     */
    public void stopScanning() {
        logSyncMessage("Stop scanning");
        if (getActiveSessionPhase() == SyncPhaseOptions.SCANNING) {
            shineProvider.stopScanning();
        }
    }

    /**
     * The 30 s connect timer starts before the attempt. If the provider refuses the request at
     * once, the timer is stopped and the failure is handled straight away, because no connection
     * callback will follow.
     */
    public void connectProfile(final ShineDevice device) {
        String serialNumber = device.getSerialNumber();
        logSyncMessage(String.format("Try to connect profile: %s", serialNumber));
        startTimeoutTimer(CONNECTING_TIMEOUT);

        if (!shineProvider.connectProfile(device, context)) {
            logSyncMessage("call connectProfile failed, can't connect");
            stopTimeoutTimer();
            handleOnDeviceConnectFailed();
        }
    }

    /**
     * Each delayed call posts to its own new main-looper handler, so the reconnect cannot be
     * cancelled from here. A delay of zero or less connects at once on the caller's thread.
     */
    public void connectProfileWithDelay(final ShineDevice device, int delayMilliseconds) {
        logSyncMessage(String.format("Delay %d", delayMilliseconds));
        if (delayMilliseconds > 0) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectProfile(device);
                }
            }, delayMilliseconds);
        } else {
            connectProfile(device);
        }
    }

    /**
     * The caller picks which get-config phase to set; handleOnGettingDeviceConfigurationSucceeded
     * later branches on that phase to decide what to do with the configuration read.
     */
    public void startGettingDeviceConfig(int phaseOption) {
        setActiveSessionPhase(phaseOption);
        startTimeoutTimer();
        shineProvider.startGettingDeviceConfiguration();
    }

    /**
     * The phase is set before the call so the SET_CONFIGURATION callback passes the SETTING_CONFIG
     * check in handleOnSetConfigurationCallbackCalled.
     */
    public void startSettingDeviceConfig(ShineConfiguration shineConfiguration) {
        logSyncMessage("Start setting device config");
        setActiveSessionPhase(SyncPhaseOptions.SETTING_CONFIG);
        startTimeoutTimer();
        shineProvider.startSettingDeviceConfig(shineConfiguration);
    }

    /**
     * The summary is cleared and the first-file flag is raised before the provider starts, because
     * handleOnSyncDataReadCallbackCalled uses that flag to run the early-stop check on the first
     * file only. The 180 s timer covers the whole transfer.
     */
    public void startSyncing() {
        mEntireSyncSummary.clear();
        setActiveSessionPhase(SyncPhaseOptions.GETTING_ACTIVITY_DATA);
        getCurrentDevice().copyFirmwareRevisionToInitialRevision();
        startTimeoutTimer(SYNCING_TIMEOUT);
        getActiveSession().setSyncFirstFileFlag(true);
        shineProvider.startSyncing(mSyncCallback);
    }

    public void playAnimation() {
        setActiveSessionPhase(SyncPhaseOptions.PLAYING_ANIMATION);
        startTimeoutTimer();
        shineProvider.playAnimation();
    }

    /**
     * Forwards the SDK's per-file and completion events to the overridable handlers below; neither
     * forward changes thread here.
     */
    protected ShineProfile.SyncCallback mSyncCallback = new ShineProfile.SyncCallback() {
        @Override
        public void onSyncDataRead(SyncResult syncResult, Bundle bundle, MutableBoolean mutableBoolean) {
            handleOnSyncDataReadCallbackCalled(syncResult, bundle, mutableBoolean);
        }

        @Override
        public void onSyncCompleted(ShineProfile.ActionResult actionResult) {
            handleOnSyncCompletedCallbackCalled(actionResult);
        }
    };

    /**
     * Forwards firmware-update completion and progress; both handlers ignore events unless the
     * phase is OADING.
     */
    protected ShineProfile.OTACallback mOtaCallback = new ShineProfile.OTACallback() {
        @Override
        public void onOTACompleted(ShineProfile.ActionResult actionResult) {
            handleOnOTACompletedCallbackCalled(actionResult);
        }

        @Override
        public void onOTAProgressChanged(float v) {
            handleOnOTAProgressChangedCallbackCalled(v);
        }
    };

    /**
     * Called on the thread the SDK uses; unlike the scan and connection callbacks, nothing here is
     * posted to mainHandler.
     */
    protected ShineProfile.ConfigurationCallback mConfigurationCallback = new ShineProfile.ConfigurationCallback() {
        @Override
        public void onConfigCompleted(ActionID actionId, ShineProfile.ActionResult result,
                                      Hashtable<ShineProperty, Object> hashtable) {
            // Dispatches on the action that finished. For the notification, alarm, sound, LED and
            // vibration actions, only SUCCEEDED and FAILED reach a hook, and any other result is
            // dropped.
            switch (actionId) {
                case GET_CONFIGURATION:
                    handleOnGetConfigCallbackCalled(result, hashtable);
                    break;
                case SET_CONFIGURATION:
                    handleOnSetConfigurationCallbackCalled(result);
                    break;
                case SET_CONNECTION_PARAMETERS:
                    handleSetConnectionParameterCallbackCalled(result, hashtable);
                    break;
                case ANIMATE:
                    handleOnPlayAnimationCallbackCalled(result);
                    break;
                case STOP_ANIMATING:
                    handleOnStopAnimationCallbackCalled(result);
                    // falls through to ACTIVATE
                case ACTIVATE:
                    handleOnActivateCallbackCalled(result);
                    break;
                case SEND_CALL_NOTIFICATION:
                    handleOnSendCallNotificationCallbackCalled(result);
                    break;
                case SET_CALL_TEXT_NOTIFICATIONS:
                    // The hooks in these branches are empty in this class, so these results have
                    // an effect only where a subclass overrides them.
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        handleOnSetCallTextNotificationSucceeded();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        handleOnSetCallTextNotificationFailed();
                    }
                    break;
                case SET_INACTIVITY_NUDGE:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        handleOnSetInactivityNudgeSucceeded();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        handleOnSetInactivityNudgeFailed();
                    }
                    break;
                case SET_GOAL_HIT_NOTIFICATION:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        handleOnSetGoalHitNotificationSucceeded();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        handleOnSetGoalHitNotificationFailed();
                    }
                    break;
                case SET_SINGLE_ALARM_TIME:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        handleOnSettingSingleAlarmSucceeded();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        handleOnSettingSingleAlarmFailed();
                    }
                    break;
                case DISABLE_ALL_CALL_TEXT_NOTIFICATIONS:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        handleOnDisableCallTextNotificationSucceeded();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        handleOnDisableCallTextNotificationFailed();
                    }
                    break;
                case CLEAR_ALL_ALARMS:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        handleOnClearAllAlarmsSucceeded();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        handleOnClearAllAlarmsFailed();
                    }
                    break;
                case PLAY_SOUND:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        MLog.d(TAG, "play sound succeeded");
                        handleOnPlaySoundSucceed();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        MLog.d(TAG, "play sound failed");
                        handleOnPlaySoundFailed();
                    }
                    break;
                case PLAY_LED_ANIMATION:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        MLog.d(TAG, "play led succeeded");
                        handleOnPlayLedSucceed();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        MLog.d(TAG, "play led failed");
                        handleOnPlayLedFailed();
                    }
                    break;
                case PLAY_VIBRATION:
                    if (result == ShineProfile.ActionResult.SUCCEEDED) {
                        MLog.d(TAG, "play vibration succeeded");
                        handleOnPlayVibrateSucceed();
                    } else if (result == ShineProfile.ActionResult.FAILED) {
                        MLog.d(TAG, "play vibration failed");
                        handleOnPlayVibrateFailed();
                    }
                    break;
            }
        }
    };

    /**
     * Scan results are moved to the main thread before logging and handling, so handleOnScanResult
     * always runs on the main looper.
     */
    private ShineAdapter.ShineScanCallback mShineScanCallback = new ShineAdapter.ShineScanCallback() {
        @Override
        public void onScanResult(final ShineDevice device, final int rssi) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    logSyncMessage(String.format("Scan result %s %d",
                            device.getSerialNumber(), rssi));
                    handleOnScanResult(device, rssi);
                }
            });
        }
    };

    /**
     * The state ordinal is logged on the callback thread; the state handling is then posted to the
     * main thread.
     */
    protected ShineProfile.ConnectionCallback mConnectionCallback = new ShineProfile.ConnectionCallback() {
        @Override
        public void onConnectionStateChanged(ShineProfile profile, final ShineProfile.State newState) {
            logSyncMessage(
                    String.format(Locale.getDefault(), "[SDK] -- onConnectionStateChanged %d", newState.ordinal()));
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (newState) {
                        case CONNECTED:
                            handleOnDeviceConnected();
                            break;
                        case CLOSED:
                            handleOnDeviceClosed();
                            break;
                        case DISCONNECTING:
                            handleOnDeviceDisconnected();
                            break;
                        // Every state other than CONNECTED and CLOSED, including DISCONNECTING,
                        // goes to the same disconnected handler.
                        default:
                            handleOnDeviceDisconnected();
                            break;
                    }
                }
            });
        }
    };

    /**
     * Unlike the other handlers, this one has no phase check and does not stop the timer; only
     * FAILED is forwarded.
     */
    private void handleOnSendCallNotificationCallbackCalled(ShineProfile.ActionResult result) {
        logSyncMessage(
                String.format("[SDK]: send call notification callback is called, result: %s ", result.name()));
        if (result == ShineProfile.ActionResult.FAILED) {
            handleOnSendCallNotificationFailed();
        }
    }

    /**
     * The phase check drops the callback if the timeout already moved the session on. The timer is
     * stopped first so tick cannot fire for this step while the hook runs.
     */
    private void handleOnStopAnimationCallbackCalled(ShineProfile.ActionResult result) {
        if (getActiveSessionPhase() == SyncPhaseOptions.STOP_ANIMATION) {
            stopTimeoutTimer();
            logSyncMessage(
                    String.format("[SDK]: stop animation callback is called, result: %s ", result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                handleOnStopPlayAnimationSucceeded();
            } else if (result == ShineProfile.ActionResult.FAILED) {
                handleOnStopPlayAnimationSucceeded();
            }
        }
    }

    /**
     * Success continues to handleAfterSettingDeviceConfiguration through the succeeded hook;
     * FAILED ends the session with SETTING_DEVICE_CONFIG_FAILED.
     */
    private void handleOnSetConfigurationCallbackCalled(ShineProfile.ActionResult result) {
        if (getActiveSessionPhase() == SyncPhaseOptions.SETTING_CONFIG) {
            stopTimeoutTimer();
            logSyncMessage(
                    String.format("[SDK]: set configuration callback is called, result: %s ", result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                handleOnSettingDeviceConfigurationSucceeded();
            } else if (result == ShineProfile.ActionResult.FAILED) {
                handleOnSettingDeviceConfigurationFailed();
            }
        }
    }

    /**
     * Accepts the callback in any of the four get-config phases. Any result other than SUCCEEDED
     * counts as failure here, while several other handlers check FAILED explicitly.
     */
    protected void handleOnGetConfigCallbackCalled(ShineProfile.ActionResult result,
            Hashtable<ShineProperty, Object> hashtable) {
        if (getActiveSessionPhase() == SyncPhaseOptions.GETTING_CONFIG || getActiveSessionPhase() == SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS
                || getActiveSessionPhase() == SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE || getActiveSessionPhase() == SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH) {
            stopTimeoutTimer();
            logSyncMessage(
                    String.format("[SDK]: get configuration callback is called, result: %s ", result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                ConfigurationSession configurationSession =
                        (ConfigurationSession) hashtable.get(ShineProperty.SHINE_CONFIGURATION_SESSION);
                handleOnGettingDeviceConfigurationSucceeded(
                        configurationSession.mShineConfiguration);
            } else {
                handleOnGettingDeviceConfigurationFailed();
            }
        }
    }

    /**
     * Also reached for STOP_ANIMATING through the fall-through above, but it acts only while the
     * phase is ACTIVATING.
     */
    protected void handleOnActivateCallbackCalled(ShineProfile.ActionResult result) {
        if (getActiveSessionPhase() == SyncPhaseOptions.ACTIVATING) {
            stopTimeoutTimer();
            logSyncMessage(String.format("[SDK]: activate callback is called, result: %s ", result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                handleOnActivateSucceeded();
            } else if (result == ShineProfile.ActionResult.FAILED) {
                handleOnActivateFailed();
            }
        }
    }

    /**
     * Any result other than SUCCEEDED goes to the failed hook; both hooks are empty here.
     */
    protected void handleOnPlayAnimationCallbackCalled(ShineProfile.ActionResult result) {
        if (getActiveSessionPhase() == SyncPhaseOptions.PLAYING_ANIMATION) {
            stopTimeoutTimer();
            logSyncMessage(
                    String.format("[SDK]: play animation callback is called, result: %s ", result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                handleOnPlayAnimationSucceeded();
            } else {
                handleOnPlayAnimationFailed();
            }
        }
    }

    /**
     * Accepts either connection-parameter phase. The two outcome hooks both start syncing in this
     * class, so a failure to set parameters does not stop the session.
     */
    protected void handleSetConnectionParameterCallbackCalled(ShineProfile.ActionResult result,
            Hashtable<ShineProperty, Object> hashtable) {
        if (getActiveSessionPhase() == SyncPhaseOptions.SETTING_LONG_CONNECTION_PARAMS || getActiveSessionPhase() == SyncPhaseOptions.SETTING_CONNECTION_PARAMS) {
            stopTimeoutTimer();
            logSyncMessage(
                    String.format("[SDK]: set connection parameter callback is called, result: %s ",
                            result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                handleOnSettingParametersSucceeded();
            } else {
                handleOnSettingParametersFailed();
            }
        }
    }

    /**
     * Runs once for each file the SDK reads. The progress fraction comes from the bundle key
     * shown, with 0.0 when the key is missing.
     */
    protected void handleOnSyncDataReadCallbackCalled(SyncResult syncResult, Bundle bundle,
                                                      MutableBoolean mutableBoolean) {
        float syncProgress = bundle.getFloat(
                "com.evlaria.ble.Shine.ShineProfile.syncProgressDataKey", 0.0f);
        logSyncMessage(String.format("[SDK]: OnSyncDataReadCallback is called, sync progress = %f",
                syncProgress));

        boolean stopFlag = false;
        // Only in mode 3, whose log message in useConfig calls it background sync, and only for
        // the first file, BackgroundJobsHelper decides whether to abandon the sync; the flag is
        // cleared first so later files skip the check.
        if ((getSyncMode() == 3) && getActiveSession()
                .isSyncFirstFileFlag()) {
            getActiveSession().setSyncFirstFileFlag(false);
            StringBuffer details = new StringBuffer();
            MutableWrapper<Integer> errorType = new MutableWrapper<>(0);
            stopFlag = BackgroundJobsHelper
                    .shouldStopSyncing(syncProgress, syncResult, details,
                            errorType);
            details.append(String.format(" ==> shouldStopBackgroundSync: %s", String.valueOf(stopFlag)));
            logSyncMessage(details.toString());
            if (stopFlag) {
                setActiveSessionResult(errorType.mValue);
            }
        }

        // The decision is written back into the SDK's MutableBoolean. When stopping, the file is
        // not kept and the provider's current action is interrupted.
        mutableBoolean.setValue(stopFlag);
        if (!stopFlag) {
            if (syncResult != null) {
                // A copy is stored rather than the SDK's own object; a null result is skipped.
                mEntireSyncSummary.add(AlgorithmUtils.copySycnResult(syncResult));
            }
        } else {
            // Do not sync anymore, simply disconnect
            shineProvider.interruptCurrentAction();
        }
    }

    /**
     * The phase guard drops completion after a timeout has already ended GETTING_ACTIVITY_DATA.
     * Both outcomes are posted to the main thread, so handleOnSyncSucceeded starts its AsyncTask
     * from the main looper.
     */
    protected void handleOnSyncCompletedCallbackCalled(ShineProfile.ActionResult result) {
        if (getActiveSessionPhase() == SyncPhaseOptions.GETTING_ACTIVITY_DATA) {
            stopTimeoutTimer();
            logSyncMessage(String.format("[SDK]: OnSyncCompletedCallback is called, result %s",
                    result.name()));
            if (result == ShineProfile.ActionResult.SUCCEEDED) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleOnSyncSucceeded();
                    }
                });
            } else if (result == ShineProfile.ActionResult.FAILED) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleOnSyncFailed();
                    }
                });
            }
        }
    }

    /**
     * Completion is ignored outside OADING, for example after handleWhenTimeOut has already
     * reported a timeout and moved on.
     */
    protected void handleOnOTACompletedCallbackCalled(ShineProfile.ActionResult result) {
        logSyncMessage(String.format("[SDK]: onOTAComplete, result %s", result.name()));
        int phase = getActiveSessionPhase();
        if (phase != SyncPhaseOptions.OADING) {
            logSyncMessage(String.format("but in incorrect phase %d, return", phase));
            return;
        }

        // The timer is stopped and the update flag cleared before the outcome hooks, since both
        // hooks go on to reconnect, read config or end the session.
        stopTimeoutTimer();
        getActiveSession().setOtaing(false);

        if (result == ShineProfile.ActionResult.SUCCEEDED) {
            handleOnOTASucceeded();
        } else if (result == ShineProfile.ActionResult.FAILED) {
            handleOnOTAFailed();
        }
    }

    /**
     * Each progress event restarts the timestamp but keeps the 10 s limit, so the timeout measures
     * silence between events. For example, events every 2 s keep the update alive however long it
     * runs.
     */
    protected void handleOnOTAProgressChangedCallbackCalled(float progress) {
        if (getActiveSessionPhase() == SyncPhaseOptions.OADING) {
            MLog.d(TAG, String.format("OAD real progress: %f", progress));
            restartTimeoutTimer();
            postProgressOTAChanged(progress);
            getActiveSession().setLastOTAProgress(progress);
        }
    }

    /**
     * This and the following empty hooks are extension points: the dispatch code above calls them,
     * and a subclass overrides those it needs.
     */
    protected void handleOnSetCallTextNotificationSucceeded() {
    }

    protected void handleOnSetCallTextNotificationFailed() {
    }

    protected void handleOnSetInactivityNudgeSucceeded() {

    }

    protected void handleOnSetInactivityNudgeFailed() {

    }

    protected void handleOnSetGoalHitNotificationSucceeded() {

    }

    protected void handleOnSetGoalHitNotificationFailed() {

    }

    protected void handleOnSettingSingleAlarmSucceeded() {

    }

    protected void handleOnSettingSingleAlarmFailed() {

    }

    protected void handleOnClearAllAlarmsSucceeded() {

    }

    protected void handleOnClearAllAlarmsFailed() {

    }

    protected void handleOnDisableCallTextNotificationSucceeded() {

    }

    protected void handleOnDisableCallTextNotificationFailed() {

    }

    protected void handleOnStreamingButtonEvent(int buttonAction) {

    }

    protected void handleOnScanResult(ShineDevice device, int rssi) {
    }

    protected void handleOnPlaySoundSucceed() {

    }

    protected void handleOnPlaySoundFailed() {

    }

    protected void handleOnPlayLedSucceed() {

    }

    protected void handleOnPlayLedFailed() {

    }

    protected void handleOnPlayVibrateSucceed() {

    }

    protected void handleOnPlayVibrateFailed() {

    }

    protected void handleOnPlayAnimationFailed() {
    }

    protected void handleOnPlayAnimationSucceeded() {
    }

    protected void handleOnStopPlayAnimationSucceeded() {

    }

    protected void handleOnSendCallNotificationFailed() {
    }

    protected void handleOnReadRssiFailed() {
    }

    protected void handleOnReadRssiSucceeded(int rssi) {
    }

    protected void handleOnActivateFailed() {
    }

    protected void handleOnActivateSucceeded() {
    }

    /**
     * The profile is closed directly, without clearing the connected flag, so
     * handleUnexpectedDisconnect still sees a connected session; false tells it not to close the
     * profile a second time.
     */
    protected void handleOnDeviceClosed() {
        logSyncMessage("Device is closed by SDK");
        closeProfileForUnexpectedClose();
        handleUnexpectedDisconnect(false);
    }

    /**
     * Calls the provider directly instead of closeShineProfile, which would mark the session
     * disconnected and make the following unexpected-disconnect handling do nothing.
     */
    private void closeProfileForUnexpectedClose() {
        shineProvider.close();
    }

    /**
     * true means the profile has not been closed yet, so stopSession will close it through
     * closeShineProfile.
     */
    protected void handleOnDeviceDisconnected() {
        logSyncMessage("Device is disconnected by SDK");
        handleUnexpectedDisconnect(true);
    }

    /**
     * Also called directly by considerToScanDevice when an existing connection is reused, so no
     * SDK event is needed on that path. The device is refreshed from the provider before its
     * firmware, model and Shine device are passed to the success handler.
     */
    protected void handleOnDeviceConnected() {
        stopTimeoutTimer();
        getActiveSession().setConnected(true);
        logSyncMessage("Device is connected by SDK");
        getCurrentDevice().refreshWithConnectedBleDevice(shineProvider);
        handleOnDeviceConnectSucceeded(getCurrentDevice().getFirmwareRevisionString(),
                getCurrentDevice().getModelNumber(), getCurrentDevice().getShine());
        // After the session handlers run, the long-connection helper is told that this device is
        // connected.
        LongConnectionHelper.getInstance().postNotification(true, getCurrentDevice());
    }

    /**
     * Does nothing unless the session still counts as connected, so an expected close through
     * closeShineProfile does not end the session a second time.
     */
    protected void handleUnexpectedDisconnect(boolean needToCloseProfile) {
        boolean isDeviceConnected = getActiveSession().isConnected();

        if (isDeviceConnected) {
            stopTimeoutTimer();
            int phase = getActiveSessionPhase();
            logSyncMessage("current phase " + phase);
            
            int code;
            // Maps the phase in which the link dropped to a numeric session result. Connect phases
            // go to the connect-failure handler instead, and any phase not listed only clears the
            // connected flag.
            switch (phase) {
                case SyncPhaseOptions.PLAYING_ANIMATION:
                    code = 33;
                    break;
                case SyncPhaseOptions.SETTING_CONNECTION_PARAMS:
                    code = 43;
                    break;
                case SyncPhaseOptions.ACTIVATING:
                    code = 71;
                    break;
                case SyncPhaseOptions.GETTING_CONFIG:
                case SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS:
                case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE:
                case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH:
                    code = 36;
                    break;
                case SyncPhaseOptions.GETTING_ACTIVITY_DATA:
                    code = 41;
                    break;
                case SyncPhaseOptions.SETTING_CONFIG:
                    code = 46;
                    break;
                case SyncPhaseOptions.OADING:
                    code = 51;
                    break;
                // A drop while connecting is handled as a failed connection, which chooses its own
                // result and ending.
                case SyncPhaseOptions.CONNECTING_DEVICE:
                case SyncPhaseOptions.CONNECTING_DEVICE_AFTER_OADING:
                    handleOnDeviceConnectFailed();
                    return;
                // Phases such as SCANNING, IDLE or an ended phase reach here; the session is
                // marked disconnected and stopSession is not called.
                default:
                    getActiveSession().setConnected(false);
                    return;
            }

            // The result is written only when it differs, which avoids a second state-changed
            // event for the same code. The connected flag is cleared here when the profile will
            // not be closed, since closeShineProfile would otherwise clear it.
            int currentCode = getActiveSessionResult();
            if (code != currentCode) {
                setActiveSessionResult(code);
                if (!needToCloseProfile) {
                    getActiveSession().setConnected(false);
                }
            }
            // Always allows a retry, so stopSession may start a new attempt instead of ending the
            // session.
            stopSession(needToCloseProfile, true);
        }
    }

    /**
     * In this class only the reconnect after a firmware update continues, saving the new firmware
     * version, reporting OTA progress 1.0, and reading config. Any other phase ends the session
     * without closing or retrying; a subclass can override this for other phases.
     */
    protected void handleOnDeviceConnectSucceeded(String firmwareVersion, String deviceModel,
                                                  ShineDevice shineDevice) {
        if (getActiveSessionPhase() == SyncPhaseOptions.CONNECTING_DEVICE_AFTER_OADING) {
            logSyncMessage(String.format("Device state changed: after oad, connected to %s - %s deviceModel %s",
                        shineDevice.getSerialNumber(), firmwareVersion, deviceModel));
            PedometerService.getInstance().saveFirmwareVersionOfCurrentDevice(firmwareVersion);
            postProgressOTAChanged(1.0f);
            startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG);
        } else {
            logSyncMessage(String.format("Device state changed: connected to %s - %s deviceModel %s, but no matched phase, stop connect",
                        shineDevice.getSerialNumber(), firmwareVersion, deviceModel));
            setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_FAILED_UNKNOWN_SESSION_PHASE);
            stopSession(true, false);
        }
    }

    /**
     * During a normal connect, a recorded invalid serial number decides between two results, and
     * the session ends without closing or retrying. After a firmware update, the full stopSession
     * closes and may retry. Other phases are left unchanged.
     */
    protected void handleOnDeviceConnectFailed() {
        int phase = getActiveSessionPhase();
        if (phase == SyncPhaseOptions.CONNECTING_DEVICE) {
            if (StringUtils.isNotBlank(getActiveSession().getInvalidSN())) {
                setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_INVALID_SERIAL_NUMBER);
            } else {
                setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_FAILED);
            }
            stopSession(false, false);
        } else if (phase == SyncPhaseOptions.CONNECTING_DEVICE_AFTER_OADING) {
            setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_AFTER_OADING_FAILED);
            stopSession();
        }
    }

    /**
     * A successful update is reported before the profile is closed and reconnected, so listeners
     * see the end event ahead of the reconnect steps.
     */
    protected void handleOnOTASucceeded() {
        postOtaEnd(SyncFailureOptions.OAD_SUCCESS);
        getActiveSession().setOTAFailed(false);

        closeShineProfileAfterOAD();
    }

    /**
     * Setting connection parameters is optional, so both outcomes go on to the activity-data sync.
     */
    protected void handleOnSettingParametersFailed() {
        startSyncing();
    }

    protected void handleOnSettingParametersSucceeded() {
        startSyncing();
    }

    /**
     * The old profile is closed and the same device is reconnected after DEFAULT_DELAY_RECONNECT.
     * With no current device, the session ends without closing or retrying.
     */
    protected void closeShineProfileAfterOAD() {
        logSyncMessage("After OAD, try to close shine profile");
        closeShineProfile();

        Device deviceWrapper = getCurrentDevice();
        if (deviceWrapper == null) {
            logSyncMessage("Error: current device = null");
            setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_AFTER_OADING_FAILED);
            stopSession(false, false);
            return;
        }
        logSyncMessage(String.format("After OAD, try to connect %s again",
                    deviceWrapper.getShine().getSerialNumber()));
        setActiveSessionPhase(SyncPhaseOptions.CONNECTING_DEVICE_AFTER_OADING);
        // The phase is set before the delayed connect, so a connect callback or failure is routed
        // through the after-update branches in handleOnDeviceConnectSucceeded and
        // handleOnDeviceConnectFailed.
        connectProfileWithDelay(getCurrentDevice().getShine(), DEFAULT_DELAY_RECONNECT);
    }

    /**
     * A timeout or file-not-ready result set earlier is kept and reported; any other cause becomes
     * OAD_FAILED. Progress is pushed to 1.0 so a progress display can finish.
     */
    protected void handleOnOTAFailed() {
        logSyncMessage("OTA failed/timeout");
        getActiveSession().setOTAFailed(true);
        postProgressOTAChanged(1.0f);

        if (getActiveSessionResult() == SyncFailureOptions.OAD_FAILED_TIMEOUT) {
            postOtaEnd(SyncFailureOptions.OAD_FAILED_TIMEOUT);
        } else if (getActiveSessionResult() == SyncFailureOptions.OAD_FAILED_FILE_NOT_READY) {
            postOtaEnd(SyncFailureOptions.OAD_FAILED_FILE_NOT_READY);
        } else {
            setActiveSessionResult(SyncFailureOptions.OAD_FAILED);
            postOtaEnd(SyncFailureOptions.OAD_FAILED);
        }

        // In modes 9 and 1 the flow carries on without the update by reading config; every other
        // mode ends the session.
        if (getSyncMode() == 9 || getSyncMode() == 1) {
            startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG);
        } else {
            stopSession();
        }
    }

    protected void handleOnSettingDeviceConfigurationSucceeded() {
        handleAfterSettingDeviceConfiguration();
    }

    protected void handleOnSettingDeviceConfigurationFailed() {
        setActiveSessionResult(SyncFailureOptions.SETTING_DEVICE_CONFIG_FAILED);
        stopSession();
    }

    /**
     * Order matters: the configuration is logged, then acted on for the current phase, then
     * written back in GETTING_CONFIG, then the subclass hook runs. The phase is read once at the
     * start so all steps use the same value, even if an earlier step changes it.
     */
    protected void handleOnGettingDeviceConfigurationSucceeded(ShineConfiguration settings) {
        int sessionPhase = getActiveSessionPhase();
        verifyConfig(settings);
        useConfig(sessionPhase, settings);
        updateConfig(sessionPhase);
        goNextProcess(sessionPhase);
    }

    /**
     * Empty here; called last after the configuration has been used and written back.
     */
    protected void goNextProcess(int sessionPhase) {
    }

    /**
     * Only GETTING_CONFIG writes settings back to the device; the other get-config phases are
     * finished by useConfig.
     */
    private void updateConfig(int sessionPhase) {
        switch (sessionPhase) {
            case SyncPhaseOptions.GETTING_CONFIG: {
                Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();
                updateConfiguration(pedometer);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Battery level and tagging state are stored on the session in every phase before the
     * phase-specific branch runs.
     */
    private void useConfig(int sessionPhase, ShineConfiguration settings) {
        short batteryLevel = settings.mBatteryLevel;
        byte flashState = settings.mActivityTaggingState;
        getActiveSession().setBattery(batteryLevel);
        getActiveSession().setFlashState(flashState);
        switch (sessionPhase) {
            case SyncPhaseOptions.GETTING_CONFIG: {
                Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();
                pedometer.setBatteryLevel(batteryLevel);
                PedometerService.getInstance().saveOrUpdateDevice(pedometer);
                return;
            }
            case SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS: {
                // A tagging state of 1 is reported in the log as TAGGED IN. In mode 3 the session
                // ends without closing or retrying; otherwise a dialog event with extra code 2
                // asks the user, and syncing waits for that answer.
                if (flashState == 1) {
                    logSyncMessage("Shine configuration tagging state: TAGGED IN, pop up dialog to ask user");
                    if (getSyncMode() == 3) {
                        logSyncMessage("Cancel! Background sync, do not do sync in tag in status!");
                        setActiveSessionResult(SyncFailureOptions.BG_SYNC_CURRENT_IS_TAGIN);
                        stopSession(false, false);
                    } else {
                        LinkingSyncingEvent event = new LinkingSyncingEvent();
                        event.setExtraCode(2);
                        postShowingDialogToGetUserInput(event);
                    }
                } else {
                    logSyncMessage("FLASH TAG state is OK, start sync directly");
                    startSyncing();
                }
                return;
            }
            // Builds a new linked, non-current pedometer from the connected device and creates it
            // on the server; createNewPedometerListener then decides whether to switch to it or
            // end the session.
            case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH:
            case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE: {
                Pedometer shine = Pedometer.createLinkedNotCurrentDevice();
                shine.setBatteryLevel(batteryLevel);
                shine.setClockState(ClockState.convertStateFromByte(settings.mClockState));
                Device device = getCurrentDevice();
                String firmwareVersion = device.getFirmwareRevisionString();
                shine.setFirmwareRevisionString(firmwareVersion);
                shine.setDeviceType(1);
                shine.setDeviceModel(device.getModelNumber());
                // A simulated device supplies its own serial number; a blank serial number ends
                // the session with GETTING_CONFIG_FAILED instead of creating a server record.
                String sn = device instanceof SimulatedDevice
                        ? ((SimulatedDevice) device).getSimulatedSN()
                        : device.getShine().getSerialNumber();
                if (StringUtils.isNotBlank(sn)) {
                    shine.setSerialNumberString(sn);
                    PedometerService.getInstance()
                            .createDeviceToServer(shine, createNewPedometerListener);
                } else {
                    logSyncMessage("Get empty serial number from device object, fail the get configuration phase!");
                    setActiveSessionResult(SyncFailureOptions.GETTING_CONFIG_FAILED);
                    stopSession();
                }
            }
            return;
        }
    }

    /**
     * Only logs the configuration; nothing is checked or rejected here.
     */
    private void verifyConfig(ShineConfiguration settings) {
        logSyncMessage(parseShineConfigruationToString(settings));
    }

    /**
     * Handles a null configuration with a fixed message, so logging never dereferences null.
     */
    @SuppressLint("DefaultLocale")
    private String parseShineConfigruationToString(ShineConfiguration settings) {
        return (settings == null)
                ? "Get config: null"
                : String.format(
                        "Get config from device successfully: clockState: %d, bookmarkState: %d, goalValue: %d, point: %d, tagState: %d",
                        settings.mClockState, settings.mTripleTapState, settings.mGoalValue,
                        settings.mActivityPoint, settings.mActivityTaggingState);
    }

    /**
     * In GETTING_CONFIG a failed read is not fatal: the flow still writes the app's configuration
     * to the device. In the other get-config phases the read is required, so the session ends.
     */
    protected void handleOnGettingDeviceConfigurationFailed() {
        int sessionPhase = getActiveSessionPhase();
        switch (sessionPhase) {
            case SyncPhaseOptions.GETTING_CONFIG: {
                logSyncMessage("Read configuration failed, continue to update configuration");
                Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();
                updateConfiguration(pedometer);
                return;
            }
            case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE:
            case SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS:
            case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH: {
                setActiveSessionResult(SyncFailureOptions.GETTING_CONFIG_FAILED);
                stopSession();
                return;
            }
            default: {
                return;
            }
        }
    }

    /**
     * The merge, filter and database save run on the shared thread pool; onPostExecute then
     * continues the flow on the main thread.
     */
    protected void handleOnSyncSucceeded() {
        SyncedDataCalculationTask task = new SyncedDataCalculationTask(mEntireSyncSummary);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A timeout result set by handleWhenTimeOut is kept; any other failure becomes
     * GETTING_ACTIVITY_FAILED. Nothing happens if the session is already marked disconnected.
     */
    protected void handleOnSyncFailed() {
        boolean isDeviceConnected = getActiveSession().isConnected();
        if (isDeviceConnected) {
            if (getActiveSessionResult() != SyncFailureOptions.GETTING_ACTIVITY_FAILED_TIMEOUT) {
                setActiveSessionResult(SyncFailureOptions.GETTING_ACTIVITY_FAILED);
            }
            stopSession();
        }
    }

    /**
     * Starts an update only when the firmware is newer and of the same type, and the file data is
     * ready. A missing file goes through the OTA-failure path, which may still continue to config
     * reading.
     */
    protected void validateShineAndConsiderStartOTA() {
        logSyncMessage("Check a normal OAD");
        Device deviceWrapper = getCurrentDevice();
        boolean shouldUpgrade = FirmwareDownloadService
                .shouldUpgradeFirmware(deviceWrapper.getFirmwareRevisionString());
        boolean isTypeMatched = FirmwareDownloadService
                .isTheSameTypeOfFirmware(deviceWrapper.getModelNumber());

        if (shouldUpgrade && isTypeMatched) {
            logSyncMessage("Need to OAD");
            String fwNumber = FirmwareDownloadService.getVersionNumber();
            byte[] firmwareFile = FirmwareDownloadService.getFirmwareData(fwNumber);
            if (!FirmwareDownloadService.isFirmwareReady() || firmwareFile == null) {
                logSyncMessage("Firmware not ready");
                setActiveSessionResult(SyncFailureOptions.OAD_FAILED_FILE_NOT_READY);
                handleOnOTAFailed();
            } else {
                startOTAToLatestFirmware(firmwareFile);
            }
        } else if (TextUtils.isEmpty(FirmwareDownloadService.latestFirmware.getVersionNumber()) && !allowBypassingOta()) {
            logSyncMessage("Latest firmware number not fetched!");
            setActiveSessionResult(SyncFailureOptions.OAD_FAILED);
            handleOnOTAFailed();
        } else {
            logSyncMessage(String.format("No need to OAD, current fw number is %s, lastest fw is %s, should upgrade %s, is the same type of firmware %s",
                        deviceWrapper.getFirmwareRevisionString(),
                        FirmwareDownloadService.latestFirmware.getVersionNumber(),
                        String.valueOf(shouldUpgrade), String.valueOf(isTypeMatched)));
            postOtaEnd(SyncFailureOptions.NO_NEED_TO_OAD);
            startGettingDeviceConfig(SyncPhaseOptions.GETTING_CONFIG);
        }
    }

    /**
     * Returns true here; a subclass returning false turns an unknown latest firmware version into
     * an OAD_FAILED result.
     */
    protected boolean allowBypassingOta() {
        return true;
    }

    /**
     * The phase, start event, progress reset and timer are all set before the provider starts, so
     * the first progress callback passes the OADING check and restarts the 10 s timer.
     */
    protected void startOTAToLatestFirmware(byte[] firmwareData) {
        logSyncMessage(String.format("OADing...%d bytes", firmwareData.length));
        setActiveSessionPhase(SyncPhaseOptions.OADING);
        postOtaStart();
        getActiveSession().setOtaing(true);
        getActiveSession().setLastOTAProgress(0.0f);
        startTimeoutTimer();
        shineProvider.startOTA(firmwareData, mOtaCallback);
    }

    /**
     * The parameters used are also stored in the session's import log for the sync report, and are
     * logged through FactorManager.
     */
    protected void startSettingConnectionParams() {
        setActiveSessionPhase(SyncPhaseOptions.SETTING_CONNECTION_PARAMS);
        startTimeoutTimer();
        ConnectionParams cp = getCurrentDevice().getConnectionParams();
        ShineConnectionParameters shineCp = FactorManager.buildParams(cp);
        getActiveSession().importDataLog.connectionParams = cp;
        logSyncMessage(FactorManager.stringOf(cp));
        shineProvider.startSettingConnectionParams(shineCp);
    }

    /**
     * Points come from the session, which syncLogBeforeCalculation and syncLogAfterCalculation
     * fill, with today's stored ActivityDay as fallback. The tagging state is forced to 0 after
     * the build, so this write always clears it.
     */
    protected void updateConfiguration(Pedometer pedometer) {
        logSyncMessage("Start setting device config back to shine");
        long newPoint = getActiveSession().getTodayPoints();
        ActivityDay todayActivityDay = ActivityDayQueryManager.getInstance()
                .findActivityDayByDay(PrometheusUtils.TODAY.day);
        ShineConfiguration setting = buildShineConfig(pedometer, newPoint, todayActivityDay);
        setting.mActivityTaggingState = 0;
        startSettingDeviceConfig(setting);
    }

    /**
     * Goal comes from the last saved settings, if any, and clock and bookmark come from the
     * pedometer. Points use newPoint when it is zero or more; otherwise today's stored points;
     * otherwise 0. For example, newPoint -1 and a stored day of 250 points gives 250.
     */
    public ShineConfiguration buildShineConfig(Pedometer pedometer, long newPoint,
            ActivityDay todayActivityDay) {
        ShineConfiguration config = new ShineConfiguration();
        Settings settings = SettingsService.getInstance().getLastSettings();
        if (settings != null) {
            config.mGoalValue = settings.getActivityGoal();
        }
        config.mClockState = (byte) pedometer.getClockState();
        config.mTripleTapState =
                BookmarkState.isBookmarkOn(pedometer.getBookmarkState()) ? (byte) 1 : (byte) 0;
        MLog.d(TAG, "new point " + newPoint);
        if (newPoint >= 0) {
            config.mActivityPoint = newPoint;
        } else if (todayActivityDay != null) {
            config.mActivityPoint = todayActivityDay.getPoints();
        } else {
            config.mActivityPoint = 0;
        }
        logSyncMessage(
                String.format("Set shine config: clockState: %d, bookmarkState: %d, goalValue: %d, point: %d",
                        config.mClockState, config.mTripleTapState, config.mGoalValue,
                        config.mActivityPoint));
        return config;
    }

    public Device getCurrentDevice() {
        return currentDevice;
    }

    public void setCurrentDevice(Device device) {
        currentDevice = device;
    }

    /* Save synced data to local db */
    private void saveEvlariaSyncData(SyncResult syncResult) {
        // Runs on the AsyncTask's background thread. When the current device is not a valid linked
        // device, a null device or linking status 3 stops the import before any points are
        // recorded.
        Device deviceInfo = getCurrentDevice();
        boolean isUserLinked = PedometerService.getInstance().isCurrentDeviceValid();
        // Swim sessions are copied into the import log before the linked check, so they are
        // recorded even when activities are not imported.
        boolean speedoShine = PedometerService.getInstance().getCurrentDevice().isSpeedoShine();
        if (speedoShine) {
            getActiveSession().importDataLog.copySwimSessions(syncResult.mSwimSessions);
        }
        if (!isUserLinked) {
            if (deviceInfo == null) {
                logSyncMessage("Save synced data. Current device = null. Cannot import activities");
                return;
            } else if (deviceInfo.getLinkingStatus() == 3) {
                logSyncMessage(
                        "This Shine is second-hand (linked to another account before). "
                                + "Do not import those activities when re-setup");
                return;
            }
        }

        // Today's points and steps are captured before building, so the import log can compare
        // them with the values after the import.
        syncLogBeforeCalculation();

        if (syncResult != null && CollectionUtils.isNotEmpty(syncResult.mActivities)) {
            boolean supportActivityTagging =
                    deviceInfo.supportSettingsElement(SettingsElement.ACTIVITY_TAGGING);
            // Flash-type serial numbers use session events and the Flash builder; other devices
            // use tap summaries and the Shine builder. On both paths, tag events are cleared when
            // the device does not support activity tagging.
            if (DeviceIdentifyUtils.isFlash(deviceInfo.getScannedSerialNumber())) {
                if (CollectionUtils.isNotEmpty(syncResult.mSessionEvents)
                        && !supportActivityTagging) {
                    logSyncMessage(
                            "Device do not support activity tagging, " + syncResult.mSessionEvents
                                    + " TagInTagOut(s) ignored");
                    syncResult.mSessionEvents.clear();
                }
                DailyUserDataBuilder.getInstance().buildDailyUserDataForFlash((int) getActiveSession().getStartTime(),
                        syncResult, deviceInfo.getScannedSerialNumber(), getActiveSession().importDataLog);
            } else {
                if (CollectionUtils.isNotEmpty(syncResult.mTapEventSummarys)
                        && !supportActivityTagging) {
                    logSyncMessage(
                            "Device do not support activity tagging, " + syncResult.mTapEventSummarys
                                    + " Tap(s) ignored");
                    syncResult.mTapEventSummarys.clear();
                }
                DailyUserDataBuilder.getInstance().buildDailyUserDataForShine((int) getActiveSession().getStartTime(),
                        syncResult, deviceInfo.getScannedSerialNumber(), getActiveSession().importDataLog);
            }
        }

        // Runs even when there were no activities, so the import log always gets a post-sync
        // value.
        syncLogAfterCalculation(syncResult);
    }

    /**
     * With no ActivityDay stored for today, points and steps count as 0.
     */
    private void syncLogBeforeCalculation() {
        DayRange todayRange = PrometheusUtils.TODAY;
        ActivityDay activityDay = ActivityDayQueryManager.getInstance()
                .findActivityDayByDay(todayRange.day);
        ImportDataLog log = getActiveSession().importDataLog;
        int todayPoints = activityDay != null ? activityDay.getPoints() : 0;
        int todaySteps = activityDay != null ? activityDay.getSteps() : 0;

        getActiveSession().setTodaySteps(todaySteps);
        getActiveSession().setTodayPoints(todayPoints);

        logSyncMessage(String.format("Today's point before sync: %d", todayPoints));
        log.date = todayRange.day;
        log.preSync = todayPoints;
    }

    /**
     * Reads today's ActivityDay again after the builders ran. With no activities imported,
     * postSync is set equal to preSync and totalPoints to 0; otherwise the session's today figures
     * are updated.
     */
    private void syncLogAfterCalculation(SyncResult syncResult) {
        DayRange todayRange = PrometheusUtils.TODAY;
        ActivityDay activityDay = ActivityDayQueryManager.getInstance()
                .findActivityDayByDay(todayRange.day);
        int todayPointsAfterSync = activityDay != null ? activityDay.getPoints() : 0;
        int todayStepsAfterSync = activityDay != null ? activityDay.getSteps() : 0;
        if (CollectionUtils.isEmpty(syncResult.mActivities)) {
            logSyncMessage("Save synced data. Nothing to import");
            getActiveSession().importDataLog.postSync = getActiveSession().importDataLog.preSync;
            getActiveSession().importDataLog.totalPoints = 0;
        } else {
            logSyncMessage(String.format("Today's point after sync: %d", todayPointsAfterSync));
            logSyncMessage("TodayPointsAfterSync: " + todayPointsAfterSync);
            logSyncMessage("TodayStepsAfterSync: " + todayStepsAfterSync);

            getActiveSession().setTodayPoints(todayPointsAfterSync);
            getActiveSession().setTodaySteps(todayStepsAfterSync);
        }
    }

    /**
     * With checkSessionMode true, a session started without willCheckOAD never updates. A null
     * device gives null version and model strings to FirmwareDownloadService. All three checks
     * must pass.
     */
    protected boolean shouldDoNormalOTA(boolean checkSessionMode, Device deviceWrapper) {
        if (checkSessionMode && !getActiveSession().isWillCheckOAD()) {
            logSyncMessage("Don't check OTA in this mode");
            return false;
        }
        String currentFirmwareRevision = deviceWrapper != null ? deviceWrapper .getFirmwareRevisionString() : null;
        String latestFirmwareRevision = FirmwareDownloadService.latestFirmware.getVersionNumber();
        String currentModelNumber = deviceWrapper != null ? deviceWrapper.getModelNumber() : null;

        logSyncMessage(String.format("Firmware: current %s, latest %s",
                currentFirmwareRevision, latestFirmwareRevision));

        boolean shouldUpgrade = FirmwareDownloadService.shouldUpgradeFirmware(currentFirmwareRevision)
                && FirmwareDownloadService.isTheSameTypeOfFirmware(currentModelNumber)
                && FirmwareDownloadService.isFirmwareReady(latestFirmwareRevision);

        return shouldUpgrade;
    }

    /**
     * The session comes from a shared manager rather than a field, so every getter and setter here
     * reads and writes the same session object.
     */
    public BTLESession getActiveSession() {
        return BTLESessionManager.sharedManager().getActiveSession();
    }

    /**
     * Called only when a new session starts; it clears session state and makes sure no timer from
     * an earlier session is still running.
     */
    public void setupSession() {
        getActiveSession().initialize();
        stopTimeoutTimer();
    }

    /**
     * Returning to IDLE lets stopScanning and all the phase-guarded callbacks ignore anything that
     * arrives after the session ends.
     */
    public void cleanupSession() {
        stopTimeoutTimer();
        setActiveSessionPhase(SyncPhaseOptions.IDLE);
    }

    /**
     * Each line is prefixed with the whole seconds since the session start, padded to three
     * places: a session started at 1000 s and logging at 1012 s gives "[ 12] -- message". The line
     * is stored in the session log and broadcast.
     */
    @SuppressLint("DefaultLocale")
    protected void logSyncMessage(String message) {
        String tick = String.format("%3d", (Calendar.getInstance().getTimeInMillis() / 1000
                - getActiveSession().getStartTime()));
        String log = String
                .format("[%s] -- %s", tick, message, Thread.currentThread().getName());
        MLog.d(TAG, log);
        getActiveSession().insertSyncLog(log);
        postSessionLogChanged(getActiveSession().getSyncLog());
    }

    /**
     * Starts only when the previous session is over; otherwise it only logs and returns false. The
     * start time is stored in seconds, matching the seconds used by logSyncMessage and
     * stopSession.
     */
    public boolean startSession(boolean willCheckOAD) {
        boolean sessionStarted = false;
        boolean shouldStart = getActiveSession().isActiveSessionOver();
        if (shouldStart) {
            setupSession();
            getActiveSession().setStartTime(Calendar.getInstance().getTimeInMillis() / 1000);
            getActiveSession().setWillCheckOAD(willCheckOAD);
            logSyncMessage(
                    "SyncMode: " + SyncLog.getSyncModeString(getSyncMode()));
            logSyncingDescription();
            considerToScanDevice();
            sessionStarted = true;
        } else {
            logSyncMessage("Session has already started");
        }
        return sessionStarted;
    }

    /**
     * Reusing a connection skips scanning: the phase is set to CONNECTING_DEVICE and the connected
     * handler runs directly. Otherwise any old profile is closed before a fresh scan with a 20 s
     * limit.
     */
    protected void considerToScanDevice() {
        if (shouldReuseConnection()) {
            setActiveSessionPhase(SyncPhaseOptions.CONNECTING_DEVICE);
            handleOnDeviceConnected();
        } else {
            closeShineProfile();
            startScanning();
            startTimeoutTimer(SCANNING_TIMEOUT);
        }
    }

    /**
     * Modes 5 and 10 always start with a new scan; the other modes reuse an open connection.
     */
    private boolean shouldReuseConnection() {
        int syncMode = getSyncMode();
        boolean isConnected = isDeviceConnected();
        boolean ret = syncMode != 5 && syncMode != 10
                && isConnected;
        logSyncMessage(String
                .format("current sync mode is %d, connection status is %s, reuse connection checking result: %s",
                        syncMode, String.valueOf(isConnected), String.valueOf(ret)));
        return ret;
    }

    /**
     * Requires both a current device and a connected provider; a current device alone is not
     * enough.
     */
    public boolean isDeviceConnected() {
        return currentDevice != null && shineProvider.isConnected();
    }

    protected void logSyncingDescription() {

    }

    /**
     * DEFAULT counts as success, so a session that never set a failure is treated as successful
     * when pedometers are saved.
     */
    protected boolean isSyncSuccess() {
        int resultCode = getActiveSessionResult();
        return resultCode == SyncFailureOptions.DEFAULT || resultCode == SyncFailureOptions.SUCCESSFULLY_BUT_OAD_FAILED
                || resultCode == SyncFailureOptions.SUCCESSFULLY_COMPLETELY;
    }

    /* Use current device to create new pedometer in local db and post to server */
    protected void savePedometer() {
        // If the local update fails, the server push is skipped and the session ends with
        // UPDATE_LOCAL_PEDOMETER_FAILED; otherwise updatePedometerListener ends the session after
        // the push.
        boolean updateSuccess = updatePedometer(isSyncSuccess(), getCurrentDevice());
        if (updateSuccess) {
            PedometerService.getInstance().createOrUpdateCurrentDeviceToServer(updatePedometerListener);
        } else {
            setActiveSessionResult(SyncFailureOptions.UPDATE_LOCAL_PEDOMETER_FAILED);
            stopSession();
        }
    }

    /**
     * A simulated device skips the local update. The switch goes ahead only when the session has a
     * target pedometer with a non-blank server id; a JSON error while building the request ends
     * the session with PUSH_PEDOMETER_FAILED.
     */
    protected void switchPedometer() {
        boolean updateSuccess;
        if (getCurrentDevice() instanceof SimulatedDevice) {
            updateSuccess = true;
        } else {
            updateSuccess = updatePedometer(isSyncSuccess(), getCurrentDevice());
        }

        Pedometer shine = getActiveSession().getPedometerSwitchTo();
        if (updateSuccess && shine != null && StringUtils.isNotBlank(shine.getServerId())) {
            logSyncMessage(
                    "Saved pedometer to local db succeeded, now set exchange the "
                            + "isCurrent status, start pushing to server");
            try {
                PedometerService.getInstance().changeCurrentDeviceToServer(shine, changeCurrentDeviceListener);
            } catch (JSONException e) {
                setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
                stopSession();
            }
        } else {
            setActiveSessionResult(SyncFailureOptions.UPDATE_LOCAL_PEDOMETER_FAILED);
            stopSession();
        }
    }

    /**
     * Closes the profile and allows a retry.
     */
    public boolean stopSession() {
        return stopSession(true, true);
    }

    /**
     * Returns false only when a retry was scheduled, in which case the session has not ended;
     * every other path returns true.
     */
    public boolean stopSession(boolean needToCloseProfile, boolean considerToRetry) {
        boolean isSuccess = false;
        if (needToCloseProfile) {
            closeShineProfile();
        }
        int resultCode = getActiveSessionResult();
        logSyncMessage("active session result " + resultCode);

        // Retries are skipped in mode 3 and when the session does not ask for one. The retry count
        // is increased before canRetry is checked, so the attempt being started is counted.
        if (considerToRetry && (getSyncMode() != 3) &&
                getActiveSession().shouldRetryIfFailed()) {
            getActiveSession().increaseNumberOfAttemptedRetries();
            if (getActiveSession().canRetry()) {
                retrySyncing();
                return isSuccess;
            }
        }

        // The numeric result is turned into a final phase by getEndSessionPhaseResult, which
        // returns 0 in this class.
        getActiveSession().setEndTime(Calendar.getInstance().getTimeInMillis() / 1000);
        int phaseResult = getEndSessionPhaseResult(resultCode);
        logSyncMessage("phase result " + phaseResult);
        setActiveSessionPhase(phaseResult);
        logSyncMessage("Stop session");
        int failureReason = 0;
        int retries = getActiveSession().getNumberOfAttemptedRetries();

        // The result is reported as the failure reason only for these end phases. An API failure
        // caused by the pedometer push reports 0, as does a plain ENDED.
        if (phaseResult == SyncPhaseOptions.ENDED_FAILED
                || (phaseResult == SyncPhaseOptions.API_REQUEST_FAILED && resultCode != SyncFailureOptions.PUSH_PEDOMETER_FAILED)
                || phaseResult == SyncPhaseOptions.ENDED_DSN_FAILED
                || phaseResult == SyncPhaseOptions.ENDED_SCAN_STOPPED) {
            failureReason = resultCode;
        }

        // Reset manual sync failure times
        if (phaseResult == SyncPhaseOptions.ENDED && (getSyncMode() == 1
                || getSyncMode() == 15)) {
            SharedPreferencesUtils.sharedInstance()
                    .saveInt("linking_syncing", "sync_failure_times", 0);
            MLog.i(TAG, "A manual syncing success, we reset the failure time to 0.");
        }

        // Mode 3 records whether the session ended without a failure reason; the hook is empty
        // here.
        if (getSyncMode() == 3) {
            isSuccess = (failureReason == 0);
            updateQuietSyncHistory(isSuccess);
        }
        pushSessionLogToServer(failureReason, retries);
        MLog.i(TAG, "Notify the sdk session stop.");
        shineProvider.notifySessionStop();
        cleanupSession();
        // The session log is pushed and the SDK notified before cleanupSession sets IDLE, so the
        // pushed log still describes the finished session.
        return true;
    }

    /**
     * The server response only reaches mCreateSyncLogRequest, which just logs it, so a failed
     * upload does not affect the session.
     */
    private void pushSessionLogToServer(int failureReason, int retries) {
        getActiveSession()
                .buildAndPushSessionLog(getCurrentDevice(), getSyncMode(), failureReason, retries,
                        mCreateSyncLogRequest);
    }

    protected void updateQuietSyncHistory(boolean isSuccess) {
    }

    /**
     * Returns 0 here; a subclass maps results to end phases, and stopSession's reset,
     * failure-reason and mode-3 checks depend on that mapping.
     */
    protected int getEndSessionPhaseResult(int sessionResult) {
        return 0;
    }

    /**
     * The result is reset to DEFAULT before the 5 s delay, so the retry starts clean.
     * considerToScanDevice then either reuses an open connection or scans again.
     */
    protected void retrySyncing() {
        logSyncMessage(String.format("Delay 5s - lastFailureCode %d",
                getActiveSession().getSyncResult()));
        setActiveSessionResult(SyncFailureOptions.DEFAULT);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                logSyncMessage(String.format("Retry : %d",
                        getActiveSession().getNumberOfAttemptedRetries()));
                considerToScanDevice();
            }
        }, 5000);
    }

    /**
     * The phase is stored on the shared session; every phase guard in the callback handlers reads
     * it through here.
     */
    public int getActiveSessionPhase() {
        return getActiveSession().getSyncPhase();
    }

    /**
     * Setting the current phase again does nothing. On a change, listeners are told about the new
     * phase before it is stored, and the phase name goes straight into the session log without the
     * time prefix.
     */
    public void setActiveSessionPhase(int phase) {
        if (phase != getActiveSessionPhase()) {
            postSessionStateChanged(phase, getActiveSessionResult());

            getActiveSession().setSyncPhase(phase);
            String syncPhaseString =
                    SyncPhaseOptions.getPhaseString(getActiveSession().getSyncPhase());
            MLog.i(TAG, syncPhaseString);
            getActiveSession().insertSyncLog(syncPhaseString);
        }
    }

    public int getActiveSessionResult() {
        return getActiveSession().getSyncResult();
    }

    /**
     * Always broadcasts, even when the value is unchanged, unlike setActiveSessionPhase.
     */
    public void setActiveSessionResult(int syncResult) {
        getActiveSession().setSyncResult(syncResult);
        postSessionStateChanged(getActiveSessionPhase(), syncResult);
    }

    public boolean isActiveSessionOver() {
        return getActiveSession().isActiveSessionOver();
    }

    /**
     * Only writes the limit; tick reads it together with lastShineEventTimestamp.
     */
    protected synchronized void resetTimeOutValue(long maxValue) {
        currentTimeoutValue = maxValue;
    }

    /**
     * Fires when the time since the last restart exceeds the limit. For example, a restart at 0 ms
     * with a 10000 ms limit fires at the first tick after 10000 ms. The timer is stopped before
     * handling, so the timeout handler runs once.
     */
    public void tick(long round) {
        long currentTimestamp = Calendar.getInstance().getTimeInMillis();
        long gap = currentTimestamp - lastShineEventTimestamp;

        if (gap > currentTimeoutValue) {
            stopTimeoutTimer();
            logSyncMessage("[Timer] -- Over");
            handleWhenTimeOut(getActiveSessionPhase());
        }
    }

    /**
     * Default limit is DEFAULT_TIMEOUT, 10 s.
     */
    protected void startTimeoutTimer() {
        startTimeoutTimer(DEFAULT_TIMEOUT);
    }

    /**
     * The timestamp is restarted before the new limit is set, so a short limit cannot fire right
     * away on a timestamp left over from an earlier step.
     */
    protected void startTimeoutTimer(long timeoutInMilliSeconds) {
        restartTimeoutTimer();
        logSyncMessage(
                String.format("[Timer] - Start - %ds", timeoutInMilliSeconds / 1000));
        resetTimeOutValue(timeoutInMilliSeconds);
        syncFlowController.startTimerLooper();
    }

    /**
     * Moves the start point without changing the limit; the OTA progress handler uses this to
     * measure silence between events.
     */
    private void restartTimeoutTimer() {
        lastShineEventTimestamp = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Long.MAX_VALUE makes the gap check in tick impossible to pass even if a tick arrives while
     * the looper is stopping.
     */
    protected void stopTimeoutTimer() {
        resetTimeOutValue(Long.MAX_VALUE);
        logSyncMessage("[Timer] - Stop");
        syncFlowController.stopTimerLooper();
    }

    /**
     * Each phase gets its own timeout outcome. Phases not listed, such as scanning or connecting,
     * have no action here; the timer is already stopped by tick.
     */
    protected void handleWhenTimeOut(int phase) {
        switch (phase) {
            case SyncPhaseOptions.SETTING_CONNECTION_PARAMS:
                logSyncMessage("Set connection params timeout, call stop setting");
                shineProvider.interruptCurrentAction();
                handleOnSettingParametersFailed();
                break;
            // A config read that times out is treated like a failed read in GETTING_CONFIG: the
            // app's configuration is written to the device anyway.
            case SyncPhaseOptions.GETTING_CONFIG:
                updateConfiguration(PedometerService.getInstance().getCurrentDevice());
                break;
            case SyncPhaseOptions.GETTING_CONFIG_CHECK_TAG_STATUS:
                logSyncMessage("Do get config for setting tag in & out timeout, stop");
                setActiveSessionResult(SyncFailureOptions.GETTING_CONFIG_FAILED_TIMEOUT);
                stopSession();
                break;
            case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH:
            case SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE:
                logSyncMessage("set config for linking another device timeout, stop");
                setActiveSessionResult(SyncFailureOptions.GETTING_CONFIG_FAILED_TIMEOUT);
                stopSession();
                break;
            case SyncPhaseOptions.GETTING_ACTIVITY_DATA:
                setActiveSessionResult(SyncFailureOptions.GETTING_ACTIVITY_FAILED_TIMEOUT);
                shineProvider.interruptCurrentAction();
                stopSession();
                break;
            case SyncPhaseOptions.SETTING_CONFIG:
                setActiveSessionResult(SyncFailureOptions.SETTING_DEVICE_CONFIG_FAILED_TIMEOUT);
                stopSession();
                break;
            case SyncPhaseOptions.OADING:
                logSyncMessage(String.format("Last OTA progress: %f",
                        getActiveSession().getLastOTAProgress()));
                setActiveSessionResult(SyncFailureOptions.OAD_FAILED_TIMEOUT);
                shineProvider.interruptCurrentAction();
                getActiveSession().setOtaing(false);
                handleOnOTAFailed();
                break;
            case SyncPhaseOptions.CONNECTING_DEVICE_AFTER_OADING: {
                setActiveSessionResult(SyncFailureOptions.CONNECT_DEVICE_AFTER_OADING_FAILED_TIMEOUT);
                stopSession();
                break;
            }
            // Treated as success so the flow goes on even if the device never confirms the stop.
            case SyncPhaseOptions.STOP_ANIMATION:
                logSyncMessage("stop animation timeout, treat it as success");
                handleOnStopPlayAnimationSucceeded();
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 here; connectDeviceIndex is the matching empty hook.
     */
    protected int nextDeviceIndex() {
        return 0;
    }

    protected void connectDeviceIndex(int index) {
    }

    /**
     * Event types used by the posting methods below: 0 log text, 1 phase and result, 2 user-input
     * dialog, 3 OTA progress, 4 synced data, 5 OTA start, 6 OTA end with a result, 7 device list.
     */
    protected void postSessionLogChanged(String sessionDescription) {
        LinkingSyncingEvent event = new LinkingSyncingEvent(sessionDescription, 0, 0);
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(0, bundle);
    }

    protected void postProgressOTAChanged(float val) {
        LinkingSyncingEvent event = new LinkingSyncingEvent(val);
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(3, bundle);
    }

    protected void postDeviceListChange() {
        LinkingSyncingEvent event = new LinkingSyncingEvent();
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(7, bundle);
    }

    protected void postOtaStart() {
        LinkingSyncingEvent event = new LinkingSyncingEvent();
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(5, bundle);
    }

    protected void postOtaEnd(int result) {
        LinkingSyncingEvent event = new LinkingSyncingEvent();
        Bundle bundle = event.getBundle();
        bundle.putInt("result", result);
        notifyBleFlowEvent(6, bundle);
    }

    protected void postSyncDataChanged() {
        LinkingSyncingEvent event = new LinkingSyncingEvent();
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(4, bundle);
    }

    /**
     * Besides phase and result, the event carries the session's running time, its switch target
     * pedometer and its sync type.
     */
    protected void postSessionStateChanged(int phase, int result) {
        LinkingSyncingEvent event = new LinkingSyncingEvent("", phase, result);
        event.setDuration((int) getActiveSession().getRunningTimeInSeconds());
        event.setPedometerSwitch(getActiveSession().getPedometerSwitchTo());
        event.setSessionType(getActiveSession().getSyncType());
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(1, bundle);
    }

    /**
     * The session type and current phase are added to the caller's event before it is sent as type
     * 2.
     */
    protected void postShowingDialogToGetUserInput(LinkingSyncingEvent event) {
        event.setSessionType(getActiveSession().getSyncType());
        event.setSessionPhase(getActiveSessionPhase());
        Bundle bundle = event.getBundle();
        notifyBleFlowEvent(2, bundle);
    }

    /**
     * Update the current pedometer in local db with the info of the given device.
     */
    public boolean updatePedometer(boolean syncSuccessful, Device deviceWrapper) {
        // Fails only when the stored pedometer is invalid and the sync did not succeed, or when no
        // serial number can be found. A failed sync still updates the serial number, model and
        // last-synced time, but not the firmware or last-successful time.
        Pedometer shine = PedometerService.getInstance().getCurrentDevice();
        // With an invalid stored pedometer but a successful sync, the update still goes ahead, so
        // a first link can fill in a new record.
        if (!shine.isValid() && !syncSuccessful) {
            return false;
        }
        boolean result = true;
        String serialNumber;
        boolean isSimulated = false;
        if (deviceWrapper == null) {
            serialNumber = null;
        } else {
            if (deviceWrapper instanceof SimulatedDevice) {
                serialNumber = ((SimulatedDevice) deviceWrapper).getSimulatedSN();
                isSimulated = true;
            } else {
                serialNumber = deviceWrapper.getShine().getSerialNumber();
            }
        }
        if (serialNumber != null) {
            logSyncMessage(String
                    .format("Update pedometer to local for device %s, modelNumber %s. Sync result: %b",
                            serialNumber, deviceWrapper.getModelNumber(), syncSuccessful));
            long now = DateUtil.getCurrentTimeInSeconds();
            if (syncSuccessful) {
                String temp = "0.0.28x.boot2_prod";
                String firmwareRevisionString = !isSimulated? deviceWrapper.getFirmwareRevisionString():temp;
                shine.setFirmwareRevisionString(firmwareRevisionString);
                shine.setLastSuccessfulSyncedTime(now);
            }
            shine.setSerialNumberString(serialNumber);
            shine.setDeviceModel(deviceWrapper.getModelNumber());
            shine.setLastSyncedTime(now);

            // For sync type 10 the activation time is set, and the serial number picks either
            // alert and bookmark defaults or the swim settings update.
            if (getActiveSession().getSyncType() == 10) {
                shine.setActivatedTime(now);

                if (DeviceIdentifyUtils.isShine2(serialNumber)) {
                    shine.callAlert = true;
                    shine.setBookmarkState(0);
                } else if (DeviceIdentifyUtils.isSpeedoShine(serialNumber)) {
                    updateSettingsForSpeedo();
                }
            }
            PedometerService.getInstance().saveOrUpdateDevice(shine);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Runs after the configuration has been written. The result is set before saving or switching,
     * so isSyncSuccess inside those methods sees the final outcome.
     */
    protected void handleAfterSettingDeviceConfiguration() {
        logSyncMessage("handleAfterSettingDeviceConfiguration");

        // In mode 6 a failed update ends the session at once, keeping the OAD failure result and
        // skipping the pedometer save.
        if (getActiveSession().isOADFailed()) {
            if (getSyncMode() == 6) {
                stopSession();
                return;
            }

            setActiveSessionResult(SyncFailureOptions.SUCCESSFULLY_BUT_OAD_FAILED);
        } else {
            setActiveSessionResult(SyncFailureOptions.SUCCESSFULLY_COMPLETELY);
        }
        if (getActiveSession().getSyncType() == 5) {
            switchPedometer();
        } else {
            savePedometer();
        }
    }

    /**
     * The same defaults are saved locally and sent to the server as a changed-values map with the
     * same keys and timestamp; a server error is only logged by mUpdateSettingsListener.
     */
    private void updateSettingsForSpeedo() {
        SettingsService settingsService = SettingsService.getInstance();
        Settings settings = Settings.currentSettings();

        final PoolLengthMeasurement defaultPoolLength = new PoolLengthMeasurement();
        long timestamp = DateUtil.getCurrentTimeInSeconds();
        settings.setDefaultTripleTap(3);
        settings.setLapCountingState(true);
        settings.setPoolLength(defaultPoolLength.value);
        settings.setPoolLengthUnit(defaultPoolLength.unit);
        settings.setTimestamp(timestamp);
        settingsService.saveOrUpdate(settings);

        Map<String, Object> changedValues = new LinkedHashMap<>();
        changedValues.put("default_triple_tap", 3);
        changedValues.put("lap_counting_state", true);
        changedValues.put("pool_length", defaultPoolLength.value);
        changedValues.put("pool_length_unit", defaultPoolLength.unit);
        changedValues.put("timestamp", timestamp);
        settingsService.putChangedValueToServer(mUpdateSettingsListener, changedValues);
    }

    protected void refreshDataFromServerAfterSyncData() {
    }

    /**
     * Returns 1 here; being protected, a subclass can override it, and every mode check in this
     * class goes through this method.
     */
    protected int getSyncMode() {
        return 1;
    }

    protected void setSyncMode(int mode) {
        mSyncMode = mode;
    }

    /**
     * A stored value of 0 means no time has been saved yet, so the current pedometer's last-synced
     * time is used instead.
     */
    protected long getLastSyncTime() {
        MLog.d(TAG, "getLastSyncTime");
        long lastSyncTime = SharedPreferencesUtils.sharedInstance()
                .getLong("shared_ref", "sync_last_get_data_time", 0);
        if (lastSyncTime == 0) {
            Pedometer pedometer = PedometerService.getInstance().getCurrentDevice();
            lastSyncTime = pedometer.getLastSyncedTime();
            MLog.d(TAG, "get last sync time from pedometer " + lastSyncTime);
        }
        return lastSyncTime;
    }

    /**
     * Listeners are called in the order they registered, on whichever thread posts the event.
     */
    private List<BleFlowEventListener> mBleFlowEventListeners = new ArrayList<>();

    /**
     * Adding the same listener twice does nothing. Registration is recorded on both sides so the
     * listener can later remove itself from every communicator.
     */
    public void addBleFlowEventListener(BleFlowEventListener listener) {
        if (!mBleFlowEventListeners.contains(listener)) {
            mBleFlowEventListeners.add(listener);
            listener.onRegistered(this);
        }
    }

    public void removeBleFlowEventListener(BleFlowEventListener listener) {
        if (mBleFlowEventListeners.contains(listener)) {
            mBleFlowEventListeners.remove(listener);
        }
    }

    /**
     * Every registered listener receives the same Bundle object.
     */
    private void notifyBleFlowEvent(int type, Bundle bundle) {
        for (BleFlowEventListener listener : mBleFlowEventListeners) {
            listener.onBleFlowEvent(type, bundle);
        }
    }

    public boolean isOtaing() {
        return getActiveSession().isOtaing();
    }

    /**
     * Handles the push made by savePedometer. Code 1000 stores the server's id and update time and
     * posts an upload event; 1001 copies the server's values into the local record; any other code
     * sets PUSH_PEDOMETER_FAILED.
     */
    private RequestListener<PedometerRequest> updatePedometerListener = new RequestListener<PedometerRequest>() {
        @Override
        public void onResponse(PedometerRequest response) {
            Pedometer shine = PedometerService.getInstance().getCurrentDevice();
            int responseCode = response.metaMessage.getCode();
            logSyncMessage(String.format("Push pedometer status code: %d", responseCode));

            if (responseCode == 1000) {
                shine.setUpdatedAt(response.pedometer.getUpdatedAt());
                shine.setServerId(response.pedometer.getServerId());
                PedometerService.getInstance().saveOrUpdateDevice(shine);
                BusProvider.getRestBusInstance()
                        .post(new PedometerUploadedEvent(true, 0, response.pedometer));
            } else {
                if (responseCode == 1001) {
                    shine.updatePedometerValuesFromPedometer(response.pedometer);
                    PedometerService.getInstance().saveOrUpdateDevice(shine);
                } else {
                    setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
                }
            }

            // Every response ends the session without closing the profile and without a retry,
            // because the device work is already done.
            stopSession(false, false);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            logSyncMessage("Push pedometer failed " + PrometheusUtils.parsingShineRequestError((ShineRequestError) error));
            setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
            stopSession(false, false);
            BusProvider.getRestBusInstance().post(new PedometerUploadedEvent(false, -1, null));
        }
    };

    /**
     * Saves the record sent in the request with the server's id and update time. It switches to
     * the new device only in the link-and-switch phase, and only a simulated device switches right
     * away.
     */
    private RequestListener<PedometerRequest> createNewPedometerListener = new RequestListener<PedometerRequest>() {
        @Override
        public void onResponse(PedometerRequest response) {
            Pedometer shine = response.originalData;
            int responseCode = response.metaMessage.getCode();
            logSyncMessage(String.format("Push pedometer status code: %d", responseCode));

            if (responseCode == 1000) {
                shine.setUpdatedAt(response.pedometer.getUpdatedAt());
                shine.setServerId(response.pedometer.getServerId());
                PedometerService.getInstance().saveOrUpdateDevice(shine);

                // For a real device the target is stored and the session ends with
                // SWITCH_TO_NEW_DEVICE, leaving the switch to the next session, whose sync type
                // decides whether switchPedometer runs.
                if (getActiveSessionPhase() == SyncPhaseOptions.GETTING_CONFIG_LINK_ANOTHER_DEVICE_AND_SWITCH) {
                    getActiveSession().setPedometerSwitchTo(shine);

                    if (getCurrentDevice() instanceof SimulatedDevice) {
                        switchPedometer();
                    } else {
                        setActiveSessionResult(SyncFailureOptions.SWITCH_TO_NEW_DEVICE);
                        stopSession();
                    }
                } else {
                    stopSession();
                }
            } else {
                setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
                stopSession();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            logSyncMessage("Push pedometer failed " + PrometheusUtils.parsingShineRequestError((ShineRequestError) error));
            setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
            stopSession();
        }
    };

    /**
     * On code 1000 the new device becomes current and inherits the old device's sync times, and
     * the old one is cleared; the session ends whatever the code.
     */
    private RequestListener<DevicesRequest> changeCurrentDeviceListener = new RequestListener<DevicesRequest>() {
        @Override
        public void onResponse(DevicesRequest response) {
            Pedometer newDevice = response.newDevice;
            Pedometer oldDevice = PedometerService.getInstance().getCurrentDevice();
            int responseCode = response.metaMessage.getCode();
            logSyncMessage(String.format("Change current device status code: %d", responseCode));

            if (responseCode == 1000) {
                newDevice.setCurrent(true);
                newDevice.setLastSuccessfulSyncedTime(oldDevice.getLastSuccessfulSyncedTime());
                newDevice.setLastSyncedTime(oldDevice.getLastSyncedTime());
                PedometerService.getInstance().saveOrUpdateDevice(newDevice);

                // Push new device values to server separately
                Map<String, Object> changedValues = new LinkedHashMap<>();
                changedValues.put("serverId", newDevice.getServerId());
                changedValues.put("lastSyncedTime", newDevice.getLastSyncedTime());
                changedValues.put("lastSuccessfulSyncedTime",
                        newDevice.getLastSuccessfulSyncedTime());
                changedValues.put("updatedAt", newDevice.getUpdatedAt());
                // The extra server update is sent without waiting: both listener methods are
                // empty, so its outcome never affects the session.
                PedometerService.getInstance().updateDeviceToServer(new RequestListener<PedometerRequest>() {
                    @Override
                    public void onResponse(PedometerRequest response) {
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, changedValues);

                oldDevice.setCurrent(false);
                PedometerService.getInstance().saveOrUpdateDevice(oldDevice);
            } else {
                setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
            }
            stopSession();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            logSyncMessage("Push pedometer failed " + PrometheusUtils.parsingVolleyError(error));
            setActiveSessionResult(SyncFailureOptions.PUSH_PEDOMETER_FAILED);
            stopSession();
        }
    };

    /**
     * Handles the session-log upload from stopSession; both outcomes are only logged because the
     * session has already ended.
     */
    private RequestListener<CreateSyncLogRequest> mCreateSyncLogRequest = new RequestListener<CreateSyncLogRequest>() {
        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.w(TAG, PrometheusUtils.parsingShineRequestError((ShineRequestError) error));
        }

        @Override
        public void onResponse(CreateSyncLogRequest response) {
            MLog.d(TAG, "Create sync log successful");
        }
    };

    /**
     * Used only by updateSettingsForSpeedo; success is ignored and failure only logged.
     */
    private RequestListener<SettingsRequest> mUpdateSettingsListener = new RequestListener<SettingsRequest>() {
        @Override
        public void onResponse(SettingsRequest response) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.d(TAG, "on SpeedoShine pairing completed, upload settings error");
        }
    };

    /**
     * Turns the collected sync files into one merged SyncResult and saves it. The constructor's
     * empty SyncResult stays in use when no files were collected, so the later steps never see
     * null.
     */
    private class SyncedDataCalculationTask extends AsyncTask<Void, Void, Void> {

        private List<SyncResult> rawSyncDataList;
        private SyncResult syncResult;

        public SyncedDataCalculationTask(List<SyncResult> rawSyncDataFiles) {
            rawSyncDataList = rawSyncDataFiles;
            syncResult = new SyncResult();
        }

        /**
         * Order matters: sorting must come before the merge, and filtering needs the merged result
         * and its last activity.
         */
        @Override
        protected Void doInBackground(Void... params) {
            sortRawData();
            filterRawData();
            saveEvlariaSyncData(syncResult);

            return null;
        }

        /**
         * After sorting, each adjacent pair is passed to handleNotContinuousActivities, so n files
         * give n - 1 calls before the merge.
         */
        private void sortRawData() {
            MLog.d(TAG, "sortRawData()");
            if (!CollectionUtils.isEmpty(rawSyncDataList)) {
                AlgorithmUtils.sortSyncResultList(rawSyncDataList);

                for (int i = 1; i < rawSyncDataList.size(); i++) {
                    AlgorithmUtils.handleNotContinuousActivities(rawSyncDataList.get(i - 1),
                            rawSyncDataList.get(i));
                }
                syncResult = AlgorithmUtils.mergeSyncResults(rawSyncDataList);
            }
        }

        /**
         * Uses the start of the last merged activity as the newest time. With a last sync time of
         * 5000, a last activity starting at 4000 clears everything; one starting at 6000 stores
         * 6000 and filters out data older than 5000.
         */
        private void filterRawData() {
            MLog.d(TAG, "filterRawData()");
            long lastSyncTime = getLastSyncTime();
            MLog.d(TAG, "last sync time: " + lastSyncTime);
            if (!syncResult.mActivities.isEmpty()) {
                int size = syncResult.mActivities.size();
                long tailActivityStartTime = syncResult.mActivities.get(size - 1).mStartTimestamp;
                // Only the last activity is compared, so the import is dropped only when even the
                // newest activity is older than the stored time.
                if (tailActivityStartTime < lastSyncTime) {
                    logSyncMessage("No data is newer than last data synced, do not import those activities");
                    syncResult.mActivities.clear();
                } else {
                    SharedPreferencesUtils.sharedInstance()
                            .saveLong("shared_ref", "sync_last_get_data_time",
                                    tailActivityStartTime);
                    if (lastSyncTime == 0) {
                        logSyncMessage("Last sync time has not been saved before, so that nothing to filter");
                    } else {
                        AlgorithmUtils.filterSyncResultInternalData(syncResult, lastSyncTime);
                    }
                }
            }
        }

        /**
         * Runs on the main thread after the save: it announces the new data, runs the refresh
         * hook, then checks whether a firmware update should come next.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            MLog.d(TAG, "Save sync data task onPostExecute " + System.currentTimeMillis());
            postSyncDataChanged();
            refreshDataFromServerAfterSyncData();
            validateShineAndConsiderStartOTA();
        }
    }

    /**
     * Base for anything that wants flow events. It remembers every communicator that registered
     * it, so it can remove itself from all of them in one call.
     */
    public static abstract class BleFlowEventListener{
        List<AbstractCommunicator> mCommunicators = new ArrayList<>();

        void onRegistered(AbstractCommunicator communicator) {
            mCommunicators.add(communicator);
        }

        /**
         * Each communicator's remove call leaves this list untouched, so the loop can walk the
         * list safely; it is cleared only afterwards.
         */
        public void unregisterFromAllCommunicator() {
            for (AbstractCommunicator communicator : mCommunicators) {
                communicator.removeBleFlowEventListener(this);
            }
            mCommunicators.clear();
        }
        public abstract void onBleFlowEvent(int type, Bundle data);
    }
}
