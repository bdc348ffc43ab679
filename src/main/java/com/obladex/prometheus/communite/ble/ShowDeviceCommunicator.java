/*
 * Makes a device show itself by playing its animation and then stopping it. The first state plays
 * the animation and retries on failure. The second state stops it, either by faking its own
 * completion when the device stops the animation by itself, or by sending an explicit stop. Once
 * the animation has played, the stopping state ends the session with 0 on every path, including
 * fatal errors, disconnects and timeouts.
 */
package com.obladex.prometheus.communite.ble;

import android.content.Context;

import com.obladex.prometheus.communite.CommunicateMode;

public class ShowDeviceCommunicator extends LinkedCommunicator<LinkedCommunicator.LinkedSession> {
    public ShowDeviceCommunicator(Context context) {
        super(context);
    }

    @Override
    protected LinkedCommunicator.LinkedSession createSession(Object... params) {
        // The params are ignored, and a plain LinkedSession in SHOW_DEVICE mode is enough.
        return new LinkedCommunicator.LinkedSession(CommunicateMode.SHOW_DEVICE);
    }

    @Override
    protected BleState getStateAfterConnected() {
        return new PlayingAnimationState();
    }

    class PlayingAnimationState extends TwoShotState {
        @Override
        public boolean onEnter() {
            mBleAdapter.playAnimation();
            return true;
        }

        @Override
        public boolean handleOnPlayAnimationCompleted(boolean result) {
            if(result) {
                // The stop is attempted only after the play has been acknowledged.
                gotoState(new StoppingAnimationState());
            } else {
                retryOrFatal(51);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            stop(601);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            stop(59);
            return true;
        }
    }

    class StoppingAnimationState extends TwoShotState {
        @Override
        public boolean onEnter() {
            // Devices whose animation ends by itself get no stop command; a successful completion
            // is posted instead, so the same handler ends the session.
            if (mCurrentSession.getDevice().canAnimationAutoStop()) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        log("Animation will stop by itself");
                        handleOnStopAnimationCompleted(true);
                    }
                });
            } else {
                mBleAdapter.stopAnimation();
            }
            return true;
        }

        /**
         * A failed stop is not treated as an error: after retries run out the session still ends
         * with 0.
         */
        @Override
        protected void onFatal(int error) {
            stop(0);
        }

        @Override
        public boolean handleOnStopAnimationCompleted(boolean result) {
            if (result) {
                stop(0);
            } else {
                retryOrFatal(61);
            }
            return true;
        }

        @Override
        public boolean handleOnDeviceDisconnected() {
            // A disconnect while stopping still counts as success, since the animation has already
            // been shown.
            stop(0);
            return true;
        }

        @Override
        public boolean handleTimeout() {
            // A timeout records code 69 on the session as a failure but still ends the session
            // with 0.
            mCurrentSession.addFailureCode(69);
            stop(0);
            return true;
        }
    }
}
