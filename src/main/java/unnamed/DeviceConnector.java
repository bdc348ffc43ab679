/*
 * Abstract state machine that brings a Shine device to a connected state before handing control to
 * a subclass's initial state. doStart records the requested DeviceProfile in the session and
 * enters CheckConnectionState, which reuses an already-connected device with the same serial
 * number; otherwise it goes to ConnectingState when a device was built from a cached MAC address,
 * or to ScanningState to find the device by serial. Once connected, connectDevice copies the
 * firmware revision and, with auto-connect on, runs the animation start and stop states before
 * switchToInitialState; with auto-connect off it goes there directly. Each state reports failure
 * through finish with its own code, and all states share the outer session, handler and
 * shineManager.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.evlaria.ble.shine.ShineDevice;
import com.obladex.prometheus.app.PrometheusApplication;
import com.obladex.prometheus.communite.CommunicateMode;
import com.obladex.prometheus.model.Pedometer;

public abstract class DeviceConnector<S extends DeviceConnector.ConnectContext> extends BaseShineProfile<S> {
    public static class ConnectContext extends ShineSessionContext {
        public ConnectContext(CommunicateMode pedometerCommand) {
            super(pedometerCommand);
        }

        /**
         * Start must be called with a DeviceProfile as the first argument; a missing or wrong
         * argument throws, and a valid one becomes the session's device.
         */
        @Override
        public void init(Object... args) {
            super.init(args);
            if ((args.length == 0) || !(args[0] instanceof DeviceProfile)) {
                throw new RuntimeException("Please specify a device using start(Device).");
            }

            setDevice(((DeviceProfile)args[0]));
        }
    }


    /**
     * Asks the manager to connect to the session's ShineDevice and waits up to 50 seconds; a
     * connect callback leads on through connectDevice, a timeout finishes with code 39, and a
     * disconnect or an immediate connect failure finishes with 31.
     */
    public class ConnectingState extends StateHandler {
        @Override
        public boolean onTimeout() {
            DeviceConnector.this.finish(39);
            return true;
        }

        /**
         * True only while the session's retry count is still 0.
         */
        @Override
        public boolean shouldRetry() {
            return ((ConnectContext) DeviceConnector.getPresenterForDisconnect(DeviceConnector.this)).getRetryCount() == 0;
        }

        @Override
        public boolean onEnter() {
            // Posted to the front of the handler's queue, ahead of messages already waiting,
            // instead of running inside onEnter.
            DeviceConnector.getHandlerForConnect(DeviceConnector.this).postAtFrontOfQueue(new Runnable() {
                @Override
                public final void run() {
                    ConnectingState.this.connectToProfile();
                }
            });
            return true;
        }

        @Override
        public boolean onConnected() {
            DeviceConnector.this.connectDevice();
            return true;
        }

        @Override
        public boolean onDisconnected() {
            DeviceConnector.this.finish(31);
            return true;
        }
        /**
         * Relies on the session's ShineDevice having been set by whoever entered this state:
         * onStarted, CheckConnectionState or a ScanningState match. A false return from connect
         * finishes with 31 at once, without waiting for the timeout.
         */
        public final void connectToProfile() {
            ShineDevice shineDevice = ((ConnectContext) DeviceConnector.getPresenterForState(DeviceConnector.this)).getShineDevice();
            DeviceConnector.logFailure(DeviceConnector.this, "Try to connect profile: sn=" + shineDevice.getSerialNumber() + ", mac=" + shineDevice.getAddress());
            if(!DeviceConnector.this.shineManager.connect(shineDevice, DeviceConnector.this.getContext())) {
                DeviceConnector.logStop(DeviceConnector.this, "Connect failed immediately");
                DeviceConnector.this.finish(31);
            }
        }

        @Override
        public int getTimeoutMillis() {
            return 50000;
        }
    }

    /**
     * First state after doStart. onTimeout returns false, so this state does not handle its own
     * timeout.
     */
    public class CheckConnectionState extends StateHandler {
        @Override
        public boolean onTimeout() {
            return false;
        }

        @Override
        public boolean onEnter() {
            DeviceConnector.getHandlerForStart(DeviceConnector.this).postAtFrontOfQueue(new Runnable(){

                @Override
                public void run()
                {
                    CheckConnectionState.this.checkConnection();
                }
            });
            return true;
        }

        @Override
        public boolean onConnected() {
            DeviceConnector.this.connectDevice();
            return true;
        }

        /**
         * A disconnect while checking falls back the same way as a failed check: connect directly
         * with the MAC-built device if there is one, otherwise scan.
         */
        @Override
        public boolean onDisconnected() {
            if (DeviceConnector.this.shineDevice != null)
            {
                ((ConnectContext) DeviceConnector.getPresenterForConnect(DeviceConnector.this)).setShineDevice(DeviceConnector.this.shineDevice);
                DeviceConnector.this.enterState(DeviceConnector.this.new ConnectingState());
            } else {
                DeviceConnector.this.enterState(DeviceConnector.this.new ScanningState());
            }

            return true;
        }

        /**
         * Reuse requires the manager's connected device to carry the same serial as the requested
         * DeviceProfile; a null connected device is compared as the empty string. On a match the
         * session's ShineDevice is set to that device as a side effect.
         */
        public final boolean isDeviceConnected() {
            if (DeviceConnector.this.shineManager.isConnected()) {
                ShineDevice shineDevice;

                DeviceConnector.logReconnect(DeviceConnector.this, "Found connected device");
                shineDevice = DeviceConnector.this.shineManager.getConnectedDevice();
                String sn = shineDevice == null ? "" : shineDevice.getSerialNumber();
                if (((ConnectContext) getPresenterForStop(DeviceConnector.this)).getDevice().getSerialNumber().equals(sn)) {
                    ((ConnectContext) DeviceConnector.getPresenterForCheck(DeviceConnector.this)).setShineDevice(shineDevice);
                    DeviceConnector.logStart(DeviceConnector.this, "Connected device is just what we need, reuse the connection");
                    return true;
                }

                DeviceConnector.logDeviceFound(DeviceConnector.this, "Connected device not match");
            }

            return false;
        }

        /**
         * The result is stored in the session as both the connected flag and the connection-reused
         * flag before branching. On reuse, onDeviceConnected is called here in place of a connect
         * callback.
         */
        public final void checkConnection() {
            boolean connected = isDeviceConnected();
            ((ConnectContext) DeviceConnector.getPresenterForAnimation(DeviceConnector.this)).setConnected(connected);
            ((ConnectContext) DeviceConnector.getPresenterForSync(DeviceConnector.this)).setConnectionReused(connected);
            RemoteLogger.logWarning(((ConnectContext) DeviceConnector.getPresenterForPlay(DeviceConnector.this)).toString(), "checkConnection - isConnected : " + connected);
            if (connected) {
                DeviceConnector.logConnected(DeviceConnector.this, "Already connected, pretend connected by SDK");
                DeviceConnector.this.onDeviceConnected();
            } else if (DeviceConnector.this.shineDevice == null) {
                DeviceConnector.this.enterState(DeviceConnector.this.new ScanningState());
            }
            else {
                DeviceConnector.logTimeout(DeviceConnector.this, "ConnectingState with shineDevice built from mac");
                ((ConnectContext) DeviceConnector.getPresenterForPause(DeviceConnector.this)).setShineDevice(DeviceConnector.this.shineDevice);
                DeviceConnector.this.enterState(DeviceConnector.this.new ConnectingState());
            }
        }
    }

    /**
     * Starts the device animation on entry and waits for the manager's animation-started event; it
     * finishes with code 59 on timeout and 601 on disconnect.
     */
    public class AwaitingAnimationState extends StateHandler {

        /**
         * When the flag is true an explicit stop step follows; when it is false the subclass's
         * initial state is entered at once.
         */
        @Override
        public boolean onAnimationStarted(boolean stopped) {
            if (stopped) {
                DeviceConnector.this.enterState(DeviceConnector.this.new StopAnimationState());
            } else {
                advanceState(DeviceConnector.this);
            }

            return true;
        }

        @Override
        public boolean onTimeout() {
            DeviceConnector.this.finish(59);
            return true;
        }

        @Override
        public boolean onEnter() {
            DeviceConnector.this.shineManager.startAnimation();
            return true;
        }

        @Override
        public boolean onDisconnected() {
            DeviceConnector.this.finish(601);
            return true;
        }
    }

    public class StopAnimationState extends StateHandler {
        /**
         * Any stopped event, whatever its flag, advances to the initial state.
         */
        @Override
        public boolean onAnimationStopped(boolean animated) {
            advanceState(DeviceConnector.this);
            return true;
        }

        @Override
        public boolean onTimeout() {
            DeviceConnector.this.finish(69);

            return true;
        }

        /**
         * If the device profile is enabled, no stop command is sent and a posted runnable raises
         * the stopped event itself. Otherwise the manager is told to stop, and its own stopped
         * event advances the state.
         */
        @Override
        public boolean onEnter() {
            if (((ConnectContext) getPresenterForRetry(DeviceConnector.this)).getDevice().isEnabled()) {
                DeviceConnector.getHandlerForSync(DeviceConnector.this).postAtFrontOfQueue(new Runnable() {
                    @Override
                    public final void run() {
                        DeviceConnector.logInfo(DeviceConnector.this, "Animation will stop by itself");
                        onAnimationStopped(true);
                    }
                });
            } else {
                DeviceConnector.this.shineManager.stopAnimation();
            }

            return true;
        }

        @Override
        public boolean onDisconnected() {
            DeviceConnector.this.finish(601);
            return true;
        }
    }

    /**
     * Scans for up to 15 seconds for a device whose serial matches the requested profile; a
     * timeout finishes with 16, and a scan that cannot start finishes with 15 from a posted
     * runnable.
     */
    public class ScanningState extends StateHandler {
        @Override
        public int getTimeoutMillis() {
            return 15000;
        }

        @Override
        public boolean onTimeout() {
            DeviceConnector.this.finish(16);
            return true;
        }

        @Override
        public boolean shouldRetry() {
            return ((ConnectContext) DeviceConnector.getPresenterForScan(DeviceConnector.this)).getRetryCount() == 0;
        }

        @Override
        public boolean onEnter() {
            DeviceConnector.logConnecting(DeviceConnector.this, "Finding..." + ((ConnectContext) DeviceConnector.getPresenterForFinding(DeviceConnector.this)).getDevice().getSerialNumber());
            if (!DeviceConnector.this.shineManager.startScanning()) {
                DeviceConnector.logScanning(DeviceConnector.this, "Start scanning failed");
                DeviceConnector.getHandlerForFinding(DeviceConnector.this).postAtFrontOfQueue(new Runnable() {
                    @Override
                    public final void run() {
                        DeviceConnector.this.finish(15);
                    }
                });
            }
            return true;
        }

        /**
         * Scanning is stopped whenever this state is left.
         */
        @Override
        public void onExit() {
            DeviceConnector.this.shineManager.stopScanning();
        }

        /**
         * Returns false, leaving disconnect events unhandled in this state.
         */
        @Override
        public boolean onDisconnected() {
            return false;
        }

        /**
         * Devices that are null, have no serial or carry a different serial are skipped but still
         * reported as handled. A match caches its MAC in the "device_cache" preferences under
         * "mac_address" plus serial, the same key the constructor reads, and then moves to
         * ConnectingState.
         */
        @Override
        public boolean onDeviceFound(ShineDevice shineDevice, int rssi) {
            if ((shineDevice != null) && !TextUtils.isEmpty(shineDevice.getSerialNumber()) && shineDevice.getSerialNumber().equals(((ConnectContext) getPresenterForEnd(DeviceConnector.this)).getDevice().getSerialNumber())) {
                logAnimation(DeviceConnector.this, "Device found");
                ((ConnectContext) getPresenterForDevice(DeviceConnector.this)).setShineDevice(shineDevice);
                Preferences.getInstance().putString("device_cache", "mac_address" + shineDevice.getSerialNumber(), shineDevice.getAddress());
                enterState(DeviceConnector.this.new ConnectingState());
            }

            return true;
        }
    }

    /**
     * Looks up the cached MAC for the serial of DeviceManager's connected device, stops other
     * streaming, and initializes the manager and SDK before building shineDevice from that MAC.
     * shineManager must exist before buildShineDevice is called, hence this order. The MAC is null
     * when nothing is cached.
     */
    public DeviceConnector(Context context) {
        super(context);

        String sn = DeviceManager.getInstance().getConnectedDevice().getSerialNumber();
        String mac = Preferences.getInstance().getString("device_cache", "mac_address" + sn, null);
        initPlatform();

        initManager(context);
        initSdk(context);

        shineDevice = this.shineManager.buildShineDevice(mac);
    }

    /**
     * Supplies the state entered once the device is connected and any animation steps are done.
     */
    public abstract StateHandler createInitialState();

    /**
     * Overridable hooks; each one defaults to true.
     */
    public boolean isStreamingEnabled() {
        return true;
    }

    public boolean shouldAutoConnect() {
        return true;
    }

    public boolean shouldPostImmediately() {
        return true;
    }

    /**
     * A connector that is a StreamingInputAction keeps streaming running; every other connector
     * stops all streaming first.
     */
    public final void initPlatform() {
        if (!(this instanceof StreamingInputAction)) {
            StreamingManager.getInstance().stopAllStreaming();
        }
    }

    public final void switchToInitialState() {
        enterState(createInitialState());
    }

    /**
     * Reached from the onConnected callbacks. The device profile's firmware revision is copied
     * into the session before the next state is chosen.
     */
    public void connectDevice() {
        session.setFirmwareRevision(session.getDevice().getFirmwareRevision());

        if (shouldAutoConnect()) {
            enterState(new AwaitingAnimationState());
        } else {
            switchToInitialState();
        }
    }

    /**
     * Goes on only if the base class accepted the connection. It then saves the manager's firmware
     * revision string on the device's Pedometer and, when retry is enabled, requests a firmware
     * check for the model with no result handler.
     */
    @Override
    public boolean onDeviceConnected() {
        if (!super.onDeviceConnected()) {
            return false;
        }

        Pedometer pedometerModel = session.getDevice().getPedometer();
        pedometerModel.setFirmwareRevisionString(shineManager.getFirmwareRevision());
        PedometerRepository.getInstance().savePedometer(pedometerModel);

        if (isRetryEnabled()) {
            final String model = session.getDevice().getDeviceModel();
            logMessage("Start to check firmware for model " + model);
            SyncRequests.INSTANCE.checkFirmware((Handler) null, model);
        }

        return true;
    }

    /**
     * closeProfile runs before any connect attempt; a MAC-built device goes straight to
     * ConnectingState, otherwise scanning begins.
     */
    @Override
    public void onStarted(Object... args) {
        super.onStarted(args);
        closeProfile();

        if (shineDevice != null)
        {
            session.setShineDevice(shineDevice);
            enterState(new ConnectingState());
        } else
        {
            enterState(new ScanningState());
        }
    }

    /**
     * Same argument check as ConnectContext.init; it stores the profile and begins with
     * CheckConnectionState.
     */
    @Override
    public boolean doStart(Object... args) {
        if ((args.length == 0) || !(args[0] instanceof DeviceProfile)) {
            throw new RuntimeException("Please specify a device using start(Device).");
        }

        session.setDevice(((DeviceProfile)args[0]));
        enterState(new CheckConnectionState());
        return true;
    }

    /**
     * The serial is read up front, and the posted runnable uses that copy rather than the session.
     * Streaming starts on the main handler, with its retry count reset to 0, only when streaming
     * is enabled, the device is eligible and immediate posting is on; otherwise nothing is
     * scheduled here. Pending sync tasks are cleared after the base release.
     */
    @Override
    public void releaseSession(int reason) {
        final String serial = session.getDevice().getSerialNumber();
        if (isStreamingEnabled() && StreamingManager.isStreamingEligible(session.getDevice())) {
            if (shouldPostImmediately()) {
                logMessage("Start streaming with no delay");
                PrometheusApplication.getMainHandler().post(new Runnable() {
                    @Override
                    public final void run() {
                        StreamingManager.getInstance().setRetryCount(0);
                        StreamingManager.getInstance().startStreaming(serial, 0);
                    }
                });
            }
        }
        super.releaseSession(reason);
        SyncManager.getInstance().clearTasks();
    }

    /**
     * Static accessors that give the inner state classes the outer handler and session; every
     * getHandlerFor* variant returns the same handler and every getPresenterFor* variant the same
     * session.
     */
    public static Handler getHandlerForConnect(DeviceConnector connector) {
        return connector.handler;
    }

    public static SessionContext getPresenterForConnect(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForDevice(DeviceConnector connector) {
        return connector.session;
    }

    public static Handler getHandlerForFinding(DeviceConnector connector) {
        return connector.handler;
    }

    public static SessionContext getPresenterForFinding(DeviceConnector connector) {
        return connector.session;
    }

    public static Handler getHandlerForStart(DeviceConnector connector) {
        return connector.handler;
    }

    public static Handler getHandlerForSync(DeviceConnector connector) {
        return connector.handler;
    }

    public static SessionContext getPresenterForCheck(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForAnimation(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForDisconnect(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForState(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForEnd(DeviceConnector connector) {
        return connector.session;
    }
    public static SessionContext getPresenterForRetry(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForSync(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForScan(DeviceConnector connector) {
        return connector.session;
    }
    public static SessionContext getPresenterForPlay(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForPause(DeviceConnector connector) {
        return connector.session;
    }

    public static SessionContext getPresenterForStop(DeviceConnector connector) {
        return connector.session;
    }

    /**
     * Every log* helper passes its message unchanged to logMessage; the helper names do not alter
     * the output.
     */
    public static void logConnecting(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logFailure(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logStop(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logScanning(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logTimeout(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logConnected(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logReconnect(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logStart(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logDeviceFound(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    public static void logInfo(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    /**
     * Enters the subclass's initial state through switchToInitialState.
     */
    public static void advanceState(DeviceConnector connector) {
        connector.switchToInitialState();
    }

    public static void logAnimation(DeviceConnector connector, String message) {
        connector.logMessage(message);
    }

    /**
     * Device built from the cached MAC in the constructor; when it is non-null, onStarted and
     * CheckConnectionState connect directly instead of scanning.
     */
    public ShineDevice shineDevice;
}
