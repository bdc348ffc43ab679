/*
 * Keeps one connected device streaming its user input events and turns each button event into the
 * action mapped to its gesture. After the base LinkedCommunicator connects, the session moves into
 * StreamingState, which starts the stream, reports the first result to the start listener and
 * re-arms a watchdog timer on every heartbeat. A timeout, a disconnect or a failed start stops the
 * session. On stop, onPostStop drops this communicator from StreamingManager's map and either
 * reports the failure to the start listener or asks StreamingManager to start streaming again.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.link.actor.Actor;
import com.obladex.prometheus.link.enums.ButtonAction;
import com.obladex.prometheus.link.enums.ButtonGesture;
import com.obladex.prometheus.link.model.Button;
import com.obladex.prometheus.service.DeviceCacheManager;
import com.obladex.prometheus.ui.home.tagging.ResultListener;

public class StreamingCommunicator extends LinkedCommunicator<StreamingCommunicator.StreamingSession> {

    public StreamingCommunicator(Context context) {
        super(context);
    }

    @Override
    protected BleState getStateAfterConnected() {
        return new StreamingState();
    }

    @Override
    protected StreamingSession createSession(Object... params) {
        StreamingSession session = new StreamingSession(CommunicateMode.STREAMING);
        // A listener arrives only when exactly two params are passed and the second is a
        // ResultListener; otherwise mStartResult stays null and a later failure goes down the
        // unexpected-stop retry path.
        if (params.length == 2 && params[1] instanceof ResultListener) {
            session.mStartResult = (ResultListener) params[1];
        }
        return session;
    }

    @Override
    protected boolean shouldPlayAnimationAfterConnected() {
        return false;
    }

    @Override
    protected boolean isConflictingWithStreaming() {
        return false;
    }

    /**
     * Runs when the session ends for any reason. The scan is stopped and this device's entry is
     * dropped first, so the startStreaming posted below finds no busy communicator and creates a
     * new one.
     */
    @Override
    protected void onPostStop(int errorCode) {
        mBleAdapter.stopScanning();
        final String serial = mCurrentSession.getDevice().getSerialNumber();
        // Only this device's entry is removed; other devices keep theirs.
        StreamingManager.getInstance().clearCommunicator(serial);

        // error code 2: stopped on purpose, no retry
        if (errorCode != 2 && StreamingManager.needStartStreaming(mCurrentSession.getDevice())) {
            // A non-null listener means the stream never reported a successful start, because
            // success clears it; the listener's onFailed then schedules an alarm-based retry in
            // StreamingManager.
            if (mCurrentSession.mStartResult != null) {
                log("Start streaming failed - conduct retry");
                mCurrentSession.mStartResult.onFailed();

            } else {
                // The counter lives in the singleton, so it survives this communicator. Starting
                // at 0, three unexpected stops repost a start and raise it to 1, 2 and 3; the
                // fourth finds 3, which is not below DELAY_MAX, so it resets the counter to 0 and
                // gives up.
                int countRetry = StreamingManager.getInstance().getCountRetry();
                log("unexpected error consider to retry, countRetry : " + countRetry);
                if (countRetry < StreamingManager.DELAY_MAX) {
                    StreamingManager.getInstance().setCountRetry(++countRetry);
                    PrometheusApplication.getUiHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            StreamingManager.getInstance().startStreaming(serial, StreamingManager.DELAY_NONE);
                        }
                    });
                } else {
                    StreamingManager.getInstance().setCountRetry(0);
                    log("user needs to do other linked-action to start streaming then");
                }
            }
        } else {
            log("User cancel for another linked-action");
        }

        // Called last so the base class finishes its own teardown after the retry decision has
        // read the session.
        super.onPostStop(errorCode);
    }

    /**
     * Session data for one streaming run: the optional start listener and a flag that is true only
     * while StreamingState is the current state.
     */
    static class StreamingSession extends LinkedSession {

        private ResultListener mStartResult;
        private boolean isStreaming;

        public StreamingSession(CommunicateMode communicateMode) {
            super(communicateMode);
        }
    }

    /**
     * Active state while the device streams; every handler returns true, so no event falls through
     * to other handling.
     */
    class StreamingState extends BleState {

        @Override
        public boolean onEnter() {
            log("Start streaming user input events");
            mCurrentSession.isStreaming = true;
            mBleAdapter.startStreamingUserInputEvents();
            return true;
        }

        @Override
        public void onExit() {
            super.onExit();
            // The adapter is interrupted only if it still reports streaming, so leaving the state
            // after the stream has already ended sends no extra interrupt.
            if (mBleAdapter.isStreaming()) {
                mBleAdapter.interruptCurrentAction();
            }
            mCurrentSession.isStreaming = false;
        }

        @Override
        public boolean isInterruptable() {
            return true;
        }

        @Override
        public int getTimeout() {
            // Limit on the wait for the start result; once the start succeeds it is replaced by
            // the longer windows set below.
            return 10000;
        }

        /**
         * A failed start stops the session, which leads into onPostStop with the listener still
         * set. On success the listener fires once and is cleared.
         */
        @Override
        public boolean handleOnStartStreamingCompleted(boolean success) {
            if (!success) {
                stop(401);
            } else {
                if (mCurrentSession.mStartResult != null) {
                    mCurrentSession.mStartResult.onSuccess();
                    mCurrentSession.mStartResult = null;
                }
                // Devices that are none of command, phase or mini get a 15 s watchdog; the other
                // types get 6 minutes (360000 ms).
                if(!mCurrentSession.getDevice().getPedometer().isCommand() && !mCurrentSession.getDevice().getPedometer().isPhaseDevice() && !mCurrentSession.getDevice().getPedometer().isMini()) {
                    restartTimer(15000);
                } else {
                    restartTimer(360000);
                }
            }
            return true;
        }

        @Override
        public boolean handleOnStopStreamingCompleted(boolean success) {
            return true;
        }

        @Override
        public boolean handleOnHeartbeatReceived() {
            // Each heartbeat restarts the same window, so the timer expires only when the device
            // stays silent for a full 15 s or 6 minutes.
            if(!mCurrentSession.getDevice().getPedometer().isCommand() && !mCurrentSession.getDevice().getPedometer().isPhaseDevice() && !mCurrentSession.getDevice().getPedometer().isMini()) {
                restartTimer(15000);
            } else {
                restartTimer(360000);
            }
            return true;
        }

        @Override
        public boolean handleOnButtonEvent(final int event) {
            log("User input received: event=" + event);

            // The device model gets the first chance at the event; only events it does not take
            // are mapped to an action.
            boolean isTaken = mCurrentSession.getDevice().handleStreamingUserEvent(mBleAdapter, event);
            if (!isTaken) {
                log("Dispatch the event");
                Button button = DeviceCacheManager.getInstance().getButton(mCurrentSession.getDevice().getSerialNumber());
                // A gesture id of 0 means the event matched no gesture.
                int gestureId = ButtonGesture.matchGesture(event);
                if (gestureId != 0) {
                    Button.MappingData mappingData = button.findMappingByGesture(gestureId);
                    if (mappingData != null) {
                        int action = mappingData.getAction();
                        String extraInfo = mappingData.getExtraInfo();
                        log("action: " + action + ", extraInfo: " + extraInfo);
                        Actor actor = ButtonAction.getActionActor(action);
                        // The actor reports back through the listener; only a successful action
                        // plays the confirmation animation for the same event.
                        actor.act(getContext(), gestureId, extraInfo, new ResultListener() {
                            @Override
                            public void onSuccess() {
                                log("Dispatched");
                                playSuccessButtonAnimation(event);
                            }

                            @Override
                            public void onFailed() {
                                log("Dispatch failed");
                            }
                        });
                    } else {
                        log("No mappped action of this gesture event");
                    }
                } else {
                    log("No gesture to match the event");
                }
            } else {
                log("Event handled by device");
            }
            return true;
        }

        @Override
        public boolean handleOnPlayButtonAnimationCompleted(boolean success) {
            return true;
        }

        /**
         * A timeout and a disconnect stop with the same code, so onPostStop treats them alike and
         * may retry.
         */
        @Override
        public boolean handleTimeout() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        private void playSuccessButtonAnimation(int eventType) {
            // Animation for the event that triggered the action, with a fixed argument of 1.
            mBleAdapter.startButtonAnimation(eventType, (short) 1);
        }
    }
}
