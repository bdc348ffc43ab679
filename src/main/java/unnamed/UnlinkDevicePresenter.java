/*
 * Runs the device-unlink flow as a chain of steps on a SessionController, keeping the target
 * device in the UnlinkState session. start records an optional DeviceProfile and opens a
 * confirmation dialog. Confirming leads to a third-party unlink for Pebble, directly to the server
 * unlink for Vapor, or otherwise to a sync of the current device first. continueFlow then chooses
 * the server unlink when a device is set, or a profile update when none is. The flow ends with
 * finish: 0 on success, 2 when the user declines, 501 on a server error; status 0 also notifies
 * DeviceManager.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Profile;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;

public class UnlinkDevicePresenter extends SessionController<SessionState, UnlinkDevicePresenter.UnlinkState> {

    public UnlinkDevicePresenter(Context context) {
        super(context);
    }

    /**
     * Entered only after syncing the current device fails. Confirming continues the unlink anyway,
     * while cancelling ends the session with status 2.
     */
    public class ConfirmIgnoreStep extends SessionStep {

        @Override
        public boolean execute() {
            logger.requestData(
                    getContext().getString(R.string.alert_oops),
                    String.format(getContext().getString(R.string.alert_cant_find_current_device), NetworkUtils.getDeviceName(getContext(), session.device != null ? session.device.getPedometer() : null)),
                    new StatusCallback2.Observer() {
                        @Override
                        public void onComplete() {
                            logMessage("User confirm: ignore");
                            continueFlow();
                        }

                        @Override
                        public void onCancel() {
                            logMessage("User confirm: not ignore");
                            finish(2);
                        }
                    });
            // Returns at once; the flow moves on only from the dialog callbacks.
            return true;
        }

    }

    public class ConfirmUnlinkStep extends SessionStep {

        @Override
        public boolean execute() {
            showConfirmDialog();
            return true;
        }

        public void showConfirmDialog() {
            Context context = getContext();

            // With no device, the message is formatted with the android_tracking string instead of
            // a device name.
            boolean isRemoteDevice = session.device != null;

            // Pebble gets its own fixed message. Vapor and other devices get their name resource
            // formatted into a confirmation text.
            String message = isRemoteDevice ? (session.device.getPedometer().isPebbleDevice() ? context
                    .getString(R.string.alert_unlink_pebble_confirm_msg) : session.device.getPedometer().isVaporDevice() ? String
                    .format(context.getString(R.string.alert_unlink_vapor_confirm_msg),
                            context.getString(session.device.getNameRes())) : String.format(
                    context.getString(R.string.alert_unlink_confirm_msg), context.getString(session.device.getNameRes())))
                    : String.format(context.getString(R.string.alert_unlink_confirm_msg),
                    context.getString(R.string.android_tracking));

            logger.requestData(context.getString(R.string.alert_confirm), message, new StatusCallback2.Observer() {
                @Override
                public void onComplete() {
                    // Routing follows the same checks as the message: Pebble, then Vapor, and
                    // anything else, including no device, syncs first.
                    if (session.device != null && session.device.getPedometer().isPebbleDevice())
                        enterState(new UnlinkPebbleStep());
                    else if (session.device != null && session.device.getPedometer().isVaporDevice())
                        enterState(new UnlinkVaporStep());
                    else {
                        enterState(new SyncCurrentDeviceStep());
                    }
                }

                @Override
                public void onCancel() {
                    finish(2);
                }
            });

        }

    }

    public class SyncCurrentDeviceStep extends SessionStep implements SessionController.FinishCallback {
        @Override
        public boolean execute() {
            logger.notifyError(String.format(getContext().getString(R.string.alert_saving_data_and_unlink), NetworkUtils
                    .getDeviceName(getContext(), session.device != null ? session.device.getPedometer() : null)));
            // Posting to the handler starts the sync after execute has returned and the saving
            // notice is shown.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startSync();
                }
            });
            return true;
        }

        @Override
        public void cancel() {
            logger.stop();
        }

        public final void startSync() {
            logMessage("Start to sync current device");
            SyncManager.getInstance().startSyncWithCallback(session.device, this, false);
        }

        /**
         * 604 is used when no device is set and 603 otherwise. The code is recorded on the session
         * before the user is asked whether to ignore the failure.
         */
        public final int getFailureCode() {
            if (session.device == null) {
                return 604;
            } else {
                return 603;
            }
        }

        @Override
        public void onFinished(int result) {
            // Only result 0 counts as success; any other value records a failure and leads to
            // ConfirmIgnoreStep.
            boolean success = result == 0;
            logMessage("Sync current device " + (success ? "success" : "failed"));
            if (success) {
                // continue when syncing current device success
                continueFlow();
            } else {
                session.addFailure(getFailureCode());
                enterState(new ConfirmIgnoreStep());
            }
        }
    }

    public class UnlinkPebbleStep extends SessionStep {

        @Override
        public boolean execute() {
            logger.notifyError(getContext().getString(R.string.loading_message));
            // session.device is non-null here, because ConfirmUnlinkStep enters this step only for
            // a Pebble device.
            UserApi.DeviceRequests.unlinkThirdPartyDevice(2011,
                    session.device.getSerialNumber(), callback);
            return true;
        }

        public ResponseListener<ThirdPartyUsersRequest> callback = new ResponseListener<ThirdPartyUsersRequest>() {
            @Override
            public void onResponse(ThirdPartyUsersRequest response) {
                continueFlow();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                logMessage(error.toString());
                // the failure is logged only; the flow goes on either way
                continueFlow();
            }
        };

        @Override
        public void cancel() {
        }
    }

    public class UnlinkVaporStep extends SessionStep {

        @Override
        public boolean execute() {
            // This step is also reached after UnlinkPebbleStep through continueFlow, and in that
            // case no second loading notice is shown.
            if (!session.device.getPedometer().isPebbleDevice()) {
                logger.notifyError(getContext().getString(R.string.loading_message));
            }
            unlinkDevice();
            return true;
        }

        public final void unlinkDevice() {
            try {
                UserApi.DeviceRequests.unlinkPedometer(session.device.getServerId(), callback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public ResponseListener<UnlinkPedometerRequest> callback = new ResponseListener<UnlinkPedometerRequest>() {
            @Override
            public void onResponse(UnlinkPedometerRequest response) {
                // The button cache entry and the local pedometer are removed only after the server
                // confirms the unlink.
                ButtonCache.getInstance().removeButton(session.device.getSerialNumber());
                PedometerRepository.getInstance().deletePedometer(session.device.getPedometer());
                // keep a placeholder device when no pedometer is left
                List<Pedometer> pedometers = PedometerRepository.getInstance().getAllPedometers();
                if(pedometers == null || pedometers.isEmpty()) {
                    Pedometer pedometer = Pedometer.createUnlinkedCurrentDevice();
                    pedometer.setServerId("mocked_server_id");
                    pedometer.saveOrUpdate();
                }
                finish(0);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                logMessage(error.toString());
                // On error, nothing local is deleted and the session ends with 501.
                finish(501);
            }
        };

        @Override
        public void cancel() {
            logger.stop();
        }
    }

    /**
     * Reached only through continueFlow when the session has no device.
     */
    public class UpdateProfileStep extends SessionStep {
        @Override
        public boolean execute() {
            logger.notifyError(getContext().getString(R.string.loading_message));
            updateProfileStatus();
            return true;
        }

        public final void updateProfileStatus() {
            // Sends deviceStatus 0 together with the local profile's current updatedAt value.
            LinkedHashMap<String, Object> hashFields = new LinkedHashMap<String, Object>();
            hashFields.put("deviceStatus", 0);
            hashFields.put("updatedAt", ProfileManager.getInstance().getProfile().getUpdatedAt());
            ProfileManager.getInstance().updateProfileFieldsOnServer(this.callback, hashFields);
        }

        public ResponseListener<ProfileResponse> callback = new ResponseListener<ProfileResponse>() {

            @Override
            public void onResponse(ProfileResponse response) {
                // The local profile changes only after the server accepts the update. The
                // standalone marker is removed and updatedAt is replaced by the server's value.
                Profile localProfile = ProfileManager.getInstance().getProfile();
                localProfile.removeStandalone();
                localProfile.setUpdatedAt(response.profile.getUpdatedAt());
                ProfileManager.getInstance().setProfile(localProfile);
                finish(0);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                finish(501);
            }
        };

        @Override
        public void cancel() {
            logger.stop();
        }
    }

    /**
     * Called after the ignore confirmation, after a successful sync, and after the Pebble request
     * whether it succeeded or failed.
     */
    public void continueFlow() {
        if (session.device != null) {
            enterState(new UnlinkVaporStep());
        } else {
            // If no pedometer is linking, we need
            // to update backend status
            enterState(new UpdateProfileStep());
        }
    }

    @Override
    public UnlinkState createState(Object... params) {
        // Every session is an UnlinkState in CommunicateMode.UNLINK; the params are not used.
        return new UnlinkState(CommunicateMode.UNLINK);
    }

    @Override
    public boolean start(Object... params) {
        // A missing or null first parameter leaves session.device null, which selects the
        // no-device path. Any value that is not a DeviceProfile is rejected before a step starts.
        if (params.length > 0 && params[0] != null) {
            if (params[0] instanceof DeviceProfile) {
                session.device = (DeviceProfile) params[0];
            } else {
                throw new IllegalArgumentException("Start parameter should be a device");
            }
        }
        enterState(new ConfirmUnlinkStep());
        return true;
    }

    @Override
    public void onSessionFinished(int status) {
        super.onSessionFinished(status);
        // Only status 0 resets progress and reports the removal, passing session.device, which is
        // null in the no-device path.
        if (status == 0) {
            DeviceManager.getInstance().notifyProgress(0);
            DeviceManager.getInstance().notifyDeviceRemoved(session.device);
        }
    }

    /**
     * Session state for one unlink run; device is set by start and read by every step.
     */
    public static class UnlinkState extends SyncSession<SessionState> {

        public UnlinkState(CommunicateMode type) {
            super(type);
        }

        public DeviceProfile device;
    }
}
