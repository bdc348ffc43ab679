/*
 * Writes a button configuration to a connected device as a chain of BLE states that runs after the
 * connection is made. The chain first unmaps all events, then sets a flash button mode if the
 * device's button config reports real mode, then sends the button's gesture mappings one request
 * at a time. If any mapping carries an HID action, the chain then checks for an HID connection and
 * starts one if needed. Each state issues one adapter request on entry and reacts to the matching
 * adapter callback. It either moves on with gotoState or ends the session with stop and a code,
 * where every success path ends with stop(0).
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;
import android.text.TextUtils;

import com.evlaria.ble.setting.flashlink.FlashButtonMode;
import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.common.utils.MLog;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.device.Device;
import com.obladex.prometheus.device.DeviceIdentifyUtils;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.model.Button;

import java.util.LinkedList;
import java.util.List;

public class SetButtonMappingsCommunicator extends LinkedCommunicator<SetButtonMappingsCommunicator.SetButtonMappingsSession> {
    private final static String TAG = SetButtonMappingsCommunicator.class.getSimpleName();

    public SetButtonMappingsCommunicator(Context context) {
        super(context);
    }

    @Override
    protected SetButtonMappingsSession createSession(Object... params) {
        // Callers must pass the Device first and the Button second; any other order fails the
        // casts with ClassCastException, and fewer than two params throws
        // ArrayIndexOutOfBoundsException.
        return new SetButtonMappingsSession(CommunicateMode.SET_LINK_BUTTON_MODE, (Device) params[0], (Button) params[1]);
    }

    @Override
    protected BleState getStateAfterConnected() {
        // Clearing every existing event mapping comes first, so the mappings written later start
        // from an empty table.
        return new UnMappingAllEventsState();
    }

    static class SetButtonMappingsSession extends LinkedSession {
        Device device;
        Button button;

        public SetButtonMappingsSession(CommunicateMode communicateMode, Device device, Button button) {
            super(communicateMode);
            this.device = device;
            this.button = button;
        }
    }

    private class UnMappingAllEventsState extends BleState {

        @Override
        public boolean onEnter() {
            mBleAdapter.unmapAllEvents();
            return true;
        }

        @Override
        public boolean handleOnUnmapAllEventsCompleted(boolean success) {
            // Only a successful unmap moves on to the mode step; a failure ends the session with
            // 441 and nothing more is written.
            if (success)
                gotoState(new SetBottomButtonMode());
            else
                stop(441);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(451);
            return true;
        }
    }

    private class SetBottomButtonMode extends BleState {

        @Override
        public boolean onEnter() {
            // The work is posted to the handler rather than run inline, so any gotoState it
            // triggers runs after onEnter has returned and this state is fully entered.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSetButtonModeIfSupported();
                }
            });
            return true;
        }

        private void startSetButtonModeIfSupported() {
            // Only devices whose button config reports real mode get a mode command; the others
            // skip straight to the mapping state without waiting for any callback.
            if (mCurrentSession.getDevice().getButtonConfig().isRealMode()) {
                FlashButtonMode flashButtonMode = getFlashButtonMode(mCurrentSession.button.getMode());
                mBleAdapter.setFlashButtonMode(flashButtonMode);
                log("Start set mode: " + flashButtonMode);
            } else {
                log("No real mode, just use mappings");
                goToNextState();
            }
        }

        /**
         * Maps the button's mode number onto a FlashButtonMode. For example, 2 gives CUSTOM_MODE
         * and 5 gives TRACKER, while any unlisted value such as 4 keeps the TRACKER default, so
         * case 5 yields the same result as the default.
         */
        private FlashButtonMode getFlashButtonMode(int buttonMode) {
            FlashButtonMode flashButtonMode = FlashButtonMode.TRACKER;
            switch (buttonMode) {
                case 1:
                case 2:
                case 3:
                case 100:
                    flashButtonMode = FlashButtonMode.CUSTOM_MODE;
                    break;
                case 5:
                    flashButtonMode = FlashButtonMode.TRACKER;
                    break;
            }

            return flashButtonMode;
        }

        @Override
        public boolean handleOnSetFlashButtonModeCompleted(boolean success) {
            if (success) {
                goToNextState();
            } else {
                stop(431);
            }
            return true;
        }

        private void goToNextState() {
            gotoState(new SetBottomButtonMappings());
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(439);
            return true;
        }
    }


    /**
     * Sends mappings one per round trip: each send waits for handleOnSetButtonMappings, whose
     * success pulls the next entry, until the queue runs dry.
     */
    private class SetBottomButtonMappings extends BleState {
        /**
         * mMappings is drained by poll. needStartingHID latches to true once any polled mapping
         * has an HID action and is never reset within this state.
         */
        private LinkedList<Button.MappingData> mMappings = new LinkedList<Button.MappingData>();
        private boolean needStartingHID;

        @Override
        public boolean onEnter() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    startSetMappingIfExist();
                }
            });
            return true;
        }

        private void startSetMappingIfExist() {
            Button.MappingContainer mappings = mCurrentSession.button.getMappings();
            // A null container or an empty list ends the session at once with code 0, without any
            // HID check.
            if (mappings == null || mappings.getData().size() == 0) {
                log("mapping is none - stop with success");
                handleOnSetButtonMappingWithoutHID();
                return;
            }

            mMappings.addAll(mappings.getData());
            Device device = mCurrentSession.getDevice();
            String serialNumber = device.getSerialNumber();
            // For these serial families the first mapping is dropped before sending, so three
            // mappings send two. A one-entry list becomes empty, and the first setButtonMapping
            // call goes straight to the finish branch.
            if (DeviceIdentifyUtils.isRay(serialNumber) || DeviceIdentifyUtils.isShine2(serialNumber) || DeviceIdentifyUtils.isFlare(serialNumber)) {
                mMappings.remove(0);
            }
            setButtonMapping();
        }

        private void setButtonMapping() {
            // poll returns null once the queue is empty, and that null is the only path to the
            // finish branch below.
            final Button.MappingData mapping = mMappings.poll();
            if (mapping != null) {
                log("Mapping: gesture " + mapping.getGesture() + " action " + mapping.getAction());

                // The HID flag is set before the send-or-skip decision, so an HID action still
                // counts even if the entry is later skipped.
                if (ButtonAction.isHidAction(mapping.getAction()))
                    needStartingHID = true;

                Device device = mCurrentSession.getDevice();
                // With no device, the method returns without sending, scheduling the next entry or
                // changing state.
                if (device == null) {
                    MLog.d(TAG, "Device is null");
                    return;
                }
                // Because && binds tighter than ||, a Command device sends every mapping here,
                // while a Mini device takes this branch only for streaming actions.
                if (DeviceIdentifyUtils.isCommand(device.getSerialNumber()) || DeviceIdentifyUtils.isMini(device.getSerialNumber()) && ButtonAction.isStreamingAction(mapping.getAction())) {  // streaming mode for Command need set mapping
                    log("streaming for command device - serial : " + device.getSerialNumber());
                    mBleAdapter.setCustomMode(mapping, mCurrentSession.getDevice()
                            .getOverrideSdkEventNumber(mapping.getGesture()), mCurrentSession.getDevice().getButtonConfig().useTapInsteadOfPress());
                    return;
                }

                // For the remaining cases, a streaming action or a gesture of 0 is not sent to the
                // device.
                boolean isStreamingDevice = ButtonAction.isStreamingAction(mapping.getAction()) || mapping.getGesture() == 0;
                // Don't send set mapping request if action is streaming or gesture is none
                if (!isStreamingDevice) {
                    log("Start set mapping via SDK - serial : " + device.getSerialNumber());
                    mBleAdapter.setCustomMode(mapping, mCurrentSession.getDevice()
                            .getOverrideSdkEventNumber(mapping.getGesture()), mCurrentSession.getDevice().getButtonConfig().useTapInsteadOfPress());
                } else { // if it's live streaming action, skip it.
                    log("Streaming action, skip - serial : " + device.getSerialNumber());
                    // A skipped entry produces no adapter callback, so the loop keeps itself going
                    // by posting the next step at the front of the handler queue, ahead of other
                    // pending messages.
                    mHandler.postAtFrontOfQueue(new Runnable() {
                        @Override
                        public void run() {
                            setButtonMapping();
                        }
                    });
                }
            } else {
                // The queue is empty: if any HID action was seen, the HID check follows; otherwise
                // the session ends with 0.
                if (needStartingHID)
                    startCheckHidConnection();
                else
                    handleOnSetButtonMappingWithoutHID();
            }
        }

        @Override
        public int getTimeout() {
            // This state spans one round trip per mapping, so its timeout is raised to
            // Integer.MAX_VALUE instead of the per-state default.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean handleOnSetButtonMappings(boolean success) {
            // Each success sends the next queued mapping; a failure stops with 471 and drops the
            // entries still queued.
            if (success)
                setButtonMapping();
            else
                stop(471);
            return true;
        }

        private void startCheckHidConnection() {
            gotoState(new GetHidConnectionState());
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            return false;
        }

        @Override
        public boolean handleOnSetButtonMappingWithoutHID() {
            log("stop without starting HID");
            stop(0);
            return true;
        }

    }

    /**
     * Asks the adapter for the devices currently connected over HID and compares them against the
     * session device by serial number.
     */
    private class GetHidConnectionState extends BleState {
        @Override
        public boolean onEnter() {
            mBleAdapter.getHidConnectedDevices();
            return true;
        }

        @Override
        public boolean handleOnRetrieveConnectedDevices(List<ShineDevice> devices) {
            for (ShineDevice device : devices) {
                // Null entries and empty serials are skipped. A serial match means HID is already
                // up, so the session ends with success and no new connection is attempted.
                if (device != null && !TextUtils.isEmpty(device.getSerialNumber()) && device.getSerialNumber().equals(mCurrentSession.device.getSerialNumber())) {
                    // already HID -- stop with success
                    stop(0);
                    return true;
                }
            }
            // not HID yet -- start HID connection
            gotoState(new StartHidConnectionState());

            return true;
        }

        @Override
        public boolean handleTimeout() {
            // Both a timeout and a disconnect end this optional step with code 0, so the mappings
            // already written still count as a success.
            log("handleOnDeviceDisconnected - Get HID Connection failed - treat successfully");
            stop(0);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            log("handleOnDeviceDisconnected - Get HID Connection failed - treat successfully");
            stop(0);
            return true;
        }

    }

    private class StartHidConnectionState extends BleState {

        @Override
        public boolean onEnter() {
            // The connection is started for the session's SDK device, and its result arrives
            // through handleOnHidConnectionStateChanged.
            mBleAdapter.startHidConnection(mCurrentSession.getSdkDevice());
            return true;
        }

        @Override
        public boolean handleTimeout() {
            MLog.d(TAG, "Set HID Connection failed on handle time out - treat successfully");
            stop(0);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            MLog.d(TAG, "Set HID Connection failed on handleOnDeviceDisconnected - treat successfully");
            stop(0);
            return true;
        }

        @Override
        public boolean handleOnHidConnectionStateChanged(ShineDevice device, int connectionState) {
            // Events for other serials are ignored but still return true. As the logs name them,
            // states 0 and 2 end the session with 0, states 1 and 3 keep waiting, and other values
            // are ignored.
            if (device.getSerialNumber().equals(mCurrentSession.getDevice().getSerialNumber())) {
                switch (connectionState) {
                    case 0:
                        MLog.d(TAG, "hid disconnected");
                        stop(0);
                        break;
                    case 1:
                        MLog.d(TAG, "hid connecting");
                        break;
                    case 2:
                        MLog.d(TAG, "hid connected");
                        stop(0);
                        break;
                    case 3:
                        MLog.d(TAG, "hid disconnecting");
                        break;
                }
            }
            return true;
        }
    }
}
