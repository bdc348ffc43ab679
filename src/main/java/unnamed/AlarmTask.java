/*
 * Makes a chosen device the current one through a chain of step objects, each entered with
 * enterState, with the run ended by finish. start records the candidate in the shared
 * ActivateState and enters CheckCurrentDeviceStep. That step goes straight to SetCurrentDeviceStep
 * when there is nothing to replace or the current device is a vapor device, and otherwise asks the
 * user through ConfirmSwitchDeviceStep. Confirming syncs the old device first (pebble devices skip
 * the sync), and a failed sync records an error and leads to CannotFindCurrentStep.
 * SetCurrentDeviceStep uploads the candidate, moves the current flag, saves and notifies,
 * finishing with 0, or with 2 on a user refusal or 501 on an upload error.
 */
package unnamed;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.Pedometer;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Activates a device as the current device, asking the user to confirm when another device is current.
 */
public class AlarmTask extends SessionController<SessionState, AlarmTask.ActivateState> {

    /**
     * Per-run state shared by every step: currentDevice is the device being replaced and stays
     * null when none was found, and candidateDevice is set by start before any step runs.
     */
    public static class ActivateState extends SyncSession<SessionState> {
        public DeviceProfile currentDevice;
        public DeviceProfile candidateDevice;

        public ActivateState(CommunicateMode type) {
            super(type);
        }
    }

    public AlarmTask(Context context) {
        super(context);
    }

    /**
     * Start activating the given device.
     *
     * @param args the device to activate
     * @return always true
     */
    @Override
    public boolean start(Object... args) {
        // The first argument must be a DeviceProfile and extra arguments are ignored; because the
        // check throws before enterState, a bad call starts no step.
        if (args.length == 0 || !(args[0] instanceof DeviceProfile)) {
            throw new RuntimeException("Please specify a device using start(Device).");
        }
        session.candidateDevice = (DeviceProfile) args[0];

        enterState(new CheckCurrentDeviceStep());
        return true;
    }

    @Override
    public ActivateState createState(Object... args) {
        // Every run uses the ACTIVATE communicate mode.
        return new ActivateState(CommunicateMode.ACTIVATE);
    }

    public class CheckCurrentDeviceStep extends FlowStep {

