/*
 * Drives the switch to standalone mode as a chain of steps. It first records the standalone state
 * on the server profile, then looks for a connected current device. If one exists and is not a
 * vapor device, the user is asked to confirm, the device is synced (Pebble skips this), and it is
 * then unset as current on the server. The steps share the LinkState session: CheckCurrentStep
 * fills in device for later steps. Each step either enters the next step with enterState or ends
 * the task with finish.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;

import java.util.LinkedHashMap;

public class StandaloneLinkTask extends SessionController<SessionState, StandaloneLinkTask.LinkState> {

    public StandaloneLinkTask(Context context) {
        super(context);
    }

    @Override
    public boolean doStart(Object... args) {
        // Every run begins with the profile update.
        enterState(new UpdateProfileStep());
        return true;
    }

    @Override
    public LinkState createSession(Object... params) {
        return new LinkState(CommunicateMode.STANDALONE_LINK);
    }

    ///////////////////////////////////////////////////////////////////////////

    public static class LinkState extends SyncSession<SessionState> {

        /**
         * Null until CheckCurrentStep finds a current device; every later step reads it.
         */
        public DeviceProfile device;

        /**
         * Set to true only when the user confirms the switch.
         */
        public boolean switchConfirmed;

        public LinkState(CommunicateMode commandType) {
            super(commandType);
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public class UpdateProfileStep extends SyncSessionStep {

        @Override
        public boolean start() {
            logger.showLoading(getContext().getString(R.string.loading_message));
            updateProfile();
            return true;
        }

        @Override
        public void hideLoading() {
            StandaloneLinkTask.this.logger.hideLoading();
        }

        /**
         * A retry re-sends the update with a fresh timestamp.
         */
        @Override
        public void retry() {
            updateProfile();
        }

        private void updateProfile() {
            // Seconds since the epoch, captured once so the local profile stores the same value
            // that was sent to the server.
            final int timestamp = (int) (System.currentTimeMillis() / 1000);

            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("deviceStatus", 1);
            params.put("standaloneLastSyncTime", timestamp);
            ProfileManager.getInstance().updateProfileFieldsOnServer(new ResponseListener<ProfileResponse>() {
                @Override
                public void onResponse(ProfileResponse response) {
                    logMessage("Update profile success");

                    // The local profile changes only after the server accepts the update, and it
                    // takes updatedAt from the response to stay in step with the server copy.
                    final Profile profile = ProfileManager.getInstance().getProfile();
                    profile.addStandalone();
                    profile.setStandaloneLastSyncTime(timestamp);
                    profile.setUpdatedAt(response.profile.getUpdatedAt());
                    ProfileManager.getInstance().setProfile(profile);

                    enterState(new CheckCurrentStep());
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    logMessage("Update profile failed: " + error.getMessage());
                    // Through onFailure below, this failure ends the task with code 501, unlike
                    // UnsetCurrentStep, which finishes with 0.
                    fail(501);
                }
            }, params);
        }

        @Override
        public void onFailure(int resultCode) {
            finish(resultCode);
        }

        @Override
        public int getStepType() {
            return 2;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public class CheckCurrentStep extends SyncSessionStep {

        @Override
        public boolean start() {
            // Posted to the handler so the check runs after start() has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentDevice();
                }
            });

            return true;
        }

        private void checkCurrentDevice() {
            DeviceProfile current = DeviceManager.getInstance().getConnectedDevice();
            // No connected device, or one not current and on the server, means nothing needs
            // unlinking: listeners get a null device and the task finishes with 0.
            if (current == null || !current.getPedometer().isCurrentAndExistsInServer()) {
                logMessage("No current device");
                DeviceManager.getInstance().notifyDeviceAdded(null);
                finish(0);
            } else {
                logMessage("Has current device, need confirming");
                session.device = current;

                // Vapor devices skip confirmation, sync and unset, and stay current.
                if (current.getPedometer().isVaporDevice()) {
                    logMessage("vapor device - just link");
                    DeviceManager.getInstance().notifyDeviceAdded(null);
                    finish(0);
                } else {
                enterState(new ConfirmSwitchStep());
            }
        }
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public class ConfirmSwitchStep extends SyncSessionStep {

        @Override
        public boolean start() {
            String message = getContext().getString(R.string.alert_use_as_current);
            logger.showDialog(
                getContext().getString(R.string.alert_title_warn),
                String.format(
                    message,
                    NetworkUtils.getDeviceDisplayName(getContext(), session.device.getPedometer())
                ),
                new StatusCallback2.Observer() {
                    @Override
                    public void onComplete() {
                        logMessage("User confirm: switch device");

                        session.switchConfirmed = true;

                        // Pebble devices skip the sync and go straight to unsetting.
                        if (session.device.getPedometer().isPebbleDevice()) {
                            enterState(new UnsetCurrentStep());
                        } else {
                            enterState(new SyncCurrentStep());
                        }
                    }

                    @Override
                    public void onCancel() {
                        logMessage("User confirm: don't switch device");
                        // Declining leaves the device current and ends the task with 0.
                        finish(0);
                    }
                }
            );

            return true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public class SyncCurrentStep extends SyncSessionStep implements FinishCallback {

        @Override
        public boolean start() {
            logger.showLoading(
                String.format(
                    getContext().getString(R.string.alert_saving_data_and_unlink),
                    NetworkUtils.getDeviceDisplayName(getContext(), session.device.getPedometer())
                )
            );
            // Posted so the sync starts after start() has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    syncDevice();
                }
            });
            return true;
        }

        @Override
        public void hideLoading() {
            StandaloneLinkTask.this.logger.hideLoading();
        }

        private void syncDevice() {
            logMessage("Start to sync current device");
            // This step is the FinishCallback, so onFinished receives the sync result.
            SyncManager.getInstance().startSyncWithCallback(session.device, this, false);
        }

        @Override
        public void onFinished(int code) {
            // Only code 0 counts as success.
            final boolean result = code == 0;

            logMessage("Sync current device " + (result ? "success" : "failed"));

            if (result) {
                enterState(new UnsetCurrentStep());
            } else {
                // On sync failure the user may still choose to unset the device without saving its
                // data.
                enterState(new ConfirmIgnoreStep());
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public class ConfirmIgnoreStep extends SyncSessionStep {

        @Override
        public boolean start() {
            logger.showDialog(
                getContext().getString(R.string.alert_oops),
                String.format(
                    getContext().getString(R.string.alert_cant_find_current_device),
                    NetworkUtils.getDeviceDisplayName(getContext(), session.device.getPedometer())
                ),
                new StatusCallback2.Observer() {
                    @Override
                    public void onComplete() {
                        logMessage("User confirm: ignore");

                        // Ignoring the failed sync still unsets the device.
                        enterState(new UnsetCurrentStep());
                    }

                    @Override
                    public void onCancel() {
                        logMessage("User confirm: not ignore");
                        // Not ignoring ends the task with 0, leaving the device current.
                        finish(0);
                    }
                }
            );
            return true;
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    public class UnsetCurrentStep extends SyncSessionStep {

        @Override
        public boolean start() {
            logger.showLoading(getContext().getString(R.string.loading_message));
            unsetCurrentDevice();
            return true;
        }

        @Override
        public void hideLoading() {
            StandaloneLinkTask.this.logger.hideLoading();
        }

        @Override
        public void retry() {
            unsetCurrentDevice();
        }

        private void unsetCurrentDevice() {
            SyncRequests.DeviceRequests.unsetCurrent(new ResponseListener<UnsetResponse>() {
                @Override
                public void onResponse(UnsetResponse response) {
                    logMessage("Unset current device success");

                    // The local current flag is cleared only after the server confirms the unset.
                    final Pedometer p = session.device.getPedometer();
                    p.setCurrent(false);
                    PedometerRepository.getInstance().savePedometer(p);

                    // Listeners get a progress notice, then a switch from the old device to null,
                    // before the task finishes.
                    DeviceManager.getInstance().notifyProgress(1);
                    DeviceManager.getInstance().notifyDeviceSwitched(session.device, null);

                    finish(0);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    fail(501);
                }
            });
        }

        @Override
        public void onFailure(int code) {
            logMessage("Unset current device failed");
            // An unset failure still ends the task with code 0 rather than the 501 passed to fail.
            finish(0);
        }

        @Override
        public int getStepType() {
            return 2;
        }
    }
}
