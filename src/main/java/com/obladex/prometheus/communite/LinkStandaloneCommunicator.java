/*
 * Runs a state machine that moves the app to standalone mode. It first sends device status 1 and
 * the current time, as the standalone sync time, to the server profile. It then checks the current
 * linked device: with none, or with a vapor device, it sends a device-added notice and stops with
 * code 0. Otherwise the user is asked to switch. The device's data is saved, though Pebble devices
 * skip this step, and if saving fails the user may choose to ignore it. Finally the device is
 * unset as current on the server. Every state reads the device stored in the session and moves on
 * by calling gotoState from its callbacks.
 */
package com.obladex.prometheus.communite;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.api.core.APIClient;
import com.obladex.prometheus.api.core.RequestListener;
import com.obladex.prometheus.api.request.device.PedometersRequest;
import com.obladex.prometheus.api.request.profile.ProfileRequest;
import com.obladex.prometheus.common.utils.PrometheusUtils;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;
import com.obladex.prometheus.service.DeviceManager;
import com.obladex.prometheus.service.PedometerService;
import com.obladex.prometheus.service.ProfileService;

import java.util.LinkedHashMap;

public class LinkStandaloneCommunicator extends Communicator<State, LinkStandaloneCommunicator.LinkStandaloneSession> {
    // States:
    //  Updating Profile
    //  Checking Current Device
    //  Confirming Switch Device
    //  Syncing Current Device
    //  Confirming Ignore Current Device
    //  Unset Current Device

    public LinkStandaloneCommunicator(Context context) {
        super(context);
    }

    @Override
    protected LinkStandaloneSession createSession(Object... args) {
        // The start arguments are ignored; every session is created in STANDALONE_LINK mode.
        return new LinkStandaloneSession(CommunicateMode.STANDALONE_LINK);
    }

    @Override
    protected boolean onStart(Object... args) {
        // Always begins with the profile update and reports a successful start; the rest of the
        // flow is driven by each state's callbacks.
        this.gotoState(new UpdatingProfileState());
        return true;
    }