        @Override
        public boolean onEnter() {
            // The check runs later on the handler rather than inside onEnter, so the state change
            // it makes happens after this step's entry has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentDevice();
                }
            });
            return true;
        }

        public void checkCurrentDevice() {
            DeviceProfile connectedDevice = DeviceManager.getInstance().getConnectedDevice();
            // A connected device counts as current only when its pedometer is both current and
            // known to the server.
            boolean hasCurrent = connectedDevice != null && connectedDevice.getPedometer().isCurrentAndExistsInServer();
            // Standalone mode also forces the confirm path without a current device; currentDevice
            // then stays null, the vapor shortcut cannot apply, and the dialog describes a null
            // pedometer.
            if (hasCurrent || ProfileManager.getInstance().getProfile().hasStandalone()) {
                logMessage("Has current device or in standalone mode, need confirming");
                if (hasCurrent) {
                    session.currentDevice = connectedDevice;
                }
                if (session.currentDevice != null && session.currentDevice.getPedometer().isVaporDevice()) {
                    // vapor devices don't need confirming
                    logMessage("Don't need to confirm with vapor device");
                    enterState(new SetCurrentDeviceStep());
                } else {
                    enterState(new ConfirmSwitchDeviceStep());
                }
            } else {
                logMessage("No current device, just activate as current");
                enterState(new SetCurrentDeviceStep());
            }
        }
    }

    public class ConfirmSwitchDeviceStep extends FlowStep {

        @Override
        public boolean onEnter() {


            String message = getContext().getString(R.string.alert_use_as_current);
            // The warning names the current device's pedometer, or passes null to
            // describePedometer when none was recorded.
            logger.requestData(
                    getContext().getString(R.string.alert_title_warn),
                    String.format(message, NetworkUtils.describePedometer(getContext(), session.currentDevice != null ? session.currentDevice.getPedometer() : null)),
                    new DialogController.Observer() {

                        @Override
                        public void onComplete() {
                            logMessage("User confirm: switch device");
                            // With no recorded current device the sync step still runs, and a
                            // failed sync is then recorded as 604.
                            if (session.currentDevice == null || !session.currentDevice.getPedometer().isPebbleDevice()) {
                                enterState(new SyncCurrentDeviceStep());
                            } else {
                                // no need to sync pebble device
                                enterState(new SetCurrentDeviceStep());
                            }

                        }

                        @Override
                        public void onCancel() {
                            logMessage("User confirm: don't switch device");
                            // Finishing with 2 ends the run on the user's refusal, before either
                            // device has been changed.
                            finish(2);
                        }
                    }
            );
            return true;
        }
    }

    public class CannotFindCurrentStep extends FlowStep {

        @Override
        public boolean onEnter() {


            // Entered only after the old device failed to sync; the user can still go ahead with
            // the switch or stop with code 2.
            logger.requestData(
                    getContext().getString(R.string.alert_oops),
                    String.format(getContext().getString(R.string.alert_cant_find_current_device), NetworkUtils.describePedometer(getContext(), session.currentDevice != null ? session.currentDevice.getPedometer() : null)),
                    new DialogController.Observer() {

                        @Override
                        public void onComplete() {
                            logMessage("User confirm: ignore");
                            enterState(new SetCurrentDeviceStep());
                        }

                        @Override
                        public void onCancel() {
                            logMessage("User confirm: not ignore");
                            finish(2);
                        }
                    }
            );
            return true;
        }
    }


    public class SetCurrentDeviceStep extends FlowStep {

        @Override
        public boolean onEnter() {
            // Shows the loading message while the upload runs; onExit calls logger.stop to end it.
            logger.notifyError(getContext().getString(R.string.loading_message));
            logMessage("Set candidate device as current");
            try {
                // Flags are changed locally only after the server accepts the candidate, so an
                // upload error or a JSONException leaves both pedometers untouched and finishes
                // with 501.
                PedometerRepository.getInstance().uploadPedometer(session.candidateDevice.getPedometer(), new ResponseListener<PedometerListResponse>() {
                    @Override
                    public void onResponse(PedometerListResponse pedometerListResponse) {
                        logMessage("Set current device success");

                        Pedometer pedometer = session.candidateDevice.getPedometer();
                        pedometer.setCurrent(true);

                        // The previous pedometer, if there is one, loses its current flag and is
                        // saved ahead of the candidate.
                        Pedometer oldPedometer = session.currentDevice != null ? session.currentDevice.getPedometer() : null;
                        if (oldPedometer != null) {
                            oldPedometer.setCurrent(false);
                            PedometerRepository.getInstance().savePedometer(oldPedometer);
                        }
                        PedometerRepository.getInstance().savePedometer(pedometer);

                        // Four sync fields of the new current pedometer are uploaded in the order
                        // the LinkedHashMap keeps; the reply and any error are ignored, so this
                        // upload cannot fail the run.
                        Map<String, Object> dataMap = new LinkedHashMap<>();
                        dataMap.put("serverId", pedometer.getServerId());
                        dataMap.put("lastSyncedTime", pedometer.getLastSyncedTime());
                        dataMap.put("lastSuccessfulSyncedTime", pedometer.getLastSuccessfulSyncedTime());
                        dataMap.put("updatedAt", pedometer.getUpdatedAt());
                        PedometerRepository.getInstance().uploadData(new ResponseListener<PedometerRequest>() {
                            @Override
                            public void onResponse(PedometerRequest pedometerRequest) {
                                // DO NOTHING
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // DO NOTHING
                            }
                        }, dataMap);

                        DeviceManager devMgr = DeviceManager.getInstance();
                        devMgr.notifyProgress(1);

                        // Listeners hear of a switch from the old device when one was replaced,
                        // and of an addition otherwise; only then does the run finish with 0.
                        DeviceProfile candidate = devMgr.createDevice(pedometer);
                        if (oldPedometer != null) {
                            devMgr.notifyDeviceSwitched(devMgr.createDevice(oldPedometer), candidate);
                        } else {
                            devMgr.notifyDeviceAdded(candidate);
                        }
                        finish(0);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        logMessage("Set current device failed " + NetworkUtils.getErrorMessage(error));
                        finish(501);
                    }
                });
            } catch (JSONException e) {
                finish(501);
            }
            return true;
        }

        @Override
        public void onExit() {
            logger.stop();
        }
    }

    public class SyncCurrentDeviceStep extends FlowStep implements FinishCallback {

        @Override
        public boolean onEnter() {

            // The message is formatted with the current device's description, or with null when
            // none was recorded.
            logger.notifyError(String.format(
                    getContext().getString(R.string.alert_saving_data_and_unlink),
                    NetworkUtils.describePedometer(getContext(), session.currentDevice != null ? session.currentDevice.getPedometer() : null)));

            // Posted like the check step, so the sync starts after onEnter has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startSync();
                }
            });
            return true;
        }

        public final void startSync() {
            logMessage("Start to sync current device");
            // This step is passed as the callback, so its onFinished chooses the next step.
            SyncManager.getInstance().startSyncWithCallback(session.currentDevice, this, false);
        }

        @Override
        public void onFinished(int result) {
            // Only result 0 counts as success; any other value records a failure and lets the user
            // decide whether to switch anyway.
            boolean success = result == 0;
            logMessage("Sync current device " + (success ? "success" : "failed"));
            if (success) {
                enterState(new SetCurrentDeviceStep());
            } else {
                session.addFailure(getSyncErrorCode());
                enterState(new CannotFindCurrentStep());
            }
        }

        public final int getSyncErrorCode() {
            // 604 when no current device was recorded, 603 when the sync of a known device failed.
            return session.currentDevice == null ? 604 : 603;
        }

        @Override
        public void onExit() {
            logger.stop();
        }
    }
}
