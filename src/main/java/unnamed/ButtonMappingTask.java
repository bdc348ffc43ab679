/*
 * Runs a button configuration on a connected device as a chain of StateHandler steps, which the
 * DeviceConnector base drives through callbacks such as onEnter, result, timeout and disconnect
 * handlers. createSession packs the device and button into TaskParams, and createInitialState
 * starts the chain at StartStep. StartStep begins configuration, ModeStep sets a button mode when
 * the device supports one, and MappingStep sends each gesture mapping in turn. If any queued
 * action needs HID, the chain ends by looking the device up among HID devices and connecting it
 * when it is not listed. Failures and disconnects end the task through finish with step-specific
 * codes, while the HID steps finish with 0 even on timeout or disconnect.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.link.model.Button;

import java.util.LinkedList;
import java.util.List;

public class ButtonMappingTask extends DeviceConnector<ButtonMappingTask.TaskParams> {
    public static final String TAG = "h82";

    public ButtonMappingTask(Context context) {
        super(context);
    }

    /**
     * Expects args[0] to be a DeviceProfile and args[1] a Button; other types throw at the casts,
     * and fewer arguments throw on the array access.
     */
    @Override
    public TaskParams createSession(Object ... args) {
        DeviceProfile device = (DeviceProfile)args[0];
        Button button = (Button)args[1];
        return new TaskParams(CommunicateMode.SET_LINK_BUTTON_MODE, device, button);
    }

    @Override
    public StateHandler createInitialState() {
        return new StartStep();
    }

    /**
     * Per-run data that the steps read through session; the constructor argument named mode is
     * stored as button.
     */
    public static class TaskParams extends DeviceConnector.ConnectContext {
        public DeviceProfile device;
        public Button button;

        public TaskParams(CommunicateMode commandType, DeviceProfile device, Button mode) {
            super(commandType);
            this.device = device;
            this.button = mode;
        }
    }

    /**
     * First step; it finishes with 441 when starting fails, 451 on timeout and 601 on disconnect.
     */
    public class StartStep extends StateHandler {
        @Override
        public boolean onEnter() {
            shineManager.startButtonConfig();
            return true;
        }

        @Override
        public boolean onStartResult(boolean result) {
            if (result) {
                enterState(new ModeStep());
            } else {
                finish(441);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(451);
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }
    }

    /**
     * Finishes with 431 when setting the mode fails, 439 on timeout and 601 on disconnect.
     */
    public class ModeStep extends StateHandler {
        @Override
        public boolean onEnter() {
            // applyMode is posted to the handler instead of being called here, so onEnter returns
            // before the mode is sent or MappingStep is entered.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    applyMode();
                }
            });
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(439);
            return true;
        }

        public final void applyMode() {
            // Devices without button-mode support go straight to MappingStep and never wait for
            // onModeResult.
            if(session.getDevice().getCapabilities().supportsButtonMode()) {
                ButtonMode mode = modeForGesture(session.button.getMode());
                shineManager.setButtonMode(mode);
                logMessage("Start set mode: " + mode);
            } else {
                logMessage("No real mode, just use mappings");
                startMappingStep();
            }
        }

        /**
         * Gestures 1, 2, 3 and 100 select CUSTOM_MODE; 5 and every other value, for example 7,
         * keep TRACKER.
         */
        public final ButtonMode modeForGesture(int buttonGesture) {
            ButtonMode buttonMode = ButtonMode.TRACKER;
            switch(buttonGesture) {
                case 1:
                case 2:
                case 3:
                case 100:
                    buttonMode = ButtonMode.CUSTOM_MODE;
                    break;
                case 5:
                default:
                    break;
            }
            return buttonMode;
        }

        @Override
        public boolean onModeResult(boolean result) {
            if (result) {
                startMappingStep();
            } else {
                finish(431);
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        public final void startMappingStep() {
            enterState(new MappingStep());
        }
    }

    /**
     * Final step when an HID action was queued and the device was missing from the scanned HID
     * list; connected, disconnected, timeout and disconnect all finish with 0, while connecting,
     * disconnecting or events for other serials keep waiting.
     */
    public class HidConnectionCallback extends StateHandler {

        @Override
        public boolean onEnter() {
            shineManager.connectHid(session.getHidDevice());
            return true;
        }

        @Override
        public boolean onTimeout() {
            Logger.logInfo(TAG, "Set HID Connection failed on handle time out - treat successfully");
            finish(0);
            return true;
        }

        @Override
        public boolean onDeviceStateChanged(ShineDevice device, int newState) {
            // Events for other devices are told apart only by serial number and are ignored.
            if (device.getSerialNumber().equals(session.getDevice().getSerialNumber())) {
                // 0 disconnected, 1 connecting, 2 connected, 3 disconnecting
                switch (newState) {
                    case 1:
                        Logger.logInfo(TAG, "hid connecting");
                        return true;
                    case 2:
                        Logger.logInfo(TAG, "hid connected");
                        finish(0);
                        return true;
                    case 3:
                        Logger.logInfo(TAG, "hid disconnecting");
                        break;
                    case 0:
                        Logger.logInfo(TAG, "hid disconnected");
                        finish(0);
                        break;
                }
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            Logger.logInfo(TAG, "Set HID Connection failed on handleOnDeviceDisconnected - treat successfully");
            finish(0);
            return true;
        }
    }

    /**
     * Entered once all mappings are done and at least one needed HID; it asks for the current HID
     * devices and skips connecting when the target's serial is already among them.
     */
    public class DeviceLookupCallback extends StateHandler {

        @Override
        public boolean onEnter() {
            shineManager.requestHidDevices();
            return true;
        }

        @Override
        public boolean onTimeout() {
            logMessage("handleOnDeviceDisconnected - Get HID Connection failed - treat successfully");
            finish(0);
            return true;
        }

        @Override
        public boolean onDevicesScanned(List<ShineDevice> devices) {
            for (ShineDevice device : devices) {
                // Null devices and empty serials are skipped, so an entry without a serial never
                // counts as a match.
                if (device != null && !TextUtils.isEmpty(device.getSerialNumber()) && device.getSerialNumber().equals(session.device.getSerialNumber())) {
                    finish(0);
                    return true;
                }
            }
            // No scanned device matched, which includes an empty list, so an HID connection is
            // attempted next.
            enterState(new HidConnectionCallback());
            return true;
        }

        @Override
        public boolean onDisconnect() {
            logMessage("handleOnDeviceDisconnected - Get HID Connection failed - treat successfully");
            finish(0);
            return true;
        }
    }

    /**
     * Holds the queue of mappings still to send and whether any of them needs HID, which decides
     * how this step ends.
     */
    public class MappingStep extends StateHandler  {

        public LinkedList<Button.MappingData> pendingMappings = new LinkedList<Button.MappingData>();

        /**
         * Set once any queued action requires HID and never cleared, even when that mapping itself
         * is skipped as a streaming action.
         */
        public boolean streamingOnly;

        @Override
        public boolean onEnter() {
            // Loading is posted for the same reason as applyMode, so onEnter returns before the
            // first mapping is sent.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadGestureMappings();
                }
            });
            return true;
        }

        /**
         * Unlike the other steps, a timeout here neither finishes nor moves on; it only returns
         * false.
         */
        @Override
        public boolean onTimeout() {
            return false;
        }

        @Override
        public int getPriority() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * Each successful SDK mapping pulls the next one from the queue; any failure ends the
         * whole task with 471 without sending the rest.
         */
        @Override
        public boolean onMappingResult(boolean result) {
            if (result) {
                applyNextMapping();
            } else {
                finish(471);
            }
            return true;
        }
        
        public boolean finishWithoutHid() {
            logMessage("stop without starting HID");
            finish(0);
            return true;
        }

        public final void loadGestureMappings() {
            Button.MappingContainer mappings = session.button.getMappings();
            // A null container or an empty list finishes with 0 before anything is sent, so no HID
            // step runs.
            if( mappings == null || mappings.getData().size() == 0) {
                logMessage("mapping is none - stop with success");
                finishWithoutHid();
                return;
            }
            List<Button.MappingData> mappingList = mappings.getData();
            pendingMappings.addAll(mappingList);
            String deviceSerialNumber = session.getDevice().getSerialNumber();
            // Example: three mappings on one of these models leave two to send; with a single
            // mapping the queue empties and the step finishes with 0.
            if( DeviceModelChecks.isB0(deviceSerialNumber) || DeviceModelChecks.isS2(deviceSerialNumber) || DeviceModelChecks.isC0W(deviceSerialNumber)) {
                // these models skip the first mapping
                pendingMappings.remove(0);
            }
            applyNextMapping();
        }

        public final void applyNextMapping() {
            // poll returns null once the queue is empty, which is where the mapping chain ends and
            // the HID flag picks the next step.
            Button.MappingData currentMapping = pendingMappings.poll();
            if(currentMapping == null) {
                if( streamingOnly ) {
                    startDeviceLookup();
                } else {
                    finishWithoutHid();
                }
                return;
            }

            logMessage("Mapping: gesture " + currentMapping.getGesture() + " action " + currentMapping.getAction());

            if( ButtonModeStrings.requiresHidConnection(currentMapping.getAction())) {
                streamingOnly = true;
            }

            DeviceProfile connectingDevice = session.getDevice();
            if(connectingDevice == null) {
                Logger.logInfo(TAG, "Device is null");
            } else if (DeviceModelChecks.isW0W1(connectingDevice.getSerialNumber()) || (DeviceModelChecks.isM0W(connectingDevice.getSerialNumber()) && ButtonModeStrings.isStreamingAction(currentMapping.getAction()))) {
                logMessage("streaming for command device - serial : " + connectingDevice.getSerialNumber());
                // The reply comes back through onMappingResult, which continues with the next
                // queued mapping.
                shineManager.setButtonMapping(currentMapping, session.getDevice().getButtonEvent(currentMapping.getGesture()), session.getDevice().getCapabilities().getMappingType());

            } else if(ButtonModeStrings.isStreamingAction(currentMapping.getAction()) || currentMapping.getGesture() == 0) {
                logMessage("Streaming action, skip - serial : " + connectingDevice.getSerialNumber());
                // Skipped mappings get no SDK reply, so the next one is posted at the front of the
                // handler queue to keep the chain moving without waiting for onMappingResult.
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        applyNextMapping();
                    }
                });
            } else {
                logMessage("Start set mapping via SDK - serial : " + connectingDevice.getSerialNumber());
                shineManager.setButtonMapping(currentMapping, session.getDevice().getButtonEvent(currentMapping.getGesture()), session.getDevice().getCapabilities().getMappingType());
            }
        }

        public final void startDeviceLookup() {
            enterState(new DeviceLookupCallback());
        }


    }
}
