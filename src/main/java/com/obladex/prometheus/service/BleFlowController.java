/*
 * Drives the app side of syncing, switching and unlinking a tracker. It shows confirmation,
 * progress and error dialogs on the stored Activity and starts work in one of two places: the
 * current device's SyncCommunicator, or NetworkSyncService for Pebble, missing or invalid
 * pedometers. The communicator's event listener, and the network service through its UI handler,
 * feed mHandler, whose message codes choose what happens next. Session messages replace
 * currentSessionEvent, which later prompts and dialogs read. End-of-session phases report device
 * state changes to DeviceManager and call the registered OnSyncingEndedListeners. Switching and
 * unlinking go through PedometerService and APIClient, with nested listeners that close the
 * progress dialog and update the local device store. setActivity must run before any method that
 * touches mActivity.
 */
package com.obladex.prometheus.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.getpebble.android.kit.PebbleKit;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.api.request.device.UnlinkRequest;
import com.obladex.prometheus.api.request.device.UserServerRequest;
import com.obladex.prometheus.app.DialogDisplayer;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.ble.AbstractCommunicator;
import com.obladex.prometheus.ble.LinkingSyncingEvent;
import com.obladex.prometheus.ble.SyncCommunicator;
import com.obladex.prometheus.common.enums.DeviceType;
import com.obladex.prometheus.common.enums.SyncPhaseOptions;
import com.obladex.prometheus.common.event.EnablePullToSyncEvent;
import com.obladex.prometheus.common.event.PrometheusBus;
import com.obladex.prometheus.common.event.StopRippleEvent;
import com.obladex.prometheus.common.event.SyncDataFinishedEvent;
import com.obladex.prometheus.common.userevent.UserEventManager;
import com.obladex.prometheus.common.utils.DateUtil;
import com.obladex.prometheus.common.utils.DialogUtils;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.common.utils.SharedPreferencesUtils;
import com.obladex.prometheus.common.utils.ToastUtils;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.ui.HomeStoryActivity;
import com.obladex.prometheus.ui.device.PebbleSyncTutorialActivity;
import com.obladex.prometheus.ui.ticket.TicketDialogFragment;
import com.obladex.prometheus.ui.ticket.TicketRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

/**
 * Implements SubmitTicketDelegate so that the contact-us ticket dialog opened by
 * showContactUsDialog can call back into submitTicket.
 */
public class BleFlowController implements TicketDialogFragment.SubmitTicketDelegate {

    private static final String TAG = BleFlowController.class.getSimpleName();

    /**
     * Threshold on the persisted failure counter: from the third recorded sync failure on,
     * showSyncFailedDialog offers contact-us and try-again instead of a plain OK dialog.
     */
    private static final int MAX_FAILURE_TIMES_BEFORE_SHOWING_CONTACT_US = 3;

    /**
     * Device the dialogs, unlink and isNetworkSync act on; removeDevice sets it to null, and it is
     * re-read from PedometerService after a network sync session ends.
     */
    private Pedometer mCurrentPedometer;

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static BleFlowController sInstance;

    /**
     * Source of every string, dialog and started intent here; when a sync session of type 15 or 9
     * ends it is cast to HomeStoryActivity.
     */
    private Activity mActivity;

    /**
     * Target remembered by switchDevice, so that useThisDevice can pass it on after the user
     * confirms in a later dialog.
     */
    private Pedometer switchTo;

    /**
     * Latest event from message code 1; handleGetUserInput reads its phase and the
     * ignore-current-device dialog reads its switch target, so it is empty until the first such
     * message arrives.
     */
    private LinkingSyncingEvent currentSessionEvent;

    /**
     * Ordered listener list; addOnSyncingEndedListener keeps it free of duplicates, and
     * notifyOnSyncingEndedListeners calls the listeners in the order they were added.
     */
    private List<OnSyncingEndedListener> mOnSyncingEndedListeners = new ArrayList<OnSyncingEndedListener>();

    /**
     * Measured in seconds, because it is added to a time from getLastSyncTimeFromServerCalc and
     * compared with DateUtil.getCurrentTimeInSeconds; 60 * 30 = 1800.
     */
    public static final int PROMPT_SYNC_ON_PEBBLE_INTERVAL = 60 * 30;

    /**
     * Identifier passed to PebbleKit.startAppOnPebble by tryLaunchPebbleWatchApp.
     */
    private static final UUID PEBBLE_APP_UUID = UUID.fromString("0b73b76a-cd65-4dc2-9585-aaa213320858");

    /**
     * Fragment tag used both to look up an existing ticket dialog and to show a new one, so
     * showContactUsDialog can reuse it.
     */
    private static final String TICKET_DIALOG_FRAGMENT_TAG = "TICKET_DIALOG_FRAGMENT";

