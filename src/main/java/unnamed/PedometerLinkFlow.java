/*
 * Links a newly scanned wearable to the account as a chain of nested state objects, each sending
 * one command through shineManager and choosing the next state from the SDK callback, its timeout
 * or a disconnect. A run begins in doStart with a DeviceProfile and a FlowListener; ScanState
 * reports candidates to the listener, whose onDeviceChosen starts the connection. The chain then
 * runs animation, activation, an optional firmware update with rescan and reconnect,
 * current-device checks with user dialogs, configuration, alarms, notifications, inactivity nudge,
 * lap-counting licence, button mappings and HID checks, and ends by creating the pedometer on the
 * server. FlowContext is the one session object all states read and write. Failing steps end the
 * run through finish or fail with a numeric code, while some optional steps fall through to the
 * next state.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.R;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.model.ActivityDay;
import com.obladex.prometheus.model.ConnectionParams;
import com.obladex.prometheus.model.FeatureLicense;
import com.obladex.prometheus.model.Pedometer;
import com.obladex.prometheus.model.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each nested state is entered with enterState and reacts to shineManager callbacks. Network
 * callbacks check isCurrentState before acting, because a response can arrive after the flow has
 * moved on or finished.
 */
public class PedometerLinkFlow extends BaseShineProfile<PedometerLinkFlow.FlowContext> {
    /**
     * Log tag that getTag returns; the states pass it to Logger.
     */
    public static final String TAG = "c82";

    public static String getTag() {
        return TAG;
    }

    /**
     * One scanned device offered to the listener. ScanState.onDeviceFound creates it with the
     * profile, descriptor and first rssi. onOwnershipChecked fills in ownership and duplicated
     * before the candidate reaches onCandidateFound.
     */
    public static class DeviceCandidate {
        /**
         * Profile looked up by serial through DeviceManager.findDevice; onDeviceChosen makes it
         * the session's device.
         */
        public DeviceProfile device;
        /** Latest rssi from the BLE scan */
        public int rssi;
        /**
         * True only when the ownership response's duplicateFlag equals 1; any other flag value
         * leaves it false.
         */
        public boolean duplicated;
        /**
         * Raw ownershipStatus from the server, copied in onOwnershipChecked and logged through
         * OwnershipUtils.describe; nothing in this flow branches on it.
         */
        public int ownership;
        /** SDK device descriptor */
        public ShineDevice shineDevice;

        public DeviceCandidate(DeviceProfile device, ShineDevice shineDevice, int rssi) {
            this.device = device;
            this.shineDevice = shineDevice;
            this.rssi = rssi;
        }
    }

    /**
     * Find candidate and link the device.
     */
    public static abstract class FlowListener {
        /**
         * Back-reference that doStart sets and onFinished clears to null. The final methods below
         * dereference it, so the listener may call them only while its run is active.
         */
        public PedometerLinkFlow flow;

        /**
         * Lets the listener end the run with any code through the same finish path the states use.
         */
        public final void onFlowFinished(int code) {
            flow.finish(code);
        }
        /**
         * The listener's way to pick a candidate, usually from onCandidateFound or after
         * onScanDone. It sets the session device first, then setFlowContextDevice leaves ScanState
         * (whose onExit stops scanning) and starts connecting.
         */
        public final void onDeviceChosen(DeviceCandidate candidate) {
            flow.getSession().setDevice(candidate.device);
            flow.setFlowContextDevice(candidate.shineDevice);
        }
        /**
         * Ends the run with code 2. releaseSession treats every non-zero code as a failure, so
         * this also disconnects the profile.
         */
        public final void onLinkStepDone() {
            flow.onLinkStepDone();
        }

        /**
         * Overridable hooks with empty defaults. onScanDone fires when the scan timer expires with
         * at least one available candidate; onFinishedCode receives every final code, including 0.
         */
        public void onScanDone() {}
        public void onFinishedCode(int code) {}

        /**
         * Found one device, listener is expected to choose it or ignore it.
         */
        public void onCandidateFound(DeviceCandidate candidate) {}
        /**
         * Called with the new retry count; ScanState allows one rescan, so the value passed is 1.
         */
        public void onRetry(int retryTime) {}

        /**
         * Receives each OTA progress value that OtaState.onOtaProgress gets from the SDK.
         */
        public void onProgress(float progress) {}

        /**
         * onOtaStart fires only on the first OTA attempt of a run, never on retries. onOtaResult
         * gets true when a transfer completes and false once retries run out.
         */
        public void onOtaStart() {}
        public void onOtaResult(boolean code) {}

        /**
         * Called when prepareOta returns 0, just before the flow moves to CurrentDeviceCheckState.
         */
        public void onUpToDate() {}
    }


    /**
     * Session state shared by every state in one run. createSession always builds it with
     * CommunicateMode.LINK, and the states reach it by casting session.
     */
    public static class FlowContext extends ComplexSyncStatus {
        /** Current device of the account, if there is one */
        public DeviceProfile linkDevice;
        /**
         * Set by CurrentDeviceCheckState when there is no current device but the account is
         * standalone. The dialogs then pass a null pedometer to deviceName, and ConnectDeviceState
         * takes the switchCurrentDevice branch.
         */
        public boolean skipConfirm;
        public FlowListener listener;

        /**
         * Number of OTA retries used so far. Only hasRetriesLeft increments it.
         */
        public int tries;
        /**
         * Whether the new pedometer becomes the account's current device. The check and confirm
         * states set it, and ConnectDeviceState reads it when saving. It keeps the default false
         * unless one of those states sets it.
         */
        public boolean forceLink;

        public FlowContext(CommunicateMode commandType) {
            super(commandType);
        }
        /**
         * Not a pure query: it increments tries before comparing. Calls that raise tries to 1
         * through 14 return true, and the fifteenth call returns false, so OTA gets at most 14
         * retries after the first attempt.
         */
        public boolean hasRetriesLeft() {
            tries++;
            if (tries < 15) {
                return true;
            }
            return false;
        }
        public int getTries() {
            return tries;
        }
        /**
         * True after the first failed OTA attempt. OtaState uses it to tell a retry from the first
         * try, and ReconnectAfterOtaState uses it to choose the next state.
         */
        public boolean hasRetried() {
            return tries > 0;
        }
    }

    /**
     * Calls initialize itself, so shineManager exists as soon as the flow is constructed.
     */
    public PedometerLinkFlow(Context context) {
        super(context);
        initialize(context);
    }

    @Override
    public FlowContext createSession(Object... params) {
        return new FlowContext(CommunicateMode.LINK);
    }

    @Override
    public void initialize(Context context) {
        // Passes this flow four times as the manager's callback targets, so device events arrive
        // here for the current state.
        shineManager = new ShineProfileManager(context, this, this, this, this);
    }
    /**
     * A non-zero code disconnects the profile. Code 0 from a successful ConnectDeviceState keeps
     * the connection, while code 2 from onLinkStepDone and every error code close it.
     */
    @Override
    public void releaseSession(int flowCode) {
        super.releaseSession(flowCode);
        if (flowCode != 0) {
            logMessage("Close profile in failure case");
            shineManager.disconnect();
        }
    }

    @Override
    public boolean shouldUploadLog() {
        return true;
    }

    /**
     * Requires exactly two parameters: a DeviceProfile, then a FlowListener. A missing or wrong
     * first one throws "Please specify a device.", and any other count or a wrong second one
     * throws the second message. For example, doStart(device) alone passes the first check and
     * throws at the second.
     */
    @Override
    public boolean doStart(Object... param) {
        if (param.length == 0 || !(param[0] instanceof DeviceProfile)) {
            throw new RuntimeException("Please specify a device.");
        }
        if (param.length != 2 || !(param[1] instanceof FlowListener)) {
            throw new RuntimeException("Please specify a LinkClient");
        }
        session.setDevice((DeviceProfile) param[0]);
        ((FlowContext) session).listener = (FlowListener) param[1];
        ((FlowContext) session).listener.flow = this;
        // Called before entering the first state; OtaRescanState calls it again after a firmware
        // transfer.
        advanceFlow();
        enterState(new ScanState());
        return true;
    }

    /**
     * Reports the final code to the listener, then clears its back-reference so a finished flow is
     * no longer reachable through the listener.
     */
    @Override
    public void onFinished(int flowCode) {
        super.onFinished(flowCode);
        ((FlowContext) session).listener.onFinishedCode(flowCode);
        ((FlowContext) session).listener.flow = null;
    }