    /**
     * Blocks the UI with a progress dialog while the profile change is sent; onExit dismisses it
     * whichever state comes next.
     */
    class UpdatingProfileState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            updateProfile();
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }

        /**
         * With a limit of 2, retryOrFatal allows three attempts: the first two failures retry and
         * the third calls onFatal.
         */
        @Override
        protected int getMaxRetries() {
            return 2;
        }

        @Override
        protected void onRetry() {
            updateProfile();
        }

        /**
         * A failed profile update stops the session with the failure code passed in, 501 from the
         * error listener.
         */
        @Override
        protected void onFatal(int code) {
            stop(code);
        }

        private void updateProfile() {
            // Seconds since the epoch, taken once so the value sent to the server and the value
            // saved locally are the same.
            final int standaloneLastSyncTime = (int)(System.currentTimeMillis() / 1000);
            LinkedHashMap<String, Object> values = new LinkedHashMap<>();
            values.put("deviceStatus", 1);
            values.put("standaloneLastSyncTime", standaloneLastSyncTime);

            ProfileService.getInstance().putChangedValueToServer(new RequestListener<ProfileRequest>() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    log("Update profile failed: " + volleyError.getMessage());
                    retryOrFatal(501);
                }

                @Override
                public void onResponse(ProfileRequest response) {
                    log("Update profile success");

                    // The local profile changes only after the server accepts the update, and it
                    // takes the server's updatedAt.
                    Profile profile = ProfileService.getInstance().getCurrentProfile();
                    profile.addStandalone();
                    profile.setStandaloneLastSyncTime(standaloneLastSyncTime);
                    profile.setUpdatedAt(response.profile.getUpdatedAt());
                    ProfileService.getInstance().saveOrUpdate(profile);

                    gotoState(new CheckingCurrentDeviceState());
                }
            }, values);
        }
    }

    class CheckingCurrentDeviceState extends NeverTimeoutState {

        @Override
        public boolean onEnter() {
            // Posting defers the check until after onEnter returns, so any state change it causes
            // comes after this state has been entered.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentDevice();
                }
            });
            return true;
        }

        private void checkCurrentDevice() {
            Device current = DeviceManager.getInstance().getCurrentDevice();
            // A device counts only if it exists and its pedometer is current and exists on the
            // server; otherwise there is nothing to switch from, so linking ends with code 0.
            if (current == null || !current.getPedometer().isCurrentAndExistsInServer()) {
                log("No current device");
                DeviceManager.getInstance().notifyDeviceAdded(null);
                stop(0);
            } else {
                log("Has current device, need confirming");
                // Kept in the session so the confirm, sync, ignore and unset states all act on the
                // same device.
                mCurrentSession.currentDevice = current;
                // Vapor devices skip confirmation, saving and unsetting; linking simply completes.
                if (current.getPedometer().isVaporDevice()) {
                    log("vapor device - just link");
                    DeviceManager.getInstance().notifyDeviceAdded(null);
                    stop(0);
                } else {
                    gotoState(new ConfirmingSwitchDeviceState());
                }
            }
        }
    }

    class ConfirmingSwitchDeviceState extends NeverTimeoutState {

        @Override
        public boolean onEnter() {
            String msg = getContext().getString(R.string.alert_use_as_current);
            // The device name is formatted into the question; declining stops with code 0, so it
            // is not reported as a failure.
            mUserInput.confirm(getContext().getString(R.string.alert_title_warn),
                    String.format(msg, PrometheusUtils.getCurrentDeviceName(getContext(), mCurrentSession.currentDevice.getPedometer())),
                    new UserInput.ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            log("User confirm: switch device");
                            mCurrentSession.linkAsCurrent = true;
                            // Pebble devices skip the data save and go straight to unsetting on
                            // the server.
                            if (mCurrentSession.currentDevice.getPedometer().isPebbleDevice()) {
                                gotoState(new UnsetCurrentDeviceState());
                            } else {
                                gotoState(new SyncingCurrentDeviceState());
                            }
                        }

                        @Override
                        public void onNegative() {
                            log("User confirm: don't switch device");
                            stop(0);
                        }
                    });
            return true;
        }
    }

    /**
     * Acts as its own result callback: startSaveData reports back through onResult.
     */
    class SyncingCurrentDeviceState extends NeverTimeoutState implements CommunicationResultCallback {

        @Override
        public boolean onEnter() {
            String msg = getContext().getString(R.string.alert_saving_data_and_unlink);
            mUserInput.showBlockingProgress(String.format(msg,
                    PrometheusUtils.getCurrentDeviceName(getContext(), mCurrentSession.currentDevice.getPedometer())));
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
            CommunicateManager.getInstance().startSaveData(mCurrentSession.currentDevice, this, false);
        }

        @Override
        public void onResult(int code) {
            // Only code 0 counts as success; any other code leads to asking whether to unlink
            // anyway.
            boolean res = code == 0;
            log("Sync current device " + (res ? "success": "failed"));
            if (res) {
                gotoState(new UnsetCurrentDeviceState());
            } else {
                gotoState(new ConfirmingIgnoreCurrentDeviceState());
            }
        }
    }

    /**
     * Reached only when saving the device's data fails; the user chooses between unlinking without
     * the saved data and stopping.
     */
    class ConfirmingIgnoreCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            mUserInput.confirm(getContext().getString(R.string.alert_oops),
                    String.format(getContext().getString(R.string.alert_cant_find_current_device),
                            PrometheusUtils.getCurrentDeviceName(getContext(), mCurrentSession.currentDevice.getPedometer())),
                    new UserInput.ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            log("User confirm: ignore");
                            gotoState(new UnsetCurrentDeviceState());
                        }

                        @Override
                        public void onNegative() {
                            log("User confirm: not ignore");
                            stop(0);
                        }
                    });
            return true;
        }
    }

    class UnsetCurrentDeviceState extends NeverTimeoutState {
        @Override
        public boolean onEnter() {
            mUserInput.showBlockingProgress(getContext().getString(R.string.loading_message));
            unsetCurrentDevice();
            return true;
        }

        @Override
        public void onExit() {
            mUserInput.dismissBlockingProgress();
        }

        @Override
        protected int getMaxRetries() {
            return 2;
        }

        @Override
        protected void onRetry() {
            unsetCurrentDevice();
        }

        /**
         * After three failed attempts the session still stops with code 0, so a failed unset is
         * logged but carries no failure code.
         */
        @Override
        protected void onFatal(int code) {
            log("Unset current device failed");
            stop(0);
        }

        private void unsetCurrentDevice() {
            APIClient.DeviceApi.unsetCurrentDevice(new RequestListener<PedometersRequest>() {
                @Override
                public void onResponse(PedometersRequest response) {
                    log("Unset current device success");
                    // The local pedometer is marked not current only after the server confirms;
                    // listeners are then told of the switch with a null new device.
                    Pedometer current = mCurrentSession.currentDevice.getPedometer();
                    current.setCurrent(false);
                    PedometerService.getInstance().saveOrUpdateDevice(current);
                    DeviceManager.getInstance().notifyDeviceStateChange(DeviceManager.DEVICE_STATE_CHANGE_SWITCHED_DEVICE);
                    DeviceManager.getInstance().notifyDeviceSwitched(mCurrentSession.currentDevice, null);
                    stop(0);
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    retryOrFatal(501);
                }
            });
        }
    }

    /**
     * Per-run data shared by the states: the device being switched from and whether the user
     * agreed to switch.
     */
    static class LinkStandaloneSession extends Session<State> {
        public Device currentDevice;
        public boolean linkAsCurrent;
        public LinkStandaloneSession(CommunicateMode mode) {
            super(mode);
        }
    }
}
