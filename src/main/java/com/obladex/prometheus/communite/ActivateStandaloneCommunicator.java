/*
 * Runs a state machine that gives up the current device so the account can go without one. Unlike
 * ActivateCommunicator it takes no target device, and its session holds only switchFrom. If there
 * is no real current device, or the current one is a vapor device, it calls
 * notifyDeviceAdded(null) and stops with 0. Otherwise the user confirms. A pebble device is unset
 * at once; any other device has its data saved first, and a failed save lets the user choose to go
 * on anyway. UnsetCurrentDeviceState asks the server to clear the current device, marks the old
 * pedometer not current locally and notifies DeviceManager of a switch to null.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.PedometersRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;

public class ActivateStandaloneCommunicator extends Communicator<State, ActivateStandaloneCommunicator.ActivateSession> {

    static class ActivateSession extends Session<State> {
        /**
         * Set in CheckingCurrentDeviceState before any later state can be entered, so the
         * following states read it without null checks.
         */
        public Device switchFrom;

        public ActivateSession(CommunicateMode mode) {
            super(mode);
        }
    }

    public ActivateStandaloneCommunicator(Context context) {
        super(context);
    }

    @Override
    protected ActivateSession createSession(Object... args) {
        // we only care about activate in this case
        return new ActivateSession(CommunicateMode.ACTIVATE);
    }

    @Override
    protected boolean onStart(Object... args) {
        // Any start arguments are ignored.
        gotoState(new CheckingCurrentDeviceState());
        return true;
    }

    class CheckingCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            // Posting delays the check to a later message on mHandler, so it runs after onEnter
            // returns.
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
            // This is the same test as in ActivateCommunicator: the pedometer must be marked
            // current and exist on the server.
            boolean isRealCurrentDevice = currentDevice != null && currentDevice.getPedometer().isCurrentAndExistsInServer();
            if (isRealCurrentDevice) {
                log("Has current device, need confirming");
                // store the switchFrom device for later use
                mCurrentSession.switchFrom = currentDevice;
                // Don't need to confirm with vapor device, just activate it
                if(mCurrentSession.switchFrom.getPedometer().isVaporDevice()) {
                    log("Vapor device - just active - don't need confirming");
                    
                    // For a vapor device there is no confirmation, no save and no server unset.
                    // Listeners get a device-added notice with null, and the session ends with 0.
                    DeviceManager.getInstance().notifyDeviceAdded(null);
                    stop(0);
                }
                else {
                    gotoState(new ConfirmingSwitchDeviceState());
                }
            } else {
                log("No current device, it is impossible");
                // This ends the same way as the vapor case, since there is no current device to
                // unset.
                DeviceManager.getInstance().notifyDeviceAdded(null);
                stop(0);
            }
        }
    }

    class ConfirmingSwitchDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            String message = getContext().getString(R.string.alert_use_as_current);
            mUserInput.confirm(getContext().getString(R.string.alert_title_warn), 
                    String.format(message, PrometheusUtils.getCurrentDeviceName(getContext(), 
                            mCurrentSession.switchFrom.getPedometer())),
                    new UserInput.ConfirmCallback() {

                        @Override
                        public void onPositive() {
                            log("User confirm: switch device");
                            // A pebble device goes straight to the server unset. Any other device
                            // is saved through CommunicateManager first.
                            if (mCurrentSession.switchFrom.getPedometer().isPebbleDevice()) {
                               // If it is pebble device, just set current device to null
                                gotoState(new UnsetCurrentDeviceState());
                            }
                            else{
                                // Sync current device once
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
            mUserInput.showBlockingProgress(String.format(getContext().getString(R.string.alert_saving_data_and_unlink), 
                    PrometheusUtils.getCurrentDeviceName(getContext(), mCurrentSession.switchFrom.getPedometer())));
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
            // This state receives the save outcome in onResult. The progress shown in onEnter is
            // removed by onExit on the next transition.
            CommunicateManager.getInstance().startSaveData(mCurrentSession.switchFrom, 
                    this, false);
        }

        /**
         * @see com.obladex.prometheus.communite.Communicator.CommunicationResultCallback#onResult(int)
         */
        @Override
        public void onResult(int result) {
            // Only 0 counts as success. Any other result records 603, since switchFrom is always
            // set here, and lets the user choose between unsetting anyway and stopping with 2.
            boolean success = result == 0;
            log("Sync current device " + (success ? "success" : "failed"));
            if(success) {
                gotoState(new UnsetCurrentDeviceState());
            }
            else {
                mCurrentSession.addFailureCode(603);
                gotoState(new ConfirmingIgnoreCurrentDeviceState());
            }
        }
        
    }
    
    class ConfirmingIgnoreCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            mUserInput.confirm(getContext().getString(R.string.alert_oops), 
                    String.format(getContext().getString(R.string.alert_cant_find_current_device), 
                            PrometheusUtils.getCurrentDeviceName(getContext(), mCurrentSession.switchFrom.getPedometer())), 
                    new UserInput.ConfirmCallback() {

                @Override
                public void onPositive() {
                    log("User confirm: ignore");
                    gotoState(new UnsetCurrentDeviceState());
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
    
    class UnsetCurrentDeviceState extends NeverTimeoutState {

        @Override
        public boolean onEnter() {
            mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            // The request is sent directly during onEnter rather than posted to mHandler.
            unsetCurrentDevice();
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }
        
        /**
         * Overrides the base state's retry hooks: getMaxRetries gives 2, onRetry sends the same
         * unset request again, and onFatal stops the session with the code it receives.
         */
        @Override
        protected int getMaxRetries() {
            return 2;
        }
        
        
        @Override
        protected void onRetry() {
            unsetCurrentDevice();
        }
        
        @Override
        protected void onFatal(int errorCode) {
            log("Unset current device failed");
            stop(errorCode);
        }
        
        private void unsetCurrentDevice() {
            APIClient.DeviceApi.unsetCurrentDevice(new RequestListener<PedometersRequest>(){

                @Override
                public void onResponse(PedometersRequest response) {
                    log("Unset current device success");
                    // On success the old pedometer is marked not current and saved locally.
                    // Listeners then get the switched-device state change and a switch from the
                    // old device to null, and the session ends with 0.
                    Pedometer oldPedometer = mCurrentSession.switchFrom.getPedometer();
                    oldPedometer.setCurrent(false);
                    PedometerService.getInstance().saveOrUpdateDevice(oldPedometer);
                    DeviceManager.getInstance().notifyDeviceStateChange(DeviceManager.DEVICE_STATE_CHANGE_SWITCHED_DEVICE);
                    DeviceManager.getInstance().notifyDeviceSwitched(mCurrentSession.switchFrom, null);
                    stop(0);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors go to retryOrFatal with 501 rather than stopping the session
                    // directly.
                    retryOrFatal(501);
                }});
        }
    }
}