    /**
     * Stores the chosen SDK descriptor in the session and caches its address in the "device_cache"
     * preferences under "mac_address" plus the serial; serial X1 gives the key "mac_addressX1".
     * Entering PedometerCreateState then leaves the scan.
     */
    public void setFlowContextDevice(ShineDevice shineDevice) {
        session.setShineDevice(shineDevice);
        Preferences.getInstance().put("device_cache", "mac_address" + shineDevice.getSerialNumber(), shineDevice.getAddress());
        enterState(new PedometerCreateState());
    }

    /**
     * Finishes with code 2, as FlowListener.onLinkStepDone does.
     */
    public void onLinkStepDone() {
        finish(2);
    }

    /**
     * Shared entry into the final stretch, reached from SdkActivityTypeState, TrackerModeState,
     * ButtonResetState and InactivityNudgeState.continueSetup. Devices with the BUTTON feature get
     * their buttons set up first; others go straight to server creation.
     */
    public final void startPedometerLink() {
        if (session.getDevice().supportsFeature(DeviceFeature.BUTTON)) {
            enterState(new ButtonSetupState());
        } else {
            enterState(new ConnectDeviceState());
        }
    }

    /**
     * ActivityTypeState, which scans HID devices, runs only on KitKat or later and when the
     * pedometer passes isCommand or the second model check. Every other case goes straight to
     * ConnectDeviceState.
     */
    public final void startSyncStep() {
        Pedometer pedometer = session.getDevice().getPedometer();

        if (SystemInfo.isKitKatOrLater() && (pedometer.isCommand() || pedometer.isSwarovskiShine())) {
            enterState(new ActivityTypeState());
        } else {
            enterState(new ConnectDeviceState());
        }
    }

    /**
     * First step for button devices: it clears every button mapping on the device before new ones
     * are loaded.
     */
    public class ButtonSetupState extends StateHandler {
        public ButtonSetupState() {}

        @Override
        public boolean onEnter() {
            shineManager.unmapAllButtonEvents();
            return true;
        }

        @Override
        public boolean onButtonSet(boolean success) {
            // A successful clear continues to timezone or mapping setup; a failed clear ends the
            // run with 441.
            if (success) {
                loadMappingsStep();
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

        /**
         * Takes the button from the device's MappingContainer, and a null button skips mapping
         * entirely. The mode is rewritten first when the container has a custom mapping in custom
         * mode, or, with no custom mapping, when the device is secure. Example: no custom mapping
         * on a secure device leads to ModeSetState before MappingState.
         */
        public final void proceedToMapping() {
            MappingContainer container = ((FlowContext) session).getDevice().getButton();
            Button button = container.getButton();
            if (button != null) {
                // The button is labelled with the device serial before its mode and mappings are
                // written.
                button.setLabel(((FlowContext) session).getDevice().getSerialNumber());
                boolean needUpdateMappingMode = container.hasCustomMapping() ? container.isCustomMode() : ((FlowContext) session).getDevice().isSecure();
                if (needUpdateMappingMode) {
                    enterState(new ModeSetState(button));
                } else {
                    enterState(new MappingState(button));
                }
            } else {
                startSyncStep();
            }
        }

        /**
         * Pedometers that pass isCommand get the second timezone written before mapping; the
         * others map directly.
         */
        public final void loadMappingsStep() {
            if (((FlowContext) session).getDevice().getPedometer().isCommand()) {
                enterState(new TimeZoneState2());
            } else {
                proceedToMapping();
            }
        }
    }

    /**
     * Writes the second timezone for isCommand pedometers. Success and failure both continue to
     * mapping; only a timeout (620) or a disconnect (601) ends the run.
     */
    public class TimeZoneState2 extends StateHandler {
        @Override
        public boolean onEnter() {
            // Posting runs the SDK call after onEnter has returned rather than inside the state
            // switch.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setSecondTimeZone();
                }
            });
            return true;
        }

        /**
         * Offset comes from AppConfig as a short. The log divides it by 60 with integer division,
         * so an offset of 330 logs as 5.
         */
        public final void setSecondTimeZone() {
            short timeZoneOffset = AppConfig.getInstance().getTimeZoneOffset();
            logMessage("Set second timezone display at Link: " + "timeZoneOffset : " + timeZoneOffset / 60);
            shineManager.setSecondTimezone(timeZoneOffset);
        }

        @Override
        public boolean onSecondTimeZoneSet(boolean success) {
            logMessage("set second time zone : " + success);
            proceedToMapping();
            return true;
        }

        @Override
        public boolean onTimeout() {
            logMessage("set second time zone time out - LINK");
            finish(620);
            return true;
        }

        @Override
        public boolean onDisconnect() {
            logMessage("set second time zone - disconnect - LINK");
            finish(601);
            return true;
        }