    /**
     * Private, so the only instance comes from getInstance.
     */
    private BleFlowController() {
    }

    /**
     * Fetched once, when the singleton is built; the current device, its communicator and every
     * device state notification go through it.
     */
    private DeviceManager mDeviceManager = DeviceManager.getInstance();

    /**
     * Bridges communicator callbacks to mHandler: each event becomes a Message whose what is the
     * event code and whose data is the bundle, so handling runs on mHandler's Looper thread rather
     * than the caller's.
     */
    private AbstractCommunicator.BleFlowEventListener mBleFlowEventListener = new AbstractCommunicator.BleFlowEventListener() {
        @Override
        public void onBleFlowEvent(int event, Bundle data) {
            // obtainMessage takes a pooled Message already targeted at mHandler, which
            // sendToTarget then enqueues on it.
            Message message = mHandler.obtainMessage(event);
            message.setData(data);
            message.sendToTarget();
        }
    };

    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that first calls getInstance.
     */
    @SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            // Only code 1 uses the bundle, rebuilding it into a LinkingSyncingEvent; codes 4, 2, 5
            // and 6 ignore it, and any other code is dropped.
            Bundle data = message.getData();
            if (message.what == 1) {
                handleSessionChanged(new LinkingSyncingEvent(data));
            } else if (message.what == 4) {
                handleSyncDataChanged();
            } else if (message.what == 2) {
                handleGetUserInput();
            } else if (message.what == 5) {
                handleOtaStart();
            } else if (message.what == 6) {
                handleOtaEnd();
            }
        }
    };

    private void handleSyncDataChanged() {
        // THREAD_POOL_EXECUTOR lets this reload run on the shared pool rather than behind other
        // AsyncTasks on the serial executor.
        new RefreshDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void handleGetUserInput() {
        // Acts only when the latest session phase is 26; any other phase makes this request do
        // nothing.
        int sessionPhase = currentSessionEvent.getSessionPhase();
        if (sessionPhase == 26) {
            // The title names the current device's alias, or an empty string when no pedometer is
            // set.
            DialogDisplayer.displayConfirmDialog(
                    mActivity.getString(R.string.alert_ignore_tagin_title, (mCurrentPedometer == null ? "" : mCurrentPedometer.getDeviceAlias())),
                    mActivity.getString(R.string.ignore_tagin),
                    new DialogDisplayer.OnButtonClickListener() {

                        @Override
                        public void onPositiveButtonClick() {
                            getSyncCommunicator().startSyncing();
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            // Declining stores result 81 on the active session before stopping it,
                            // closes any progress dialog, then sets sync mode 1 on the
                            // communicator's active session.
                            getSyncCommunicator().setActiveSessionResult(81);
                            getSyncCommunicator().stopSession(false, false);
                            DialogUtils.dismissProgress(mActivity);
                            getSyncCommunicator().getActiveSession().setSyncMode(1);
                        }
                    }
            );
        }
    }

    /**
     * Looks up the current device's communicator on every call and registers mBleFlowEventListener
     * on it, so whichever device is current at the time reports into mHandler.
     */
    private SyncCommunicator getSyncCommunicator() {
        SyncCommunicator syncCommunicator = mDeviceManager.getCurrentDevice().getSyncCommunicator(mActivity.getApplicationContext());
        syncCommunicator.addBleFlowEventListener(mBleFlowEventListener);
        return syncCommunicator;
    }

    private void handleOtaStart() {
        // OTA start and end are passed on as device states 6 and 7, with no dialog.
        mDeviceManager.notifyDeviceStateChange(6);
    }

    private void handleOtaEnd() {
        mDeviceManager.notifyDeviceStateChange(7);
    }

    public void setCurrentPedometer(Pedometer pedometer) {
        mCurrentPedometer = pedometer;
    }

    public Pedometer getCurrentPedometer() {
        return mCurrentPedometer;
    }

    public static BleFlowController getInstance() {
        // The class lock ensures that concurrent first calls build a single instance.
        synchronized (BleFlowController.class) {
            if (sInstance == null) {
                sInstance = new BleFlowController();
            }
        }
        return sInstance;
    }

    public void setActivity(Activity activity) {
        // Held as a strong reference and replaced on each call; dialogs opened afterwards use the
        // newest Activity.
        mActivity = activity;
    }

    public void startSyncWithUserConfirming() {
        // The message text is adapted to the current device type before display.
        String description = DeviceType.getContentAccordingToSpecificDeviceType(mActivity.getString(R.string.alert_need_sync), DeviceManager.getInstance().getCurrentDeviceType());
        String[] buttons = new String[]{mActivity.getString(R.string.alert_sync_later), mActivity.getString(R.string.alert_sync_now)};
        DialogDisplayer.displayDialog(mActivity.getResources().getString(R.string.alert_title_need_sync), description, buttons, false,
                new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Only the second button starts a sync, and the boolean result of
                        // startManualSync is discarded here.
                        startManualSync();
                    }
                });
    }

    /**
     * Returns true only if checkingBeforeSync passes; then device state 4 is sent, the network or
     * BLE sync starts, and pull-to-sync is turned off on both paths. On false, the only side
     * effects are the prompts that checkingBeforeSync shows.
     */
    public boolean startManualSync() {
        boolean totalResult = false;
        if (checkingBeforeSync()) {
            mDeviceManager.notifyDeviceStateChange(4);
            if (isNetworkSync()) {
                // Launch the watch app if a Pebble is connected
                if (getCurrentPedometer() != null && getCurrentPedometer().isPebbleDevice()) {
                    // Launching the watch app is attempted before the network sync starts, and
                    // only for a Pebble current pedometer.
                    tryLaunchPebbleWatchApp();
                }
                // mHandler is given to the service as its UI handler, so it can report to
                // handleMessage just as the BLE communicator does.
                getNetworkSyncService(mHandler).startManualSync();
                enablePullToSyncEvent(false);
            } else {
                getSyncCommunicator().startManualSession();
                enablePullToSyncEvent(false);
            }
            totalResult = true;
        }
        return totalResult;
    }

    public boolean checkingBeforeSync() {
        boolean totalResult = false;
        // First gate: BLE and OS support, or the stored sync-anyway choice; failing it shows the
        // incompatible dialog and returns false.
        if (VersionCheckService.hasBTLEAndOSSupport(mActivity)
                || SharedPreferencesUtils.sharedInstance().getBoolean("shared_ref", "pref_sync_anyway", false)) {

            // The network check must pass. Network sync needs nothing more, while BLE sync also
            // needs the active session to be over and Bluetooth to be on. Short-circuiting means a
            // Pebble never touches the communicator, and the Bluetooth enable prompt appears only
            // when the active session is already over.
            if (PrometheusUtils.networkCheckForSyncing(mActivity) &&
                    (isNetworkSync() ||
                            (getSyncCommunicator().isActiveSessionOver() && isBluetoothReady()))) {
                totalResult = true;

            }
        } else {
            showIncompatibleDialog();
        }
        return totalResult;
    }

    public void switchDevice(Pedometer pedometer) {
        // Stored before branching because the confirm path reads it later, from useThisDevice.
        this.switchTo = pedometer;
        // With no current pedometer, or one not current on the server, the switch goes straight to
        // the server behind a progress dialog; otherwise the user confirms first.
        if (mCurrentPedometer == null || !mCurrentPedometer.isCurrentAndExistsInServer()) {
            DialogUtils.alertProgress(mActivity, R.string.loading_message);
            try {
                PedometerService.getInstance().changeCurrentDeviceToServer(pedometer, new SwitchDeviceListener());
            } catch (JSONException e) {
                hideDialog();
                DialogUtils.alertUnexpectedError(mActivity);
            }
        } else {
            showSwitchDeviceDialog();
        }
    }

    /**
     * Switch to a new device dialog
     */
    private void showSwitchDeviceDialog() {
        // The warning is formatted with the alias of the device being replaced, not the alias of
        // switchTo.
        String currentDeviceName = mCurrentPedometer.getDeviceAlias();
        String template = mActivity.getString(R.string.alert_use_as_current);
        DialogDisplayer.displayConfirmDialog(
                mActivity.getString(R.string.alert_title_warn),
                String.format(template, currentDeviceName),
                new DialogDisplayer.OnButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        useThisDevice();
                    }
                }
        );
    }

    private void useThisDevice() {
        // Checks sync readiness again when the user confirms; if the check fails, nothing happens
        // beyond that check's own prompts.
        if (getInstance().checkingBeforeSync()) {
            String template = mActivity.getString(R.string.alert_saving_data_and_unlink);
            String messageString = String.format(template, mCurrentPedometer.getDeviceAlias());
            DialogUtils.alertProgress(mActivity, messageString);
            // When the outgoing device is a Pebble, the switch happens only on the server.
            // Otherwise a BLE switch session starts on the communicator, and its progress and end
            // arrive later as session events through mHandler.
            if (mCurrentPedometer.isPebbleDevice()) {
                try {
                    PedometerService.getInstance().changeCurrentDeviceToServer(switchTo, new SwitchDeviceListener());
                } catch (JSONException e) {
                    hideDialog();
                    DialogUtils.alertUnexpectedError(mActivity);
                }
            } else {
                getInstance().getSyncCommunicator().startSwitchDeviceSession(switchTo);
            }
        }
    }

    /**
     * Unlink a pedometer
     */
    public void attemptUnlinkDevice() {
        // The confirmation message is picked from four cases: current on the server or not,
        // crossed with Evlaria or not. Evlaria texts are adapted to the adjusted device type.
        String[] buttons = new String[]{mActivity.getString(R.string.alert_no),
                mActivity.getString(R.string.alert_yes)};
        String unlinkAlertString;
        int adjDeviceType = mCurrentPedometer.getAdjustedDeviceType();
        //Unlink confirm and inform correctly
        if (mCurrentPedometer.isCurrentAndExistsInServer()) {
            if (mCurrentPedometer.isEvlariaDevice()) {
                unlinkAlertString = DeviceType.getContentAccordingToSpecificDeviceType(mActivity.getString(R.string.alert_unlink_confirm_msg), adjDeviceType);
            } else {
                unlinkAlertString = mActivity.getString(R.string.alert_unlink_pebble_confirm_msg);
            }
        } else {
            if (mCurrentPedometer.isEvlariaDevice()) {
                unlinkAlertString = DeviceType.getContentAccordingToSpecificDeviceType(mActivity.getString(R.string.alert_unlink_not_current), adjDeviceType);
            } else {
                unlinkAlertString = mActivity.getString(R.string.alert_unlink_pebble_not_current);
            }
        }
        //Unlink dialog
        DialogDisplayer.displayDialog(
                mActivity.getString(R.string.alert_confirm), unlinkAlertString, buttons,
                new DialogDisplayer.OnButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        // A blank server id (null, empty or only whitespace) leads to a local
                        // delete only; otherwise the server unlink runs. Both paths log the same
                        // user event.
                        if (StringUtils.isBlank(mCurrentPedometer.getServerId())) {
                            removeDevice();
                            UserEventManager.sharedInstance().logEvent("UnlinkShine");
                        } else {
                            unlinkDevice();
                            UserEventManager.sharedInstance().logEvent("UnlinkShine");
                        }
                    }
                }
        );
    }

    private void removeDevice() {
        // Deletes the device from the local store and clears mCurrentPedometer, with no server
        // call and no device state notification.
        PedometerService pedometerService = PedometerService.getInstance();
        pedometerService.deleteDevice(mCurrentPedometer);
        mCurrentPedometer = null;
    }

    private void unlinkDevice() {
        // The progress dialog stays open until UnlinkListener or an error path closes it.
        DialogUtils.alertProgress(mActivity, mActivity.getString(R.string.loading_message));
        try {
            Pedometer pedometer = mCurrentPedometer;
            // A Pebble first has its third-party account unlinked with code 2011 and its serial
            // number; UnlinkThirdPartyListener then chains the server unlink. Other devices are
            // unlinked directly by server id.
            if (pedometer.isPebbleDevice()) {
                UnlinkThirdPartyListener listener = new UnlinkThirdPartyListener();
                APIClient.RegistrationAPI.unlinkThirdPartyAccount(2011, pedometer.getSerialNumberString(), listener);
            } else {
                UnlinkListener listener = new UnlinkListener();
                APIClient.RegistrationAPI.unlink(pedometer.getServerId(), listener);
            }
        } catch (JSONException e) {
            hideDialog();
            DialogUtils.alertUnexpectedError(mActivity);
        }
    }

    /**
     * Completes every server switch started by switchDevice, useThisDevice or changeDevice; the
     * progress dialog is closed first on each outcome.
     */
    private class SwitchDeviceListener implements RequestListener<DevicesRequest> {

        @Override
        public void onResponse(DevicesRequest request) {
            hideDialog();
            Pedometer switchDevice = request.newDevice;
            // On status 200 the new device is marked current. An outgoing device that is still
            // current on the server is demoted, and its two sync times move to the new device;
            // otherwise it is deleted locally. Any other status only shows an error.
            if (request.getStatusCode() == 200) {
                switchDevice.setCurrent(true);
                // Read before the new device is saved to the store.
                Pedometer originDevice = PedometerService.getInstance().getCurrentDevice();
                if (originDevice != null) {
                    if (originDevice.isCurrentAndExistsInServer()) {
                        originDevice.setCurrent(false);
                        PedometerService.getInstance().saveOrUpdateDevice(originDevice);

                        switchDevice.setLastSuccessfulSyncedTime(originDevice.getLastSuccessfulSyncedTime());
                        switchDevice.setLastSyncedTime(originDevice.getLastSyncedTime());
                    } else {
                        PedometerService.getInstance().deleteDevice(originDevice);
                    }
                }

                PedometerService.getInstance().saveOrUpdateDevice(switchDevice);

                // Pushes the new device's id, sync times and update time to the server; the reply
                // goes to a no-op listener, so a failure here is never shown.
                Map<String, Object> paramsMap = new LinkedHashMap<String, Object>();
                paramsMap.put("serverId", switchDevice.getServerId());
                paramsMap.put("lastSyncedTime", switchDevice.getLastSyncedTime());
                paramsMap.put("lastSuccessfulSyncedTime", switchDevice.getLastSuccessfulSyncedTime());
                paramsMap.put("updatedAt", switchDevice.getUpdatedAt());
                PedometerService.getInstance().updateDeviceToServer(nullPedometerRequestListener, paramsMap);

                mDeviceManager.notifyDeviceStateChange(1);
            } else {
                DialogUtils.alertUnexpectedError(mActivity);
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
            hideDialog();
            DialogUtils.alertUnexpectedError(mActivity);
        }

    }

    /**
     * Discards both outcomes, for fire-and-forget device updates.
     */
    private RequestListener<PedometerRequest> nullPedometerRequestListener = new RequestListener<PedometerRequest>() {

        @Override
        public void onResponse(PedometerRequest request) {
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

    };

    private class UnlinkListener implements RequestListener<UnlinkRequest> {

        @Override
        public void onResponse(UnlinkRequest request) {
            hideDialog();
            int resultCode = request.returnRespResult();
            // Result codes 1000 and 1001 both count as success. In that case the communicator's
            // long connection is stopped and the communicator reset before the local record is
            // removed and device state 0 is sent.
            if (resultCode == 1000
                    || resultCode == 1001) {
                getSyncCommunicator().stopLongConnection(true);
                getSyncCommunicator().reset();
                removeDevice();
                mDeviceManager.notifyDeviceStateChange(0);
            } else {
                DialogUtils.alertUnexpectedError(mActivity);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.w(TAG, error.toString());
            hideDialog();
            DialogUtils.alertUnexpectedError(mActivity);
        }

    }

    /**
     * Unlinks the pedometer once the third-party account unlink has finished,
     * whether it succeeded or not.
     */
    private class UnlinkThirdPartyListener implements RequestListener<UserServerRequest> {

        @Override
        public void onResponse(UserServerRequest request) {
            unlinkPedometer();
        }

        /**
         * Reads mCurrentPedometer when the reply arrives, not the pedometer captured when
         * unlinkDevice started.
         */
        private void unlinkPedometer() {
            try {
                UnlinkListener unlinkRequestListener = new UnlinkListener();
                APIClient.RegistrationAPI.unlink(mCurrentPedometer.getServerId(), unlinkRequestListener);
            } catch (JSONException e) {
                hideDialog();
                DialogUtils.alertUnexpectedError(mActivity);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            MLog.w(TAG, error.toString());
            unlinkPedometer();
        }

    }

    /**
     * Plays the animation on the current device, asking first if it is not connected
     */
    public void showMyDevice() {
        // With Bluetooth off, this only shows the system enable prompt; the animation is not
        // retried once the user answers.
        if (isBluetoothReady()) {
            if (getSyncCommunicator().isDeviceConnected()) {
                getSyncCommunicator().startShowMyDeviceSession(getCurrentPedometer());
            } else {
                showWillPlayAnimationDialog();
            }
        }
    }

    private void hideDialog() {
        // Shared by the error paths so that a progress dialog never stays open after a failed
        // request.
        DialogUtils.dismissProgress(mActivity);
    }

    /**
     * Check whether bluetooth is enabled, asking the user to turn it on if not
     */
    private boolean isBluetoothReady() {
        boolean totalResult = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The enable request starts an activity and does not wait for the answer, so the caller
        // gets false on this call even if the user then turns Bluetooth on.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            mActivity.startActivity(enableBtIntent);
        } else {
            totalResult = true;
        }
        return totalResult;
    }

    /**
     * Asks before starting the animation on a disconnected device; OK starts the same session as
     * the connected path in showMyDevice.
     */
    private void showWillPlayAnimationDialog() {
        String title = null;
        int adjDeviceType = getCurrentPedometer().getAdjustedDeviceType();
        String description = DeviceType.getContentAccordingToSpecificDeviceType(
                mActivity.getString(R.string.alert_gonna_play_animation),
                adjDeviceType
        );
        String[] buttons = new String[]{mActivity.getString(R.string.alert_cancel), mActivity.getString(R.string.alert_ok)};
        DialogDisplayer.displayDialog(title, description, buttons, false,
                new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        getSyncCommunicator().startShowMyDeviceSession(getCurrentPedometer());
                    }
                });
    }

    private boolean isNetworkSync() {
        // Network sync is used when there is no pedometer, when it is invalid, or when it is a
        // Pebble; only a valid non-Pebble pedometer syncs over BLE. For example, a null pedometer
        // gives true.
        return getCurrentPedometer() == null || !getCurrentPedometer().isValid()
                || getCurrentPedometer().isPebbleDevice();
    }

    private NetworkSyncService getNetworkSyncService(Handler uiHandler) {
        // The shared service is pointed at the given handler on every call, replacing any handler
        // set before.
        NetworkSyncService networkSyncService = NetworkSyncService.getInstance();
        networkSyncService.setUpdateUIHandler(uiHandler);
        return networkSyncService;
    }

    private void showIncompatibleDialog() {
        String title = mActivity.getString(R.string.alert_title_device_unspported);
        String description = DeviceType.getContentAccordingToSpecificDeviceType(
                mActivity.getString(R.string.alert_uncompatible),
                DeviceManager.getInstance().getCurrentDeviceType()
        );
        String[] buttons = new String[]{mActivity.getString(R.string.alert_cancel), mActivity.getString(R.string.sync_anyway)};
        DialogDisplayer.displayDialog(title, description, buttons, false,
                new DialogDisplayer.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        // Saves the sync-anyway flag, which lets checkingBeforeSync's first gate
                        // pass from then on; it does not start a sync itself.
                        SharedPreferencesUtils.sharedInstance().saveBoolean("shared_ref", "pref_sync_anyway", true);
                    }
                });
    }

    /**
     * Enables or disables pull-to-sync
     */
    private void enablePullToSyncEvent(boolean enable) {
        EnablePullToSyncEvent enablePullToSyncEvent = new EnablePullToSyncEvent();
        enablePullToSyncEvent.setEnablePull(enable);
        // Posted on the main bus; every call inside this class passes false.
        PrometheusBus.main.post(enablePullToSyncEvent);
    }

    /**
     * Reloads home data and then summary data from local storage in the background, then posts
     * SyncDataFinishedEvent from onPostExecute on the UI thread.
     */
    private class RefreshDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            HomeDataLoader.getDefault().refreshFromLocal();
            SummaryService.getInstance().refreshFromLocal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SyncDataFinishedEvent event = new SyncDataFinishedEvent();
            PrometheusBus.main.post(event);
        }
    }

    private void tryLaunchPebbleWatchApp() {
        // Skipped silently when PebbleKit reports no connected watch.
        if (PebbleKit.isWatchConnected(mActivity)) {
            PebbleKit.startAppOnPebble(mActivity, PEBBLE_APP_UUID);
        }
    }

    /**
     * Stores the event, then acts only on idle phases. Phase 45 is handled by session type: 5, 15
     * or 9, or 16. Phases 46 and 44 go through result and alert handling, and phase 47 just ends
     * the flow. Any other idle phase changes nothing, and only phase 45 with type 16, 46, 44 and
     * 47 notify the ending listeners.
     */
    private void handleSessionChanged(LinkingSyncingEvent sessionEvent) {
        currentSessionEvent = sessionEvent;
        int sessionPhase = currentSessionEvent.getSessionPhase();
        MLog.d(TAG, "current phase is " + sessionPhase);
        MLog.d(TAG, "current session type is " + currentSessionEvent.getSessionType());
        if (SyncPhaseOptions.isIdle(sessionPhase)) {
            int sessionType = currentSessionEvent.getSessionType();
            if (sessionPhase == 45) {
                MLog.d(TAG, "sync phase ended");
                if (sessionType == 5) {
                    MLog.d(TAG, "session type switch device");
                    // Switch-device end: closes progress, sends device state 1, resets the
                    // communicator of the now-current device and re-initialises the device type.
                    DialogUtils.dismissProgress(mActivity);
                    mDeviceManager.notifyDeviceStateChange(1);
                    getSyncCommunicator().reset();
                    mDeviceManager.initialDeviceType();
                } else if (sessionType == 15
                        || sessionType == 9) {
                    MLog.d(TAG, "session type sync");
                    ((HomeStoryActivity) mActivity).hideLoadingProgress();
                    mDeviceManager.notifyDeviceStateChange(2);
                } else if (sessionType == 16) {
                    MLog.d(TAG, "session type network sync");
                    notifyOnSyncingEndedListeners();
                    // Re-read from PedometerService before the Pebble check, so onPebbleSyncEnded
                    // works on the stored current device.
                    setCurrentPedometer(PedometerService.getInstance().getCurrentDevice());
                    if (getCurrentPedometer() != null && getCurrentPedometer().isPebbleDevice()) {
                        onPebbleSyncEnded();
                    }
                }
            } else if (sessionPhase == 46
                    || sessionPhase == 44) {
                int resultCode = currentSessionEvent.getResultCode();
                MLog.d(TAG, "resultCode is " + resultCode);
                DialogUtils.dismissProgress(mActivity);
                // Without an alert, this branch only closes progress, sends state 5 and notifies
                // the listeners; each failure dialog also raises the persisted failure counter.
                if (LinkingSyncingEvent.needAlert(currentSessionEvent)) {
                    // A switch-device session with result 1 returns early. Neither
                    // notifyDeviceStateChange(5) nor the ending listeners run here, because the dialog
                    // that follows continues the flow through changeDevice.
                    if (sessionType == 5
                            && resultCode == 1) {
                        showIgnoreCurrentDeviceDataDialog();
                        return;
                    } else {
                        showSyncFailedDialog();
                        // Stops the ripple animation after the failure dialog is shown.
                        PrometheusBus.main.post(new StopRippleEvent());
                    }
                }
                mDeviceManager.notifyDeviceStateChange(5);
                notifyOnSyncingEndedListeners();
            } else if (sessionPhase == 47) {
                DialogUtils.dismissProgress(mActivity);
                mDeviceManager.notifyDeviceStateChange(5);
                notifyOnSyncingEndedListeners();
            }
        }
    }

    /**
     * A server-derived last sync time of 0 triggers the Pebble update prompt. Otherwise both local
     * sync times are set to now, saved, and pushed to the server. notifyDeviceStateChange(2) runs only
     * if that push succeeds; errors are ignored.
     */
    private void onPebbleSyncEnded() {
        Pedometer pedometer = getCurrentPedometer();
        long lstSyncTime = pedometer.getLastSyncTimeFromServerCalc();
        if (lstSyncTime == 0) {
            showPebbleAppUpdateDialog();
            mDeviceManager.notifyDeviceStateChange(2);
        } else {
            long currentTime = DateUtil.getCurrentTimeInSeconds();
            // Example: last sync 10000, now 12000; 12000 > 10000 + 1800 = 11800, so the toast
            // appears.
            if (currentTime > lstSyncTime + PROMPT_SYNC_ON_PEBBLE_INTERVAL) {
                ToastUtils.showToast(mActivity, R.string.toast_sync_on_pebble, Toast.LENGTH_LONG);
            }

            // Each setter reads the clock separately, so the two stored times can differ by a
            // second.
            pedometer.setLastSyncedTime(DateUtil.getCurrentTimeInSeconds());
            pedometer.setLastSuccessfulSyncedTime(DateUtil.getCurrentTimeInSeconds());
            PedometerService.getInstance().saveOrUpdateDevice(pedometer);

            // Only the two time fields are sent here, unlike the switch flow, which also sends the
            // server id and the update time.
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("lastSyncedTime", pedometer.getLastSyncedTime());
            params.put("lastSuccessfulSyncedTime", pedometer.getLastSuccessfulSyncedTime());
            PedometerService.getInstance().updateDeviceToServer(new RequestListener<PedometerRequest>() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(PedometerRequest response) {
                    mDeviceManager.notifyDeviceStateChange(2);
                }
            }, params);
        }
    }

    /**
     * OK opens PebbleSyncTutorialActivity; Cancel does nothing.
     */
    private void showPebbleAppUpdateDialog() {
        String[] buttons = new String[]{mActivity.getString(R.string.alert_cancel), mActivity.getString(R.string.alert_ok)};
        DialogDisplayer.displayDialog(R.string.alert_need_pebble_update, R.string.alert_need_pebble_update_msg, buttons, new DialogDisplayer.OnButtonClickListener() {

            @Override
            public void onPositiveButtonClick() {
                Intent intent = new Intent(mActivity, PebbleSyncTutorialActivity.class);
                mActivity.startActivity(intent);
            }
        });
    }

    private void showSyncFailedDialog() {
        // The counter is raised on every call. Counts 1 and 2 show a single-button OK dialog; from
        // 3 on, the contact-us dialog appears. Nothing in this class lowers the counter, so every
        // later failure shows the contact-us dialog.
        int failureTimes = increaseAndGetFailureTimes();
        if (shouldShowContactUsDialog(failureTimes)) {
            DialogDisplayer.displayDialog(R.string.alert_unable_to_sync_title, R.string.contact_cs_support_if_problem_persists,
                    new String[] {mActivity.getString(R.string.contact_us), mActivity.getString(R.string.alert_try_again)},
                    new DialogDisplayer.OnButtonClickListener() {

                        // In the contact-us dialog the positive button is "try again", which
                        // restarts a manual sync; the negative button is "contact us", which opens
                        // the ticket form.
                        @Override
                        public void onPositiveButtonClick() {
                            startManualSync();
                            UserEventManager.sharedInstance().logEvent("m_evlaria_sync_fail_tap_try_again");
                        }

                        @Override
                        public void onNegativeButtonClick() {
                            showContactUsDialog();
                            UserEventManager.sharedInstance().logEvent("m_evlaria_sync_fail_dialog_tap_contact_us");
                        }
                    });
            MLog.i(TAG, "Too many syncing failures, count: " + failureTimes);
            UserEventManager.sharedInstance().logEvent("m_evlaria_sync_fail_dialog");
        } else {
            DialogDisplayer.displayDialog(R.string.alert_oops, R.string.sync_try_again,
                    new String[] {mActivity.getString(R.string.alert_ok)}, false, null);
            MLog.i(TAG, "Syncing failures count: " + failureTimes);
        }
    }

    private int increaseAndGetFailureTimes() {
        // Read with a default of 0: the first failure stores and returns 1.
        int retval = SharedPreferencesUtils.sharedInstance().getInt("linking_syncing", "sync_failure_times", 0);
        retval++;
        SharedPreferencesUtils.sharedInstance().saveInt("linking_syncing", "sync_failure_times", retval);
        return retval;
    }

    private boolean shouldShowContactUsDialog(int failureTimes) {
        // For example, 2 gives false and 3 gives true.
        return failureTimes >= MAX_FAILURE_TIMES_BEFORE_SHOWING_CONTACT_US;
    }

    private void showIgnoreCurrentDeviceDataDialog() {
        String title = mActivity.getString(R.string.alert_oops);
        // The message names the device PedometerService holds as current.
        String message = String.format(mActivity.getString(R.string.alert_cant_find_current_device), PedometerService
                .getInstance().getCurrentDevice().getDeviceAlias());
        String[] buttons = new String[]{mActivity.getString(R.string.alert_cancel),
                mActivity.getString(R.string.alert_ok)};
        DialogDisplayer.displayDialog(title, message, buttons, false,
                new DialogDisplayer.OnButtonClickListener() {

                    @Override
                    public void onPositiveButtonClick() {
                        // Confirming switches, through the server, to the switch target carried by
                        // the stored session event; Cancel leaves the switch undone.
                        changeDevice(currentSessionEvent.getPedometerSwitch());
                    }

                });
    }

    private void changeDevice(Pedometer pedometer) {
        try {
            SwitchDeviceListener listener = new SwitchDeviceListener();
            // The progress dialog is shown before the request is sent; SwitchDeviceListener or the
            // catch block closes it.
            DialogUtils.alertProgress(mActivity, R.string.loading_message);
            PedometerService pedometerService = PedometerService.getInstance();
            pedometerService.changeCurrentDeviceToServer(pedometer, listener);
        } catch (JSONException e) {
            hideDialog();
            DialogUtils.alertUnexpectedError(mActivity);
        }

    }

    private void showContactUsDialog() {
        // Uses the application's active activity, not mActivity, for the fragment manager.
        Activity activity = PrometheusApplication.getActiveActivity();
        TicketDialogFragment ticketFragment = (TicketDialogFragment) activity.getFragmentManager().findFragmentByTag(TICKET_DIALOG_FRAGMENT_TAG);
        if (ticketFragment == null) {
            ticketFragment = TicketDialogFragment.newInstance(3, false, null, this);
        }
        // Reuses the fragment found by tag and shows it only if it is not already added, so
        // repeated taps do not stack dialogs.
        if (!ticketFragment.isAdded()) {
            ticketFragment.show(activity.getFragmentManager(), TICKET_DIALOG_FRAGMENT_TAG);
        }
    }

    @Override
    public void submitTicket(String email, int ticketId, boolean hasInvalidSN, String serialNumber) {
        // With a network, the sync ticket for this email and ticket id is sent on the shared pool;
        // otherwise only a network error alert is shown.
        if (PrometheusUtils.isNetworkAvailable()) {
            TicketRequest.createSyncTicketRequest(mActivity, email, ticketId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            DialogDisplayer.alertNetworkError();
        }
    }

    public void addOnSyncingEndedListener(OnSyncingEndedListener listener) {
        // Adding the same listener twice keeps a single entry.
        if (!mOnSyncingEndedListeners.contains(listener)) {
            mOnSyncingEndedListeners.add(listener);
        }
    }

    public void removeOnSyncingEndedListener(OnSyncingEndedListener listener) {
        // Removing a listener that is not registered does nothing.
        if (mOnSyncingEndedListeners.contains(listener)) {
            mOnSyncingEndedListeners.remove(listener);
        }
    }

    private void notifyOnSyncingEndedListeners() {
        // The list is iterated directly, so a listener must not add or remove listeners inside
        // onSyncingEnded; ArrayList's iterator fails fast on such changes.
        for (OnSyncingEndedListener mOnSyncingEndedListener : mOnSyncingEndedListeners) {
            mOnSyncingEndedListener.onSyncingEnded();
        }
    }

    /**
     * Called from handleSessionChanged on mHandler's thread when a session reaches one of its
     * ending paths.
     */
    public static interface OnSyncingEndedListener {

        public void onSyncingEnded();

    }

}
