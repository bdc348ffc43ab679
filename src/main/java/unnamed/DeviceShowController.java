/*
 * Runs a show-device session as two states. PreparingState is the initial state, and a successful
 * enter hands off to ShowingState. ShowingState ends the session on a result, a delay, a back
 * press or a timeout. Both states end through finish or fail and act through the enclosing
 * connector's shared session, handler and shineManager.
 */
package unnamed;

import android.content.Context;

import com.obladex.prometheus.communite.CommunicateMode;

public class DeviceShowController extends DeviceConnector<DeviceConnector.ConnectContext> {
    public DeviceShowController(Context context) {
        super(context);
    }

    @Override
    public ShineCallback createInitialState() {
        return new PreparingState();
    }

    @Override
    public ConnectContext createSession(Object... args) {
        // Args are ignored, so every session is a ConnectContext in the show-device mode.
        return new ConnectContext(CommunicateMode.SHOW_DEVICE);
    }

    public class ShowingState extends ShineController<DeviceConnector.ConnectContext>.ShineCallbackAdapter {
        public ShowingState() {
            super();
        }

        @Override
        public void onDelayed(int retries) {
            // A delay while showing counts as success.
            DeviceShowController.this.finish(0);
        }

        /**
         * Records failure 69 on the session but ends with code 0, so finish treats the run as
         * success and adds no further failure.
         */
        @Override
        public boolean onTimeout() {
            ((ConnectContext) DeviceShowController.this.session).addFailure(69);
            DeviceShowController.this.finish(0);
            return true;
        }

        @Override
        public boolean onInterrupt() {
            // A self-stopping animation is not stopped. Instead a success result is posted to the
            // handler, so onResult runs after this callback has returned. Otherwise shineManager
            // is asked to stop the animation.
            if (((ConnectContext) DeviceShowController.this.session).getAnimation().isSelfStopping()) {
                DeviceShowController.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        DeviceShowController.this.logMessage("Animation will stop by itself");
                        ShowingState.this.onResult(true);
                    }
                });
            } else {
                DeviceShowController.this.shineManager.stopAnimation();
            }
            return true;
        }

        @Override
        public boolean onBackPressed() {
            DeviceShowController.this.finish(0);
            return true;
        }

        /**
         * true ends the session with success, and false goes to fail with code 61.
         */
        @Override
        public boolean onResult(boolean result) {
            if (result) {
                DeviceShowController.this.finish(0);
            } else {
                fail(61);
            }
            return true;
        }
    }

    public class PreparingState extends ShineController<DeviceConnector.ConnectContext>.ShineCallbackAdapter {
        public PreparingState() {
            super();
        }

        /**
         * A successful enter moves straight to ShowingState through enterState, which restarts the
         * timeout for that state. A failed enter goes to fail with 51.
         */
        @Override
        public boolean onEnter(boolean result) {
            if (result) {
                DeviceShowController.this.enterState(new ShowingState());
            } else {
                fail(51);
            }
            return true;
        }

        /**
         * A timeout while preparing ends with 59 and a back press with 601. finish may retry these
         * if canRetry allows.
         */
        @Override
        public boolean onTimeout() {
            DeviceShowController.this.finish(59);
            return true;
        }

        /**
         * Interrupting while preparing calls shineManager.interrupt rather than stopping an
         * animation.
         */
        @Override
        public boolean onInterrupt() {
            DeviceShowController.this.shineManager.interrupt();
            return true;
        }

        @Override
        public boolean onBackPressed() {
            DeviceShowController.this.finish(601);
            return true;
        }
    }
}