        /**
         * Makes the same null-button and mode decision as ButtonSetupState.proceedToMapping, so a
         * change to one should be made to both.
         */
        public final void proceedToMapping() {
            MappingContainer container = ((FlowContext) session).getDevice().getButton();
            Button button = container.getButton();
            if (button != null) {
                button.setLabel(((FlowContext) session).getDevice().getSerialNumber());
                boolean needUpdateMappingMode = container.hasCustomMapping() ? container.isCustomMode() : ((FlowContext) session).getDevice().isSecure();
                if (needUpdateMappingMode) {
                    enterState(new ModeSetState(button));
                } else {
                    enterState(new MappingState(button));
                }
            } else {
                startSyncStep();
            }
        }
    }

    /**
     * Writes the button mode chosen by resolveButtonMode before the mappings are sent.
     */
    public class ModeSetState extends StateHandler {
        public Button button;

        public ModeSetState(Button button) {
            this.button = button;
        }

        @Override
        public boolean onTimeout() {
            finish(439);
            return false;
        }

        @Override
        public boolean onEnter() {
            ButtonMode mode = resolveButtonMode(button.getMode());
            shineManager.setFlashButtonMode(mode);
            logMessage("Start set mode: " + mode);
            return true;
        }
        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }
        /**
         * On success the same button continues to MappingState; a failed write ends the run with
         * 431.
         */
        @Override
        public boolean onFlashButtonModeSet(boolean success) {
            if (success) {
                enterState(new MappingState(button));
            } else {
                finish(431);
            }
            return true;
        }

        /**
         * Mapping types 1, 2, 3 and 100 give CUSTOM_MODE, and every other value, including 0 and
         * 5, gives TRACKER. Trace for 100: the first three tests fail, 100 != 5 is true and 100 ==
         * 100 is true, so the mode is custom.
         */
        public final ButtonMode resolveButtonMode(int mappingType) {
            ButtonMode mode = ButtonMode.TRACKER;
            if (mappingType == 1
                    || mappingType == 2
                    || mappingType == 3
                    || mappingType != 5
                        && mappingType == 100) {
                mode = ButtonMode.CUSTOM_MODE;
            }
            return mode;
        }
    }

    /**
     * Sends the button's mappings one at a time, each write waiting for onSetButtonMappings before
     * the next is sent.
     */
    public class MappingState extends StateHandler {
        public Button button;
        /**
         * FIFO queue that loadMappings fills once; sendNextMapping consumes it with poll until it
         * is empty.
         */
        public LinkedList<Button.MappingData> pendingMappings = new LinkedList<>();

        public MappingState(Button button) {
            this.button = button;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMappings();
                }
            });
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        @Override
        public boolean onSetButtonMappings(boolean success) {
            // Each successful write triggers the next mapping; any failed write ends the run with
            // 471, and the mappings left in the queue are not sent.
            if (success) {
                sendNextMapping();
            } else {
                finish(471);
            }
            return true;
        }

        /**
         * The largest int keeps the timer from cutting a long series of writes short, so only a
         * failed write or a disconnect ends this state.
         */
        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return false;
        }

        /**
         * Takes the head of the queue. Streaming actions are skipped without an SDK call, and
         * other actions go to setCustomMode, whose callback re-enters here. An empty queue
         * finishes mapping.
         */
        public final void sendNextMapping() {
            Button.MappingData mapping = pendingMappings.poll();
            if (mapping != null) {
                logMessage("Mapping: gesture " + mapping.getGesture() + " action " + mapping.getAction());

                if (ButtonModeStrings.isStreamingAction(mapping.getAction())) {
                    logMessage("Streaming action, skip");
                    // A skipped mapping produces no SDK callback, so the next send is posted at
                    // the front of the handler queue to keep the chain moving ahead of other
                    // queued work.
                    handler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            sendNextMapping();
                        }
                    });
                } else {
                    logMessage("Start set mapping via SDK");
                    // Sends the mapping along with the device's instructions for that gesture and
                    // the container's current mapping mode.
                    shineManager.setCustomMode(mapping,
                            ((FlowContext) session).getDevice().getInstructionsForMode(mapping.getGesture()),
                            ((FlowContext) session).getDevice().getButton().getMappingMode());
                }
            } else {
                // Once all mappings are sent, the button is stamped, cached under the device model
                // and posted to the server, then the flow moves to startSyncStep without waiting
                // for the upload.
                logMessage("set mapping finished");
                button.setUpdatedAt(DateUtils.currentTimeMillis());
                ButtonCache.getInstance().saveButton(((FlowContext) session).getDevice().getDeviceModel(), button);
                postButtonMappings(button);
                startSyncStep();
            }
        }

        /**
         * A null set or an empty data list leaves the queue empty, so sendNextMapping goes
         * straight to the finishing branch.
         */
        public final void loadMappings() {
            Button.MappingSet container = button.getMappings().copy();
            if (container != null && container.getData().size() != 0) {
                pendingMappings.addAll(container.getData());
            }

            sendNextMapping();
        }

        /**
         * Fire-and-forget upload. Both results are only logged and the flow never waits for them.
         */
        public final void postButtonMappings(final Button button) {
            ResponseListener<ButtonMappingRequest> listener = new ResponseListener<ButtonMappingRequest>() {
                @Override
                public void onResponse(ButtonMappingRequest response) {
                    Logger.logDebug(getTag(), "update button succeed");
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The Volley error is cast to MetaMessageError, and a message is logged only
                    // when the error and its metaMessage are both present.
                    MetaMessageError bz = (MetaMessageError) error;
                    if (bz != null && bz.metaMessage != null) {
                        Logger.logDebug(getTag(), "update button failed, msg: " + bz.metaMessage.getMessage());
                    }
                }
            };
            SyncRequests.links.postButtonMappings(button, listener);
        }
    }

    /**
     * Asks the SDK to connect the device as HID. Every outcome here, including a timeout or a
     * disconnect, continues to ConnectDeviceState, so this state never ends the run.
     */
    public class HidConnectState extends StateHandler {
        public HidConnectState() {}

        @Override
        public boolean onHidConnectionStateChanged(ShineDevice device, int state) {
            // Events for any other serial are ignored. States 0 and 2 continue the flow, while 1
            // and 3 are only logged, matching the log text for each value.
            if (device.getSerialNumber().equals(((FlowContext) session).getDevice().getSerialNumber())) {
                if (state == 0) {
                    Logger.logInfo(getTag(), "hid disconnected");
                    enterState(new ConnectDeviceState());
                } else if (state == 1) {
                    Logger.logInfo(getTag(), "hid connecting");
                } else if (state == 2) {
                    Logger.logInfo(getTag(), "hid connected");
                    enterState(new ConnectDeviceState());
                } else if (state == 3) {
                    Logger.logInfo(getTag(), "hid disconnecting");
                }
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            enterState(new ConnectDeviceState());
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.connectHid(((FlowContext) session).getShineDevice());
            return true;
        }

        @Override
        public boolean onDisconnect() {
            enterState(new ConnectDeviceState());
            return true;
        }
    }

    /**
     * Scans HID devices to learn whether this device is already connected as one.
     */
    public class ActivityTypeState extends StateHandler {
        public ActivityTypeState() {}

        /**
         * The first non-null entry whose non-empty serial matches the session device skips HID
         * connecting. No match, including an empty list, leads to HidConnectState.
         */
        @Override
        public boolean onHidDevicesFound(List<ShineDevice> devices) {
            for (ShineDevice device : devices) {
                if (device != null && !TextUtils.isEmpty(device.getSerialNumber())
                        && device.getSerialNumber().equals(((FlowContext) session).getDevice().getSerialNumber())) {
                    enterState(new ConnectDeviceState());
                    return true;
                }
            }
            enterState(new HidConnectState());
            return true;
        }

        @Override
        public boolean onTimeout() {
            enterState(new ConnectDeviceState());
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.scanHidDevices();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            enterState(new ConnectDeviceState());
            return true;
        }
    }

    /**
     * Last step of a link: it records the pedometer on the server and ends the run with code 0 on
     * success.
     */
    public class ConnectDeviceState extends StateHandler {
        public ConnectDeviceState() {}

        @Override
        public boolean onEnter() {
            final Pedometer pedometer = ((FlowContext) session).getDevice().getPedometer();
            // The current flag mirrors forceLink, and the link, sync and successful-sync times all
            // get the same timestamp.
            pedometer.setCurrent(((FlowContext) session).forceLink);
            long now = DateUtils.currentTimeMillis();
            pedometer.setLinkedTime(now);
            pedometer.setLastSyncedTime(now);
            pedometer.setLastSuccessfulSyncedTime(now);
            PedometerManager.getInstance().createPedometer(pedometer, new ResponseListener<PedometerResponse>() {
                @Override
                public void onResponse(PedometerResponse response) {
                    logMessage("Pedometer created");
                    // When the new pedometer is becoming current, the previous current pedometer
                    // loses its flag and is saved, but only if it is current and exists on the
                    // server.
                    if (((FlowContext) session).forceLink) {
                        Pedometer currentPedometer = PedometerManager.getInstance().getCurrentPedometer();
                        if (currentPedometer.isCurrent() && currentPedometer.existsInServer()) {
                            currentPedometer.setCurrent(false);
                            PedometerManager.getInstance().savePedometer(currentPedometer);
                        }
                    }
                    // The server's id and updatedAt are copied onto the local pedometer before it
                    // is saved.
                    pedometer.setServerId(response.pedometer.getServerId());
                    pedometer.setUpdatedAt(response.pedometer.getUpdatedAt());
                    PedometerManager.getInstance().savePedometer(pedometer);
                    // With no linkDevice and no skipConfirm the new device simply becomes current.
                    // Otherwise switchCurrentDevice moves from linkDevice, which is null in the
                    // standalone case where CurrentDeviceCheckState set only skipConfirm.
                    if (((FlowContext) session).forceLink) {
                        if (((FlowContext) session).linkDevice == null && !((FlowContext) session).skipConfirm) {
                            DeviceManager.getInstance().setCurrentDevice(((FlowContext) session).getDevice());
                        } else {
                            DeviceManager.getInstance().switchCurrentDevice(((FlowContext) session).linkDevice, ((FlowContext) session).getDevice());
                        }
                    }
                    // Code 0 makes releaseSession keep the connection open.
                    finish(0);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    logMessage("Create pedometer failed, " + FormatUtils.errorMessage((MetaMessageError) error));
                    // A failed server create ends the run with 511.
                    finish(511);
                }
            });
            return true;
        }

        /**
         * The largest int leaves the server callbacks alone to decide when this state ends.
         */
        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }

        @Override
        public boolean onDisconnect() {
            return false;
        }
    }

    /**
     * Writes the activity type from current Settings. Success continues to startPedometerLink,
     * failure calls fail with 241, and a timeout finishes with 249.
     */
    public class SdkActivityTypeState extends StateHandler {
        public SdkActivityTypeState() {}

        @Override
        public boolean onTimeout() {
            finish(249);
            return false;
        }

        @Override
        public boolean onEnter() {
            ActivityType sdkActivityType = Settings.currentSettings().getSdkActivityType();
            logMessage("activityType: " + sdkActivityType);
            shineManager.setActivityType(sdkActivityType);
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        @Override
        public boolean onActivityTypeSet(boolean success) {
            if (success) {
                startPedometerLink();
            } else {
                fail(241);
            }
            return true;
        }
    }

    /**
     * Re-reads lap-counting status after a licence write to confirm the device accepted it.
     */
    public class LapCountingRecheckState extends BaseShineProfile<FlowContext>.ProfileState {
        public LapCountingRecheckState() {
            super();
        }

        @Override
        public boolean onLapCountingStatusRead(boolean success, Hashtable<ShineProperty, Object> properties) {
            // The serial comes from the SDK descriptor and keys every LapCountingStore update.
            String serialNumber = ((FlowContext) session).getShineDevice().getSerialNumber();
            if (success) {
                LapCountingStatus status = (LapCountingStatus) properties.get(ShineProperty.LAP_COUNTING_STATUS);
                Logger.logDebug(getTag(),
                        String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ", status.getLicense(),
                        status.getFreeCount(), status.getMode(), status.getCountDownTime()));
                LapCountingStore.getInstance().setFreeCount(serialNumber, status.getFreeCount());
                // A licence value of 1 marks the serial as licensed. A value of 0 fails the run
                // (191) only when the device requires a licence; any other case continues to
                // SdkActivityTypeState.
                if (status.getLicense().getValue() == 1) {
                    LapCountingStore.getInstance().markLicensed(serialNumber);
                }
                if (status.getLicense().getValue() == 0 && ((FlowContext) session).getDevice().requiresLicense()) {
                    fail(191);
                } else {
                    enterState(new SdkActivityTypeState());
                }
            } else if (((FlowContext) session).getDevice().requiresLicense()) {
                fail(191);
            } else {
                enterState(new SdkActivityTypeState());
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(199);
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }
    }

    /**
     * Writes a licence fetched from the server to the device.
     */
    public class LicenseWriteState extends BaseShineProfile<FlowContext>.ProfileState {
        public String license;

        @Override
        public boolean onTimeout() {
            finish(219);
            return true;
        }

        @Override
        public boolean onEnter() {
            // The serial is marked pending before the write, so the store records the attempt even
            // if the write fails or the device disconnects.
            LapCountingStore.getInstance().setLicensePending(((FlowContext) session).getShineDevice().getSerialNumber());
            // The licence string is passed through LicenseCodec.decode before it is sent.
            shineManager.setLapCountingLicense(LicenseCodec.decode(license));
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * Success re-checks the status. A failed write fails the run with 211 only when a licence
         * is required; otherwise setup continues without it.
         */
        @Override
        public boolean onLicenseSet(boolean success) {
            if (success) {
                enterState(new LapCountingRecheckState());
            } else if (((FlowContext) session).getDevice().requiresLicense()) {
                fail(211);
            } else {
                enterState(new SdkActivityTypeState());
            }
            return true;
        }

        public LicenseWriteState(String license) {
            super();
            this.license = license;
        }
    }

    /**
     * Gets a licence from the server for the connected serial: it generates one when the device
     * requires it and otherwise looks for an existing one.
     */
    public class LicenseFetchState extends BaseShineProfile<FlowContext>.ProfileState {
        public LicenseFetchState() {
            super();
        }

        @Override
        public boolean onEnter() {
            String serialNumber = ((FlowContext) session).getShineDevice().getSerialNumber();
            if (((FlowContext) session).getDevice().requiresLicense()) {
                // Generating asks for item type 1. An empty licence ends the run with 561 and a
                // request error fails it with 551.
                SyncRequests.licenses.generateLicense(serialNumber, 1, new ResponseListener<LicenseResponse>() {
                    @Override
                    public void onResponse(LicenseResponse response) {
                        // Drops responses that arrive after the flow has left this state, so a
                        // late reply cannot start a state in a finished or moved-on run.
                        if (!isCurrentState(LicenseFetchState.this)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(response.license)) {
                            logMessage("license generated on server");
                            enterState(new LicenseWriteState(response.license));
                        } else {
                            logMessage("license empty!");
                            finish(561);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCurrentState(LicenseFetchState.this)) {
                            return;
                        }
                        logMessage("generate License error");
                        fail(551);
                    }
                });
            } else {
                SyncRequests.licenses.getLicenses(serialNumber, new ResponseListener<LicenseResponse>() {
                    @Override
                    public void onResponse(LicenseResponse response) {
                        if (!isCurrentState(LicenseFetchState.this)) {
                            return;
                        }
                        // The first type-1 licence with a non-empty value is written. Empty type-1
                        // entries are logged and skipped, and with none usable the flow continues
                        // without a licence.
                        for (FeatureLicense license : response.licenses) {
                            if (1 == license.itemType) {
                                if (!TextUtils.isEmpty(license.license)) {
                                    logMessage("found license on server");
                                    enterState(new LicenseWriteState(license.license));
                                    return;
                                }
                                logMessage("license empty!");
                            }
                        }
                        enterState(new SdkActivityTypeState());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!isCurrentState(LicenseFetchState.this)) {
                            return;
                        }
                        // For devices that do not require a licence, a lookup error is logged and
                        // setup continues.
                        logMessage("get License error");
                        enterState(new SdkActivityTypeState());
                    }
                });
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return false;
        }

        /**
         * The largest int lets the network callbacks, not the timer, end this state.
         */
        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }
    }

    /**
     * First lap-counting read in setup, reached from continueSetup when the device's feature
     * config has a lap-counting licence.
     */
    public class LapCountingStatusState extends BaseShineProfile<FlowContext>.ProfileState {
        public LapCountingStatusState() {
            super();
        }

        @Override
        public boolean onLapCountingStatusRead(boolean success, Hashtable<ShineProperty, Object> properties) {
            String serialNumber = ((FlowContext) session).getShineDevice().getSerialNumber();
            if (success) {
                LapCountingStatus status = (LapCountingStatus) properties.get(ShineProperty.LAP_COUNTING_STATUS);
                Logger.logDebug(getTag(),
                        String.format(Locale.getDefault(), "license=%s, free=%d, mode=%d, countDownTime=%d, ", status.getLicense(),
                        status.getFreeCount(), status.getMode(), status.getCountDownTime()));
                LapCountingStore.getInstance().setFreeCount(serialNumber, status.getFreeCount());
                // A licence value of 0 starts the fetch-and-write path; any other value marks the
                // serial licensed and moves on.
                if (status.getLicense().getValue() == 0) {
                    enterState(new LicenseFetchState());
                } else {
                    LapCountingStore.getInstance().markLicensed(serialNumber);
                    enterState(new SdkActivityTypeState());
                }
            } else if (((FlowContext) session).getDevice().requiresLicense()) {
                fail(191);
            } else {
                enterState(new SdkActivityTypeState());
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(199);
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.getLapCountingStatus();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }
    }

    /**
     * Best-effort clear of button events. A reply of either result, a timeout or a disconnect all
     * continue to startPedometerLink.
     */
    public class ButtonResetState extends StateHandler {
        @Override
        public boolean onButtonSet(boolean success) {
            startPedometerLink();
            return true;
        }

        @Override
        public boolean onTimeout() {
            startPedometerLink();
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.unmapAllButtonEvents();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            startPedometerLink();
            return true;
        }
    }

    /**
     * Puts secure devices without a lap-counting path into tracker mode, then clears their
     * buttons.
     */
    public class TrackerModeState extends StateHandler {
        public TrackerModeState() {}

        /**
         * A timeout or a disconnect skips the button reset and goes straight to
         * startPedometerLink.
         */
        @Override
        public boolean onTimeout() {
            startPedometerLink();
            return true;
        }

        @Override
        public boolean onEnter() {
            logMessage("Set to tracker mode");
            shineManager.setFlashButtonMode(ButtonMode.TRACKER);
            return true;
        }

        @Override
        public boolean onDisconnect() {
            startPedometerLink();
            return true;
        }

        public final void resetButtons() {
            enterState(new ButtonResetState());
        }

        /**
         * Either result moves on to ButtonResetState; a failed mode write does not end the run.
         */
        @Override
        public boolean onFlashButtonModeSet(boolean success) {
            resetButtons();
            return true;
        }
    }

    /**
     * Turns off the inactivity nudge on devices with the MOVE feature, then decides which setup
     * branch comes next.
     */
    public class InactivityNudgeState extends BaseShineProfile<FlowContext>.ProfileState {
        public InactivityNudgeState() {
            super();
        }

        @Override
        public boolean onTimeout() {
            finish(149);
            return true;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    disableInactivityNudge();
                }
            });
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        public final void disableInactivityNudge() {
            if (((FlowContext) session).getDevice().supportsFeature(DeviceFeature.MOVE)) {
                logMessage("Disable inactive nudge by default");
                // false disables the nudge, and zeros are passed for the remaining three
                // arguments.
                shineManager.setInactivityNudge(false, 0, 0, 0);
            } else {
                logMessage("Inactive nudge not supported, skip");
                continueSetup();
            }
        }

        /**
         * Checks run in order. Enabled lap counting goes straight to the activity type, a
         * lap-counting licence in the feature config leads to the status read, secure devices go
         * to tracker mode, and everything else to startPedometerLink. Example: with LAP_COUNTING
         * supported and its state true, the licence read is skipped even when the config has a
         * licence.
         */
        public final void continueSetup() {
            if (((FlowContext) session).getDevice().supportsFeature(DeviceFeature.LAP_COUNTING)
                    && ValueUtils.isTrue(((FlowContext) session).getDevice().getLapCountingState())) {
                enterState(new SdkActivityTypeState());
            } else if (((FlowContext) session).getDevice().getFeatureConfig().hasLapCountingLicense()) {
                enterState(new LapCountingStatusState());
            } else if (((FlowContext) session).getDevice().isSecure()) {
                enterState(new TrackerModeState());
            } else {
                startPedometerLink();
            }
        }

        @Override
        public boolean onInactivityNudgeSet(boolean success) {
            if (success) {
                continueSetup();
            } else {
                // A failed nudge write stops the run with 141 instead of continuing setup.
                fail(141);
            }
            return true;
        }
    }

    /**
     * Writes the notification setting for devices with the NOTIFICATION feature; other devices
     * skip straight to InactivityNudgeState.
     */
    public class NotificationState extends BaseShineProfile<FlowContext>.ProfileState {
        public NotificationState() {
            super();
        }

        @Override
        public boolean onTimeout() {
            finish(139);
            return true;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setNotification();
                }
            });
            return true;
        }

        /**
         * A successful reply from either the call or the text callback advances. Their failures
         * use different codes: 136 for call and 135 for text.
         */
        @Override
        public boolean onCallNotificationSet(boolean success) {
            if (success) {
                nextStep();
            } else {
                fail(136);
            }
            return true;
        }

        @Override
        public boolean onTextNotificationSet(boolean success) {
            if (success) {
                nextStep();
            } else {
                fail(135);
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * The enabled value is also stored on the pedometer's callAlert field, so the object later
         * sent by ConnectDeviceState carries it.
         */
        public final void setNotification() {
            if (((FlowContext) session).getDevice().supportsFeature(DeviceFeature.NOTIFICATION)) {
                boolean enabled = ((FlowContext) session).getDevice().isNotificationEnabled();
                logMessage((enabled ? "Enable" : "Disable") + "notification");
                ((FlowContext) session).getDevice().getPedometer().callAlert = enabled;
                shineManager.setNotificationEnabled(enabled);
            } else {
                logMessage("Notification not supported, skip");
                nextStep();
            }
        }

        public final void nextStep() {
            enterState(new InactivityNudgeState());
        }
    }

    /**
     * Sends an empty alarm setting for devices with the ALARM feature and then continues to
     * NotificationState.
     */
    public class AlarmState extends BaseShineProfile<FlowContext>.ProfileState {
        public AlarmState() {
            super();
        }

        @Override
        public boolean onTimeout() {
            finish(129);
            return true;
        }

        /**
         * Both alarm callbacks are handled, each advancing on success; a failed settings write
         * gives 126 and a failed clear gives 125.
         */
        @Override
        public boolean onAlarmSettingsSet(boolean success) {
            if (success) {
                nextStep();
            } else {
                fail(126);
            }
            return true;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    clearAlarms();
                }
            });
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        public final void clearAlarms() {
            if (((FlowContext) session).getDevice().supportsFeature(DeviceFeature.ALARM)) {
                logMessage("Clean alarm by default");
                // The raw List cast picks the List overload of setAlarms for the null argument;
                // the log describes this call as clearing alarms.
                setAlarms((List) null);
            } else {
                logMessage("Alarm not supported, skip");
                nextStep();
            }
        }

        public final void nextStep() {
            enterState(new NotificationState());
        }

        @Override
        public boolean onAlarmsCleared(boolean success) {
            if (success) {
                nextStep();
            } else {
                fail(125);
            }
            return true;
        }
    }

    /**
     * Writes the configuration that ConfigurationReadState built; success leads into the alarm,
     * notification and nudge steps.
     */
    public class ConfigurationSetState extends BaseShineProfile<FlowContext>.ProfileState {
        public ShineConfiguration configuration;

        public ConfigurationSetState(ShineConfiguration configuration) {
            super();
            this.configuration = configuration;
        }

        @Override
        public boolean onTimeout() {
            finish(119);
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.setConfiguration(configuration);
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        @Override
        public boolean onConfigurationSet(boolean success) {
            // Success continues to AlarmState; a failed write fails the run with 111 and a timeout
            // finishes it with 119.
            if (success) {
                enterState(new AlarmState());
            } else {
                fail(111);
            }
            return true;
        }
    }

    /**
     * Reads the device configuration and builds the one to write back, seeded with today's
     * activity points.
     */
    public class ConfigurationReadState extends BaseShineProfile<FlowContext>.ProfileState {
        /**
         * Chooses the timeout code: 229 while it is true, otherwise 109.
         */
        public boolean readingMappingType;

        public ConfigurationReadState() {
            super();
        }

        @Override
        public boolean onConfigurationRead(boolean success, Hashtable<ShineProperty, Object> properties) {
            // On success the battery level is copied from the device onto the pedometer before the
            // new configuration is built; a failed read fails the run with 101.
            if (success) {
                ShineConfiguration configuration = ((ConfigurationSessionResult) properties.get(ShineProperty.SHINE_CONFIGURATION_SESSION)).configuration;
                Pedometer pedometer = ((FlowContext) session).getDevice().getPedometer();
                pedometer.setBatteryLevel(configuration.batteryLevel);
                applyConfiguration(pedometer);
            } else {
                fail(101);
            }
            return true;
        }

        /**
         * A mapping type of 2 is cached as custom mapping for the serial. Success and failure both
         * clear the flag, restart the timer and request the configuration again.
         */
        @Override
        public boolean onMappingTypeRead(boolean success, Hashtable<ShineProperty, Object> properties) {
            if (success) {
                byte mappingType = ((MappingTypeResult) properties.get(ShineProperty.MAPPING_TYPE)).getType();
                ButtonCache.getInstance().setCustomMappingType(((FlowContext) session).getShineDevice().getSerialNumber(), mappingType == 2);
                logMessage("Get mapping type success: " + (int) mappingType);
            } else {
                logMessage("Get mapping type failed");
            }
            readingMappingType = false;
            setTimeout(getTimeout());
            shineManager.getConfiguration();
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(readingMappingType ? 229 : 109);
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.getConfiguration();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * Today's points (0 when there is no ActivityDay) become both the session's start and
         * current points. Example: 350 points today gives start 350, current 350 and activityPoint
         * 350.
         */
        public final void applyConfiguration(Pedometer pedometer) {
            ActivityDay day = ActivityDayStore.getInstance().getDay(FormatUtils.today.day);
            int points;
            if (day != null) {
                points = day.getPoints();
            } else {
                points = 0;
            }
            ((FlowContext) session).setStartPoints(points);
            ((FlowContext) session).setCurrentPoints(points);
            ShineConfiguration configuration = buildConfiguration(pedometer, points);
            enterState(new ConfigurationSetState(configuration));
        }

        /**
         * Combines the current goal, the pedometer's clock state narrowed to a byte, the bookmark
         * state as 1 or 0, zero flags and the given points.
         */
        public final ShineConfiguration buildConfiguration(Pedometer pedometer, int points) {
            ShineConfiguration configuration = new ShineConfiguration();
            configuration.goalValue = GoalManager.getInstance().getCurrentGoal().getActivityGoal();
            configuration.clockState = (byte) pedometer.getClockState();
            configuration.bookmarkState = ValueUtils.isTrue(pedometer.getBookmarkState()) ? (byte) 1 : (byte) 0;
            configuration.flags = 0;
            configuration.activityPoint = points;
            logMessage("Set shine config: clockState: " + (int) configuration.clockState + ", bookmarkState: "
                    + (int) configuration.bookmarkState + ", goalValue: " + configuration.goalValue + ", point: "
                    + configuration.activityPoint);
            return configuration;
        }

        @Override
        public int getTimeout() {
            // Fixed limit for this state, which onMappingTypeRead restarts with
            // setTimeout(getTimeout()).
            return 25000;
        }
    }

    /**
     * Shown after the old current device failed to sync. Both answers continue to
     * ConfigurationReadState and only forceLink differs: ignoring the failure links as current,
     * and declining does not.
     */
    public class SyncFailedConfirmState extends StateHandler {
        @Override
        public boolean onEnter() {
            alertHelper.showConfirm(getContext().getString(R.string.alert_oops),
                    String.format(getContext().getString(R.string.alert_cant_find_current_device),
                    FormatUtils.deviceName(getContext(), ((FlowContext) session).skipConfirm ? null : ((FlowContext) session).linkDevice.getPedometer())),
                    new AlertHelper.ConfirmCallback() {
                @Override
                public void onConfirm() {
                    logMessage("User confirm: ignore");
                    ((FlowContext) session).forceLink = true;
                    enterState(new ConfigurationReadState());
                }

                @Override
                public void onCancel() {
                    logMessage("User confirm: not ignore");
                    ((FlowContext) session).forceLink = false;
                    enterState(new ConfigurationReadState());
                }
            });
            return true;
        }

        /**
         * Dismissing on exit removes the dialog whenever the state ends, including a disconnect
         * finish.
         */
        @Override
        public void onExit() {
            alertHelper.dismissDialog();
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * The largest int leaves the dialog waiting for the user; it never times out.
         */
        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }
    }

    /**
     * Syncs the current device before switching away from it, with a progress dialog shown for the
     * whole sync.
     */
    public class SyncCurrentDeviceState extends StateHandler implements SyncTask.Callback {
        @Override
        public boolean onEnter() {
            alertHelper.showProgress(String.format(getContext().getString(R.string.alert_saving_data_and_unlink),
                    FormatUtils.deviceName(getContext(), ((FlowContext) session).skipConfirm ? null : ((FlowContext) session).linkDevice.getPedometer())));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    syncCurrentDevice();
                }
            });
            return true;
        }

        @Override
        public void onExit() {
            alertHelper.dismissProgress();
        }

        public final void syncCurrentDevice() {
            logMessage("Start to sync current device");
            // This state is the sync callback, so onSyncFinished below receives the result.
            SyncManager.getInstance().syncDevice(((FlowContext) session).linkDevice, this, true);
        }

        /**
         * Code 0 counts as success. Even then the run continues only if the session is still
         * connected; otherwise it finishes with 601. Any non-zero code asks the user in
         * SyncFailedConfirmState.
         */
        @Override
        public void onSyncFinished(int code) {
            boolean success = code == 0;
            logMessage("Sync current device " + (success ? "success" : "failed"));
            if (success) {
                if (((FlowContext) session).isConnected()) {
                    enterState(new ConfigurationReadState());
                } else {
                    finish(601);
                }
            } else {
                enterState(new SyncFailedConfirmState());
            }
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }

        @Override
        public boolean onDisconnect() {
            return false;
        }
    }

    /**
     * Asks whether the new device should replace the current one.
     */
    public class SwitchDeviceConfirmState extends StateHandler {
        @Override
        public boolean onEnter() {
            String message = getContext().getString(R.string.alert_use_as_current);
            alertHelper.showConfirm(getContext().getString(R.string.alert_title_warn),
                    String.format(message,
                    FormatUtils.deviceName(getContext(), ((FlowContext) session).skipConfirm ? null : ((FlowContext) session).linkDevice.getPedometer())),
                    new AlertHelper.ConfirmCallback() {
                // Confirming sets forceLink. When linkDevice's pedometer passes its device-type
                // check, the sync is skipped; otherwise the old device is synced first.
                @Override
                public void onConfirm() {
                    logMessage("User confirm: switch device");
                    ((FlowContext) session).forceLink = true;
                    if (((FlowContext) session).linkDevice != null && ((FlowContext) session).linkDevice.getPedometer().isPebbleDevice()) {
                        enterState(new ConfigurationReadState());
                    } else {
                        enterState(new SyncCurrentDeviceState());
                    }
                }

                // Declining leaves forceLink at its default false, since nothing on the way here
                // sets it, so the device links without becoming current.
                @Override
                public void onCancel() {
                    logMessage("User confirm: don't switch device");
                    enterState(new ConfigurationReadState());
                }
            });
            return true;
        }

        @Override
        public void onExit() {
            alertHelper.dismissDialog();
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        @Override
        public int getTimeout() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean onTimeout() {
            return true;
        }
    }

    /**
     * Decides whether the user must be asked before the new device becomes current.
     */
    public class CurrentDeviceCheckState extends StateHandler {
        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentDevice();
                }
            });
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * A current device counts only if its pedometer is current and on the server. Without one
         * on a non-standalone account the device links as current with no dialog. Otherwise
         * linkDevice or skipConfirm is set, a linkDevice passing the device-type check links
         * without confirming, and every other case shows SwitchDeviceConfirmState.
         */
        public void checkCurrentDevice() {
            DeviceProfile currentDevice = DeviceManager.getInstance().getCurrentDevice();
            boolean hasCurrentDevice = currentDevice != null && currentDevice.getPedometer().isCurrentAndExistsInServer();
            if (!hasCurrentDevice && !AccountManager.getInstance().getProfile().hasStandalone()) {
                logMessage("No current device, just link as current");
                ((FlowContext) session).forceLink = true;
                enterState(new ConfigurationReadState());
            } else {
                logMessage("Has current device or in standalone mode, need confirming");
                if (hasCurrentDevice) {
                    ((FlowContext) session).linkDevice = currentDevice;
                } else {
                    ((FlowContext) session).skipConfirm = true;
                }
                if (((FlowContext) session).linkDevice != null && ((FlowContext) session).linkDevice.getPedometer().isVaporDevice()) {
                    Logger.logInfo(getTag(), "don't need confirming for vapor device - just link");
                    ((FlowContext) session).forceLink = true;
                    enterState(new ConfigurationReadState());
                } else {
                    enterState(new SwitchDeviceConfirmState());
                }
            }
        }

        @Override
        public boolean onTimeout() {
            return false;
        }
    }

    /**
     * Reconnects to the device found by OtaRescanState after a firmware transfer.
     */
    public class ReconnectAfterOtaState extends StateHandler {
        @Override
        public boolean onTimeout() {
            finish(49);
            return true;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectProfile();
                }
            });
            return true;
        }

        /**
         * After a retry (tries above 0) the flow returns to OtaPrepareState; after a first-try
         * success it goes on to the current-device check.
         */
        @Override
        public boolean onConnected() {
            logMessage("Device state changed: after oad, connected to " + ((FlowContext) session).getShineDevice().getSerialNumber() + " - "
                    + ((FlowContext) session).getDevice().getFirmwareVersion() + " deviceModel " + ((FlowContext) session).getDevice().getDeviceModel());
            if (((FlowContext) session).hasRetried()) {
                enterState(new OtaPrepareState());
            } else {
                enterState(new CurrentDeviceCheckState());
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(41);
            return true;
        }

        /**
         * Uses the descriptor that the rescan stored. A connect call refused at once, like a later
         * disconnect, ends the run with 41.
         */
        public final void connectProfile() {
            ShineDevice device = ((FlowContext) session).getShineDevice();
            logMessage("Try to connect profile: sn=" + device.getSerialNumber() + ", mac=" + device.getAddress());
            if (!shineManager.connectProfile(device, getContext())) {
                logMessage("Connect failed immediately");
                finish(41);
            }
        }

        @Override
        public int getTimeout() {
            return 45000;
        }
    }

    /**
     * Finds the device again by serial after a firmware transfer, whether it succeeded or is about
     * to be retried.
     */
    public class OtaRescanState extends StateHandler {
        @Override
        public boolean onDeviceFound(ShineDevice device, int rssi) {
            // Only a non-empty serial equal to the session descriptor's serial matches. The fresh
            // descriptor replaces the stored one so the reconnect uses the latest scan result.
            if (device != null && !TextUtils.isEmpty(device.getSerialNumber()) && device.getSerialNumber().equals(((FlowContext) session).getShineDevice().getSerialNumber())) {
                logMessage("Found the device after OTA");
                ((FlowContext) session).setShineDevice(device);
                enterState(new ReconnectAfterOtaState());
            }
            return true;
        }

        @Override
        public boolean onDelayedAction() {
            // Scanning starts only once the delay has passed; a scan that cannot start ends the
            // run with 15.
            if (!shineManager.startScanning()) {
                logMessage("Start scanning failed");
                finish(15);
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            logMessage("Can not find device after OTA");
            finish(29);
            return true;
        }

        /**
         * The 5000 delay (logged as 5 seconds) is scheduled and the 20000 timer starts at the same
         * moment, so the delay counts toward the timeout.
         */
        @Override
        public boolean onEnter() {
            advanceFlow();
            logMessage("Delay 5s");
            scheduleDelayedAction(5000);
            setTimeout(getTimeout());
            return true;
        }

        @Override
        public void onExit() {
            shineManager.stopScanning();
        }

        @Override
        public int getTimeout() {
            return 20000;
        }

        @Override
        public boolean onDisconnect() {
            return false;
        }
    }

    /**
     * Sends the firmware image. Timeouts, failures and disconnects go through retryOrFail, and
     * success leads to a rescan.
     */
    public class OtaState extends StateHandler {
        /**
         * Every progress report restarts the 45000 timer, so the timeout measures a stall between
         * reports, not the whole transfer.
         */
        @Override
        public boolean onOtaProgress(float progress) {
            ((FlowContext) session).setProgress(progress);
            setTimeout(getTimeout());
            ((FlowContext) session).listener.onProgress(progress);
            return true;
        }

        @Override
        public boolean onTimeout() {
            retryOrFail(159);
            return true;
        }

        /**
         * Every failure is tracked first. While hasRetriesLeft allows it the device is rescanned
         * and reconnected, which leads back to OtaPrepareState; otherwise the run ends with the
         * failure's code.
         */
        public final void retryOrFail(int code) {
            AnalyticsTracker.getInstance().track("firmware_update_fail");
            logMessage("Last OTA progress: " + ((FlowContext) session).getProgress());
            if (((FlowContext) session).hasRetriesLeft()) {
                logMessage("OTA failed: " + code + ", reconnect and retry");
                enterState(new OtaRescanState());
            } else {
                failOta(code);
            }
        }

        /**
         * Tells the listener the update failed before finishing with the given code.
         */
        public final void failOta(int code) {
            ((FlowContext) session).listener.onOtaResult(false);
            finish(code);
        }

        @Override
        public boolean onEnter() {
            byte[] firmware = FirmwareManager.getFirmwareData();
            // The log shows tries plus 1 as the attempt number, so the first attempt logs 1.
            logMessage("OTA-ing..." + firmware.length + " bytes, tries: " + (((FlowContext) session).getTries() + 1));
            ((FlowContext) session).setOtaInProgress(true);
            // The start hook fires only on the first attempt; retries instead reset the stored
            // progress to 0.
            if (!((FlowContext) session).hasRetried()) {
                ((FlowContext) session).listener.onOtaStart();
            } else {
                ((FlowContext) session).setProgress(0.0F);
            }
            shineManager.startOta(firmware);
            AnalyticsTracker.getInstance().track("firmware_update_try");
            return true;
        }

        /**
         * The in-progress flag is cleared before the result is handled, so it is off on both
         * branches.
         */
        @Override
        public boolean onOtaCompleted(boolean success) {
            ((FlowContext) session).setOtaInProgress(false);
            if (!success) {
                retryOrFail(151);
            } else {
                ((FlowContext) session).listener.onOtaResult(true);
                AnalyticsTracker.getInstance().track("firmware_update_success");
                enterState(new OtaRescanState());
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            retryOrFail(601);
            return true;
        }

        @Override
        public int getTimeout() {
            return 45000;
        }
    }

    /**
     * Reads the activity files from the device before the firmware update.
     */
    public class ActivityDataReadState extends StateHandler {
        @Override
        public boolean onSyncProgress(float progress) {
            // Each stage pushes the timer out: 10000 after sync progress, 15000 after raw data and
            // 30000 once all files are read.
            setTimeout(10000);
            return true;
        }

        /**
         * A timeout and a completed read, whatever its result, both move on to OTA, so a failed
         * data read does not block the update.
         */
        @Override
        public boolean onTimeout() {
            startOta();
            return true;
        }

        @Override
        public boolean onEnter() {
            Logger.logInfo(getTag(), "Begin getting files");
            shineManager.getActivityFiles();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        public final void startOta() {
            enterState(new OtaState());
        }

        @Override
        public boolean onActivityFilesRead(List<ActivityFile> files) {
            Logger.logInfo(getTag(), "All data are read");
            setTimeout(30000);
            return true;
        }

        @Override
        public boolean onSyncCompleted(boolean success) {
            Logger.logInfo(getTag(), "All data are read completely, result is " + success);
            startOta();
            return true;
        }

        @Override
        public boolean onRawDataRead(byte[] data) {
            setTimeout(15000);
            return true;
        }
    }

    /**
     * Applies the device's stored connection parameters before the bulk data read and the OTA.
     */
    public class ConnectionParamsState extends BaseShineProfile<FlowContext>.ProfileState {
        public ConnectionParamsState() {
            super();
        }

        @Override
        public boolean onConnectionParametersSet(boolean success) {
            if (success) {
                readActivityData();
            } else {
                fail(81);
            }
            return true;
        }

        /**
         * A parameter error of any code is tolerated and the data read still starts; only a plain
         * failed reply fails the run with 81.
         */
        @Override
        public void onConnectionParametersError(int code) {
            readActivityData();
        }

        @Override
        public boolean onTimeout() {
            finish(89);
            return true;
        }

        @Override
        public boolean onEnter() {
            // The parameters are logged in readable form, then converted to the SDK type before
            // sending.
            ConnectionParams params = ((FlowContext) session).getDevice().getConnectionParams();
            logMessage(ConnectionParamsConverter.describe(params));
            ConnectionParameters parameters = ConnectionParamsConverter.toSdk(params);
            shineManager.setConnectionParameters(parameters);
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        public final void readActivityData() {
            enterState(new ActivityDataReadState());
        }

        @Override
        public int getTimeout() {
            return 15000;
        }
    }

    /**
     * Waits for the firmware check started in AnimationState, then decides whether an update is
     * needed.
     */
    public class OtaPrepareState extends BaseShineProfile<FlowContext>.ProfileState {
        public OtaPrepareState() {
            super();
        }

        @Override
        public boolean onDelayedAction() {
            waitForFirmware();
            return true;
        }

        /**
         * If the 15000 timer runs out while still waiting, the run fails with 155.
         */
        @Override
        public boolean onTimeout() {
            logMessage("OTA prepare timeout");
            fail(155);
            return true;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    waitForFirmware();
                }
            });
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        /**
         * While FirmwareManager is still checking, it reschedules itself every 1000 through
         * onDelayedAction.
         */
        public void waitForFirmware() {
            if (FirmwareManager.getInstance().isChecking()) {
                logMessage("Still checking firmware, wait 1 second");
                scheduleDelayedAction(1000);
            } else {
                logMessage("Firmware ready.");
                startOtaIfNeeded();
            }
        }

        /**
         * A positive prepareOta result starts the update path. A negative one requests a fresh
         * firmware check for the model and fails with 155. Zero means up to date, so the listener
         * is told and the update is skipped.
         */
        public void startOtaIfNeeded() {
            int result = prepareOta();
            if (result > 0) {
                enterState(new ConnectionParamsState());
            } else if (result < 0) {
                logMessage("OTA prepare failed!");
                String deviceModel = ((FlowContext) session).getDevice().getDeviceModel();
                logMessage("Start to check firmware again for model " + deviceModel);
                SyncRequests.devices.checkFirmware((Handler) null, deviceModel);
                fail(155);
            } else {
                logMessage("Firmware is update to date, no need to OTA!");
                ((FlowContext) session).listener.onUpToDate();
                enterState(new CurrentDeviceCheckState());
            }
        }

        @Override
        public int getTimeout() {
            return 15000;
        }
    }

    /**
     * Activates the device when it needs it; success continues to OtaPrepareState.
     */
    public class ActivationState extends BaseShineProfile<FlowContext>.ProfileState {
        public ActivationState() {
            super();
        }

        @Override
        public boolean onActivated(boolean success) {
            if (success) {
                enterState(new OtaPrepareState());
            } else {
                fail(71);
            }
            return true;
        }

        @Override
        public boolean onEnter() {
            if (((FlowContext) session).getDevice().needsActivation()) {
                shineManager.activate();
            } else {
                // Devices that need no activation get a posted success call, so the transition
                // runs after onEnter has returned.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logMessage("Activating not needed");
                        ActivationState.this.onActivated(true);
                    }
                });
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(79);
            return true;
        }
    }

    /**
     * Stops the connect animation unless it stops by itself. A reply of either result and a
     * timeout all continue to activation.
     */
    public class AnimationStopState extends StateHandler {
        @Override
        public boolean onAnimationStopped(boolean success) {
            startActivation();
            return true;
        }

        @Override
        public boolean onTimeout() {
            startActivation();
            return true;
        }

        @Override
        public boolean onEnter() {
            if (((FlowContext) session).getDevice().isAnimationAutoStopped()) {
                // The posted success call for self-stopping animations runs after onEnter returns,
                // like a real SDK reply would.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        logMessage("Animation will stop by itself");
                        AnimationStopState.this.onAnimationStopped(true);
                    }
                });
            } else {
                shineManager.stopAnimation();
            }
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }

        public final void startActivation() {
            enterState(new ActivationState());
        }
    }

    /**
     * Plays the connect animation on the newly connected device.
     */
    public class AnimationState extends StateHandler {
        @Override
        public boolean onAnimationPlayed(boolean success) {
            // The firmware check starts here, whatever the animation result, so it can run during
            // activation; OtaPrepareState later waits for it.
            String deviceModel = ((FlowContext) session).getDevice().getDeviceModel();
            logMessage("Start to check firmware for model " + deviceModel);
            SyncRequests.devices.checkFirmware((Handler) null, deviceModel);
            // After a failed animation there is nothing to stop, so the flow goes straight to
            // activation.
            if (success) {
                enterState(new AnimationStopState());
            } else {
                enterState(new ActivationState());
            }
            return true;
        }

        @Override
        public boolean onTimeout() {
            finish(59);
            return true;
        }

        @Override
        public boolean onEnter() {
            shineManager.playAnimation();
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(601);
            return true;
        }
    }

    /**
     * Makes the first connection to the chosen device; a disconnect or a refused connect call ends
     * the run with 31 and a timeout with 39.
     */
    public class PedometerCreateState extends StateHandler {
        @Override
        public boolean onTimeout() {
            finish(39);
            return true;
        }

        @Override
        public boolean onEnter() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    connectProfile();
                }
            });
            return true;
        }

        /**
         * The device's firmware version is recorded in the session before the animation starts.
         */
        @Override
        public boolean onConnected() {
            ((FlowContext) session).setFirmwareVersion(((FlowContext) session).getDevice().getFirmwareVersion());
            enterState(new AnimationState());
            return true;
        }

        @Override
        public boolean onDisconnect() {
            finish(31);
            return true;
        }

        public final void connectProfile() {
            ShineDevice device = ((FlowContext) session).getShineDevice();
            logMessage("Try to connect profile: sn=" + device.getSerialNumber() + ", mac=" + device.getAddress());
            ((FlowContext) session).getDevice().setSerialNumber(device.getSerialNumber());
            if (!shineManager.connectProfile(device, getContext())) {
                logMessage("Connect failed immediately");
                finish(31);
            }
        }

        @Override
        public int getTimeout() {
            return 50000;
        }
    }

    /**
     * Scans for devices the session's profile accepts, checks each one's ownership on the server
     * and reports it to the listener. The listener ends the scan by choosing one.
     */
    public class ScanState extends StateHandler {
        /**
         * Count of rescans made after an empty scan; at most one is allowed.
         */
        public int retryCount;
        /**
         * Serials of pedometers already in the account, loaded on enter; matching scans are
         * ignored.
         */
        public List<String> linkedSerialNumbers = new ArrayList<>();
        /**
         * Every accepted serial seen so far, whether checked or not. Later sightings only refresh
         * rssi, so each serial triggers one ownership request unless a rescan clears the map.
         */
        public Map<String, DeviceCandidate> candidates = new HashMap<>();
        /**
         * Candidates with an ownership answer, in the order the answers arrived; these are the
         * ones passed to the listener.
         */
        public List<DeviceCandidate> availableCandidates = new ArrayList<>();
        public ResponseListener<OwnershipResponse> ownershipListener = new ResponseListener<OwnershipResponse>() {
            @Override
            public void onResponse(OwnershipResponse response) {
                onOwnershipChecked(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onOwnershipError((MetaMessageError) error);
            }
        };

        /**
         * With no available candidate, the first timeout clears the map, notifies the listener
         * with count 1, restarts the 20000 timer and scans again, and the second timeout ends the
         * run with 16. With candidates the scan stops, the listener is told and the state waits
         * for its choice.
         */
        @Override
        public boolean onTimeout() {
            if (availableCandidates.isEmpty()) {
                logMessage("No available device is scanned");
                if (retryCount < 1) {
                    shineManager.stopScanning();
                    candidates.clear();
                    retryCount++;
                    ((FlowContext) session).listener.onRetry(retryCount);
                    logMessage("Retry scanning");
                    restartTimeout(getTimeout());
                    if (!shineManager.startScanning()) {
                        logMessage("Start scanning failed");
                        finish(15);
                    }
                } else {
                    finish(16);
                }
            } else {
                shineManager.stopScanning();
                ((FlowContext) session).listener.onScanDone();
            }
            return true;
        }

        /**
         * A scan that cannot start posts finish(15) at the front of the queue so it runs after
         * onEnter returns.
         */
        @Override
        public boolean onEnter() {
            loadLinkedSerialNumbers();
            if (!shineManager.startScanning()) {
                logMessage("Start scanning failed");
                handler.postAtFrontOfQueue(new Runnable() {
                    @Override
                    public void run() {
                        finish(15);
                    }
                });
            }
            return true;
        }

        @Override
        public void onExit() {
            shineManager.stopScanning();
        }

        public final void loadLinkedSerialNumbers() {
            for (Pedometer pedometer : PedometerManager.getInstance().getPedometers()) {
                linkedSerialNumbers.add(pedometer.getSerialNumberString());
            }
        }

        /**
         * Skips serials already linked and refreshes rssi for known ones. A new serial the
         * session's profile accepts becomes a candidate with its profile looked up, and an
         * ownership request is sent.
         */
        @Override
        public boolean onDeviceFound(ShineDevice device, int rssi) {
            if (linkedSerialNumbers.contains(device.getSerialNumber())) {
                logMessage("Ignore already linked to current account device: " + device.getSerialNumber());
                return true;
            }
            String serialNumber = device.getSerialNumber();
            if (candidates.containsKey(serialNumber)) {
                candidates.get(serialNumber).rssi = rssi;
                return true;
            }
            if (((FlowContext) session).getDevice().acceptsSerialNumber(serialNumber)) {
                DeviceProfile deviceProfile = DeviceManager.getInstance().findDevice(serialNumber);
                candidates.put(serialNumber, new DeviceCandidate(deviceProfile, device, rssi));
                logMessage(String.format("Send request to check ownership of %s", serialNumber));
                SyncRequests.devices.checkOwnership(serialNumber, ownershipListener);
            }
            return true;
        }

        /**
         * Ignores replies that arrive after the state ends, or for serials no longer in the map
         * after a rescan, or already available. Otherwise it stores ownership and the duplicated
         * flag (true only for flag 1) and reports the candidate.
         */
        public final void onOwnershipChecked(OwnershipResponse response) {
            if (!isCurrentState(this)) {
                return;
            }
            DeviceCandidate candidate = candidates.get(response.serialNumber);
            if (candidate == null) {
                return;
            }
            if (isAlreadyAvailable(response.serialNumber)) {
                return;
            }
            int ownership = response.ownershipStatus;
            int duplicateFlag = response.duplicateFlag;
            boolean duplicated = true;
            if (duplicateFlag != 1) {
                duplicated = false;
            }
            logMessage("Check ownership of " + candidate.shineDevice.getSerialNumber() + ": " + OwnershipUtils.describe(ownership) + ", duplicated: " + duplicated);
            candidate.ownership = ownership;
            candidate.duplicated = duplicated;
            availableCandidates.add(candidate);
            ((FlowContext) session).listener.onCandidateFound(candidate);
        }

        /**
         * Errors are only logged. The candidate stays in the map without an answer, so later
         * sightings do not resend the request.
         */
        public final void onOwnershipError(MetaMessageError error) {
            if (!isCurrentState(this)) {
                return;
            }
            logMessage("Network error when checking Shine ownership status: " + FormatUtils.errorMessage(error));
        }

        /**
         * Linear search by serial over availableCandidates, which keeps a late duplicate reply
         * from reporting the same device twice.
         */
        public final boolean isAlreadyAvailable(String serialNumber) {
            for (DeviceCandidate candidate : availableCandidates) {
                if (serialNumber.equals(candidate.shineDevice.getSerialNumber())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getTimeout() {
            // Limit for each scan round, restarted for the single retry in onTimeout.
            return 20000;
        }

        @Override
        public boolean onDisconnect() {
            return false;
        }
    }
}
