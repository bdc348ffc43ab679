/*
 * Runs the unlink flow as a chain of states that share one UnlinkSession. The session's
 * removingDevice is set at start, and a null device means the phone's standalone tracking is the
 * target. Every run opens with a confirmation dialog. If the user accepts, a Pebble first unlinks
 * its third-party account, a Vapor goes straight to the server unlink, and anything else first
 * saves its data, asking whether to go on if that save fails. The server unlink then removes
 * either the device or standalone tracking, and its success stops with reason 0, which onStop
 * turns into device-change notifications.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.UnlinkRequest;
import com.obladex.prometheus.api.request.device.UserServerRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class UnlinkCommunicator extends Communicator<State, UnlinkCommunicator.UnlinkSession> {

    public UnlinkCommunicator(Context context) {
        super(context);
    }

    @Override
    protected UnlinkSession createSession(Object... params) {
        return new UnlinkSession(CommunicateMode.UNLINK);
    }

    @Override
    protected boolean onStart(Object... params) {
        // A missing or null first parameter leaves removingDevice null, which later routes to the
        // standalone unlink; any other value that is not a Device is rejected before any state is
        // entered.
        if (params.length > 0 && null != params[0]) {
            if (!(params[0] instanceof Device)) {
                throw new IllegalArgumentException("Start parameter should be a device");
            }
            mCurrentSession.removingDevice = (Device) params[0];
        }
        // Nothing changes until the user agrees, so every run starts at the confirmation dialog.
        gotoState(new ConfirmingUnlinkDeviceState());
        return true;
    }

    @Override
    protected void onStop(int reason) {
        super.onStop(reason);
        // Only reason 0, passed by the success listeners, announces the unlink; a declined dialog
        // (2) or a failed request (501) sends neither notification.
        if(reason == 0) {
            DeviceManager.getInstance().notifyDeviceStateChange(DeviceManager.DEVICE_STATE_CHANGE_UNLINK_CURRENT_DEVICE);
            DeviceManager.getInstance().notifyDeviceRemoved(mCurrentSession.removingDevice);
        }
    }

    /**
     * Shared continuation of the Pebble path and the save-or-ignore path; the Vapor path enters
     * UnlinkingDeviceState directly instead.
     */
    void startUnlinkDevice() {
        //without a device, the phone's standalone tracking is unlinked
        if (mCurrentSession.removingDevice != null) {
            gotoState(new UnlinkingDeviceState());
        } else {
            gotoState(new UnlinkingStandaloneState());
        }
    }

    /**
     * Carries the device being removed across all states, which read it from mCurrentSession
     * rather than receiving it as an argument.
     */
    static class UnlinkSession extends Session<State> {

        public UnlinkSession(CommunicateMode mode) {
            super(mode);
        }

        /**
         * Null when standalone tracking is being unlinked; it is assigned only in onStart.
         */
        public Device removingDevice;
    }

    /**
     * Clears standalone tracking by sending a profile change to the server, then applies the same
     * change to the local profile.
     */
    class UnlinkingStandaloneState extends NeverTimeoutState {

        RequestListener<ProfileRequest> mUnlinkStandaloneListener = new RequestListener<ProfileRequest>() {

            @Override
            public void onResponse(ProfileRequest response) {
                // The local profile is changed only after the server accepts, and it takes the
                // server's updatedAt so both copies carry the same timestamp.
                Profile profile = ProfileService.getInstance().getCurrentProfile();
                profile.removeStandalone();
                profile.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileService.getInstance().saveOrUpdate(profile);
                UnlinkCommunicator.this.stop(0);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the local profile is left as it was.
                UnlinkCommunicator.this.stop(501);
            }
        };

        @Override
        public boolean onEnter() {
            mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            unlinkStandalone();
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }

        private void unlinkStandalone() {
            LinkedHashMap<String, Object> changedValue = new LinkedHashMap<String, Object>();
            // Sends deviceStatus 0 together with the profile's current updatedAt; LinkedHashMap
            // keeps the two fields in insertion order.
            changedValue.put("deviceStatus", 0);
            changedValue.put("updatedAt", ProfileService.getInstance().getCurrentProfile().getUpdatedAt());
            ProfileService.getInstance().putChangedValueToServer(mUnlinkStandaloneListener, changedValue);
        }
    }

    /**
     * Asks CommunicateManager to clean up the button for the device being removed, then moves on
     * to the server unlink.
     */
    private class CleanUpButtonState extends NeverTimeoutState implements CommunicationResultCallback {

        @Override
        public boolean onEnter() {
            // Posting to mHandler runs the cleanup after onEnter has returned true and the state
            // is in place.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    cleanUpButton();
                }
            });

            return true;
        }

        private void cleanUpButton() {
            CommunicateManager.getInstance().startCleaningUpButton(mCurrentSession.removingDevice, this);
        }

        @Override
        public void onResult(int errorMessage) {
            gotoState(new UnlinkingDeviceState());
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }
    }

    /**
     * Unlinks the device on the server by its server id, then removes it from the button cache and
     * the local pedometer table.
     */
    class UnlinkingDeviceState extends NeverTimeoutState {

        RequestListener<UnlinkRequest> mUnlinkDeviceListener = new RequestListener<UnlinkRequest>() {

            @Override
            public void onResponse(UnlinkRequest response) {
                // Local records are deleted only after the server confirms the unlink.
                DeviceCacheManager.getInstance().deleteButton(mCurrentSession.removingDevice.getSerialNumber());
                // delete device in db
                PedometerService.getInstance().deleteDevice(mCurrentSession.removingDevice.getPedometer());

                List<Pedometer> pedometers = PedometerService.getInstance().getAllDevices();

                // If that deletion left no pedometers, a new unlinked current-device record is
                // saved with a fixed server id, so the table never ends up empty.
                if(pedometers == null || pedometers.isEmpty()) {
                    Pedometer pedometer = Pedometer.createUnlinkedCurrentDevice();
                    pedometer.setServerId("mocked_server_id");
                    pedometer.saveOrUpdate();
                }

                UnlinkCommunicator.this.stop(0);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged and the run ends with 501, leaving the cache and database
                // untouched.
                UnlinkCommunicator.this.log(error.toString());
                UnlinkCommunicator.this.stop(501);
            }
        };

        @Override
        public boolean onEnter() {
            //only show loading for non-pebble device
            if (!mCurrentSession.removingDevice.getPedometer().isPebbleDevice()) {
                // A Pebble run reaches this state from UnlinkingPebbleState, which has already
                // shown the progress indicator.
                mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            }
            unlinkDevice();
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }

        private void unlinkDevice() {
            try {
                APIClient.DeviceApi.unlink(mCurrentSession.removingDevice.getServerId(), mUnlinkDeviceListener);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlinks the third-party account tied to the Pebble's serial number before the device itself
     * is unlinked.
     */
    class UnlinkingPebbleState extends NeverTimeoutState {

        @Override
        public boolean onEnter() {
            UnlinkCommunicator.this.mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            APIClient.DeviceApi.unlinkThirdPartyAccount(2011, mCurrentSession.removingDevice.getSerialNumber(), mUnlinkThirdPartyListener);
            return true;
        }

        @Override
        public void onExit() {

        }

        private RequestListener<UserServerRequest> mUnlinkThirdPartyListener = new RequestListener<UserServerRequest>() {
            @Override
            public void onResponse(UserServerRequest response) {
                UnlinkCommunicator.this.startUnlinkDevice();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                log(error.toString());
                // A failed third-party unlink is only logged, and the device unlink still goes
                // ahead, exactly as on success.
                UnlinkCommunicator.this.startUnlinkDevice();
            }
        };
    }

    /**
     * Reached when saving the device's data fails; the user can unlink anyway or cancel with
     * reason 2.
     */
    class ConfirmingIgnoreCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            mUserInput.confirm(
                    getContext().getString(R.string.alert_oops),
                    String.format(
                            getContext().getString(R.string.alert_cant_find_current_device),
                            PrometheusUtils.getCurrentDeviceName(getContext(),
                                    (mCurrentSession.removingDevice != null)? mCurrentSession.removingDevice.getPedometer() : null)),
                    new UserInput.ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            log("User confirm: ignore");
                            startUnlinkDevice();
                        }

                        @Override
                        public void onNegative() {
                            log("User confirm: not ignore");
                            stop(2);
                        }
                    }
            );
            return true;
        }
    }

    /**
     * Saves data from the device through CommunicateManager before unlinking, while a blocking
     * message that names the device is shown.
     */
    class SyncingCurrentDeviceState extends NeverTimeoutState implements CommunicationResultCallback {
        @Override
        public boolean onEnter() {
            mUserInput.showBlockingProgress(String.format(getContext().getString(R.string.alert_saving_data_and_unlink),
                    PrometheusUtils.getCurrentDeviceName(getContext(),
                            (mCurrentSession.removingDevice != null) ? mCurrentSession.removingDevice.getPedometer() : null)));

            // As in CleanUpButtonState, the save is posted so it starts after onEnter returns.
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
            CommunicateManager.getInstance().
                    startSaveData(mCurrentSession.removingDevice, this, false);
        }

        @Override
        public void onResult(int errorCode) {
            // Only code 0 counts as success; any other code records a failure code on the session
            // and asks the user whether to ignore the device.
            boolean bSuccess = errorCode == 0;
            log("Sync current device " + (bSuccess? "success" : "failed"));

            if(bSuccess) {
                startUnlinkDevice();
            } else {
                mCurrentSession.addFailureCode(getFailureCode());
                gotoState(new ConfirmingIgnoreCurrentDeviceState());
            }
        }

        private int getFailureCode() {
            // For example, a standalone run with no device records 604, and a failed device save
            // records 603.
            if(mCurrentSession.removingDevice == null) {
                return 604;
            }
            return 603;
        }
    }

    class ConfirmingUnlinkDeviceState extends NeverTimeoutState {

        @Override
        public boolean onEnter() {
            confirmUnlinkDevice();
            return true;
        }

        public void confirmUnlinkDevice() {
            final Context context = UnlinkCommunicator.this.getContext();
            final boolean isRealDevice = mCurrentSession.removingDevice != null;
            // One of three messages is chosen: a Pebble gets its own fixed text, a Vapor or other
            // device fills in its label, and standalone tracking fills in the android_tracking
            // string.
            String unlinkAlertString = "";

            if (isRealDevice) {
                if (mCurrentSession.removingDevice.getPedometer().isPebbleDevice()) {
                    unlinkAlertString = context.getString(R.string.alert_unlink_pebble_confirm_msg);
                } else if (mCurrentSession.removingDevice.getPedometer().isVaporDevice()) {
                    unlinkAlertString = String.format(context.getString(R.string.alert_unlink_vapor_confirm_msg),
                            context.getString(mCurrentSession.removingDevice.getDeviceText()));
                } else {
                    unlinkAlertString = String.format(context.getString(R.string.alert_unlink_confirm_msg),
                            context.getString(mCurrentSession.removingDevice.getDeviceText()));
                }
            } else {
                unlinkAlertString = String.format(context.getString(R.string.alert_unlink_confirm_msg),
                        context.getString(R.string.android_tracking));
            }

            mUserInput.confirm(context.getString(R.string.alert_confirm), unlinkAlertString, new UserInput.ConfirmCallback() {

                @Override
                public void onPositive() {
                    // The Pebble check comes before the Vapor check, so a pedometer that reports
                    // both is handled as a Pebble; devices of neither type, and standalone
                    // tracking, save their data first.
                    if (mCurrentSession.removingDevice != null &&
                            mCurrentSession.removingDevice.getPedometer().isPebbleDevice()) {
                        gotoState(new UnlinkingPebbleState());
                    } else if (mCurrentSession.removingDevice != null &&
                            mCurrentSession.removingDevice.getPedometer().isVaporDevice()) {
                        gotoState(new UnlinkingDeviceState());
                    }else {
                        gotoState(new SyncingCurrentDeviceState());
                    }

                }

                @Override
                public void onNegative() {
                    // Declining ends the run with reason 2, so onStop sends no notifications.
                    UnlinkCommunicator.this.stop(2);
                }
            });
        }

    }
}
