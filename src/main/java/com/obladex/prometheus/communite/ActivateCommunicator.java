/*
 * Runs a state machine that makes a chosen device the current one, moving between states with
 * gotoState and sharing one ActivateSession per run. It first checks for an existing current
 * device. If that device has to be replaced, the user confirms, its data is saved through
 * CommunicateManager, and a failed save asks whether to go on anyway. SettingAsCurrentState then
 * sends the change to the server, updates both pedometers locally and notifies DeviceManager. A
 * run ends with stop(0) after the server accepts the change, stop(2) when the user declines, or
 * stop(501) when the server call fails.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.DevicesRequest;
import com.obladex.prometheus.api.request.device.PedometerRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

public class ActivateCommunicator extends Communicator<State, ActivateCommunicator.ActivateSession> {

    /**
     * Shared by every state of one run. switchTo is the device being activated and comes from the
     * start argument. switchFrom is the existing current device and stays null when there is none.
     */
    static class ActivateSession extends Session<State> {
        public Device switchTo;
        public Device switchFrom;

        public ActivateSession(CommunicateMode mode) {
            super(mode);
        }
    }

    public ActivateCommunicator(Context context) {
        super(context);
    }

    @Override
    protected ActivateSession createSession(Object... args) {
        // we only care about activate in this case
        return new ActivateSession(CommunicateMode.ACTIVATE);
    }

    @Override
    protected boolean onStart(Object... args) {
        boolean success = false;
        // The first argument to start must be a Device. Anything else, including no arguments at
        // all, throws instead of returning false.
        if(args.length > 0 && args[0] instanceof Device) {
            mCurrentSession.switchTo = (Device) args[0];
            gotoState(new CheckingCurrentDeviceState());
            success = true;
        }
        else {
            throw new RuntimeException("Please specify a device using start(Device).");
        }
        return success;
    }

    class CheckingCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            // Posting delays the check until after onEnter returns, so the transition it makes
            // happens in a later message on mHandler.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentDevice();
                }

            });
            return true;
        }

        void checkCurrentDevice() {
            // check if there's current device and the device is valid
            Device currentDevice = DeviceManager.getInstance().getCurrentDevice();
            // A device counts only if its pedometer is marked current and exists on the server. A
            // current device that fails this test is treated as no device, and switchFrom stays
            // null.
            boolean isRealCurrentDevice = currentDevice != null && currentDevice.getPedometer().isCurrentAndExistsInServer();
            // A standalone profile also goes through confirmation when there is no real current
            // device. In that case switchFrom is null: the vapor check fails, the dialog gets a
            // null pedometer, and a confirmed switch goes on to syncing with a null device.
            if (isRealCurrentDevice || ProfileService.getInstance().getCurrentProfile().hasStandalone()) {
                log("Has current device or in standalone mode, need confirming");
                if(isRealCurrentDevice) {
                    mCurrentSession.switchFrom = currentDevice;
                }
                // Don't need to confirm with vapor device
                if(mCurrentSession.switchFrom != null && mCurrentSession.switchFrom.getPedometer().isVaporDevice()) {
                    log("Don't need to confirm with vapor device");
                    gotoState(new SettingAsCurrentState());
                }
                else {
                    gotoState(new ConfirmingSwitchDeviceState());
                }
            } else {
                log("No current device, just activate as current");
                gotoState(new SettingAsCurrentState());
            }
        }
    }

    class ConfirmingSwitchDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            String message = getContext().getString(R.string.alert_use_as_current);
            // The format argument is the current device name from PrometheusUtils, which is given
            // a null pedometer when switchFrom is null.
            mUserInput.confirm(getContext().getString(R.string.alert_title_warn), 
                    String.format(message, PrometheusUtils.getCurrentDeviceName(getContext(), 
                            mCurrentSession.switchFrom != null ? mCurrentSession.switchFrom.getPedometer() : null)),
                    new UserInput.ConfirmCallback() {

                        @Override
                        public void onPositive() {
                            log("User confirm: switch device");
                            // A pebble device skips the save step and is replaced directly. Every
                            // other case, including a null switchFrom, saves its data first.
                            if(mCurrentSession.switchFrom != null && mCurrentSession.switchFrom.getPedometer().isPebbleDevice()) {
                                gotoState(new SettingAsCurrentState());
                            }
                            else {
                                gotoState(new SyncingCurrentDeviceState());
                            }
                        }

                        @Override
                        public void onNegative() {
                            log("User confirm: don't switch device");
                            stop(2);
                        }

                    }); 
            return true;
        }
    }
    
    class SyncingCurrentDeviceState extends NeverTimeoutState implements CommunicationResultCallback {
        @Override
        public boolean onEnter() {
            // The progress dialog stays up until onExit dismisses it on the transition that
            // follows the save.
            mUserInput.showBlockingProgress(String.format(getContext().getString(R.string.alert_saving_data_and_unlink), 
                    PrometheusUtils.getCurrentDeviceName(getContext(), 
                            mCurrentSession.switchFrom != null ? mCurrentSession.switchFrom.getPedometer() : null)));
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
            // This state is passed as the result callback, so onResult below receives the outcome
            // of the save.
            CommunicateManager.getInstance().startSaveData(mCurrentSession.switchFrom, 
                    this, false);
        }

        /**
         * @see com.obladex.prometheus.communite.Communicator.CommunicationResultCallback#onResult(int)
         */
        @Override
        public void onResult(int result) {
            // Only a result of 0 counts as success. Any other value records a failure code and
            // asks the user whether to go ahead anyway.
            boolean success = result == 0;
            log("Sync current device " + (success ? "success" : "failed"));
            if(success) {
                gotoState(new SettingAsCurrentState());
            }
            else {
                mCurrentSession.addFailureCode(getFailureCode());
                gotoState(new ConfirmingIgnoreCurrentDeviceState());
            }
        }
        
        private int getFailureCode() {
            // Example: in standalone mode with no real current device, switchFrom is null and the
            // recorded code is 604. With a device it is 603.
            return mCurrentSession.switchFrom == null ? 604 : 603;
        }
        
    }
    
    class ConfirmingIgnoreCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            // Declining here stops with 2, the same code as declining the first confirmation.
            // Accepting activates the new device even though the save did not succeed.
            mUserInput.confirm(getContext().getString(R.string.alert_oops), 
                    String.format(getContext().getString(R.string.alert_cant_find_current_device), 
                            PrometheusUtils.getCurrentDeviceName(getContext(), mCurrentSession.switchFrom == null ? null : mCurrentSession.switchFrom.getPedometer())), 
                    new UserInput.ConfirmCallback() {

                @Override
                public void onPositive() {
                    log("User confirm: ignore");
                    gotoState(new SettingAsCurrentState());
                }

                @Override
                public void onNegative() {
                    log("User confirm: not ignore");
                    stop(2);
                }

            });
            return true;
        }
    }
    
    class SettingAsCurrentState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            // onExit removes this progress dialog when the state is left.
            mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            log("Set candidate device as current");
            try {
                // If this call throws JSONException, the session stops with 501, the same code as
                // an error response from the server.
                PedometerService.getInstance().changeCurrentDeviceToServer(mCurrentSession.switchTo.getPedometer(), new RequestListener<DevicesRequest>() {

                    @Override
                    public void onResponse(DevicesRequest response) {
                        log("Set current device success");
                        Pedometer newPedometer = mCurrentSession.switchTo.getPedometer();
                        // Local records change only after the server accepts the switch. The old
                        // pedometer is marked not current and saved before the new one is saved as
                        // current.
                        newPedometer.setCurrent(true);
                        Pedometer oldPedometer = null;
                        if(mCurrentSession.switchFrom != null) {
                            oldPedometer = mCurrentSession.switchFrom.getPedometer();
                        }
                        if(oldPedometer != null) {
                            oldPedometer.setCurrent(false);
                            PedometerService.getInstance().saveOrUpdateDevice(oldPedometer);
                        }
                        PedometerService.getInstance().saveOrUpdateDevice(newPedometer);
                        // Sends the new pedometer's server id, sync times and update time, in
                        // insertion order. The listener does nothing with either outcome, and the
                        // flow does not wait for this call before ending the session.
                        Map<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("serverId", newPedometer.getServerId());
                        params.put("lastSyncedTime", newPedometer.getLastSyncedTime());
                        params.put("lastSuccessfulSyncedTime", newPedometer.getLastSuccessfulSyncedTime());
                        params.put("updatedAt", newPedometer.getUpdatedAt());
                        PedometerService.getInstance().updateDeviceToServer(new RequestListener<PedometerRequest>() {
                            
                            @Override
                            public void onResponse(PedometerRequest response) {
                            }
                            
                            @Override
                            public void onErrorResponse(VolleyError error) {
                            }
                        }, params);
                        DeviceManager deviceManager = DeviceManager.getInstance();
                        // Listeners first get a general switched-device state change. Then they
                        // get either notifyDeviceSwitched with the old and new devices or, when
                        // there was no old pedometer, notifyDeviceAdded with the new device.
                        deviceManager.notifyDeviceStateChange(DeviceManager.DEVICE_STATE_CHANGE_SWITCHED_DEVICE);
                        Device newDevice = deviceManager.getDevice(newPedometer);
                        if(oldPedometer != null) {
                            deviceManager.notifyDeviceSwitched(deviceManager.getDevice(oldPedometer), newDevice);
                        }
                        else {
                            deviceManager.notifyDeviceAdded(newDevice);
                        }
                        stop(0);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        log("Set current device failed " + PrometheusUtils.parsingVolleyError(error));
                        stop(501);
                    }
                });    
            } catch (JSONException e) {
                stop(501);
            }
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }
    }
}
