/*
 * Drives one Bluetooth LE device through a connect handshake, then through command tasks, then
 * teardown, recording steps and stray callbacks in a SessionLog. subscribeState starts a GATT
 * connect, and bluetoothCallback walks the handshake: link up, service discovery, notification
 * subscribe, serial, model and firmware reads, and a dummy file list request whose response calls
 * onConnected. While CONNECTED with no requestType, the public commands build a task, mostly from
 * a factory, and pass it to startPhase. phaseListener sends the task's requests and clears
 * requestType when it succeeds or fails. Most state changes run under connection.lock, and
 * timeouts, retries and delayed reconnects are TimerTasks on syncTimer and profileTimer.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evlaria.ble.shine.ShineDevice;
import com.evlaria.ble.shine.ShineProperty;

import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps a state machine (state, requestType, streaming, connectRequested) and reads it from
 * Bluetooth callbacks, timer threads and the main-looper handler. Callers change it only through
 * the public methods, which synchronize on connection.lock.
 */
public final class ShineProfile {
    /**
     * Its lock object is the monitor for nearly every method and callback in this class. Code that
     * reads or changes state, phase or the log fields from a new entry point should hold it too.
     */
    public BleConnection connection;
    /**
     * The task last given to startPhase. Listener callbacks compare the reporting task to it with
     * equals. They act only on a match; otherwise they record an expectedPhase/actualPhase event.
     */
    public OtaTaskBase phase;
    /**
     * Written under the lock but read from TimerTask threads and listener methods that take no
     * lock, so volatile makes each write visible to them.
     */
    public volatile State state;
    /**
     * Receives button animation results in completeAnimation; buttonAnimation replaces it through
     * setCallback before each request.
     */
    public RequestCallback callback;
    /**
     * Only onReadRemoteRssi uses it; while it is null, RSSI results are dropped before even being
     * logged.
     */
    public RequestCallback syncCallback;
    /**
     * Stored by subscribeState only when the connect call starts. onConnected, close and
     * finishClose call it with no null check, so it must be set before any of them runs.
     */
    public StateListener stateListener;

    /**
     * Each factory gets phaseListener, so every task it builds sends its requests and reports its
     * outcome through this profile.
     */
    public AlarmTaskFactory alarmPhases;
    public SettingsTaskFactory settingsPhases;
    public EventTaskFactory eventPhases;
    public HandTaskFactory handPhases;

    /**
     * Records handshake mode, step and last GATT status during CONNECTING; its progress value goes
     * to getHandshakeProgress and StateListenerV2.
     */
    public HandshakeTracker handshake;

    /**
     * Together with transferStatus, written by onPackageTransferred during OTA, zeroed by
     * onChunkReady before each chunk, and written into syncLog by the OTA onStateChanged callback.
     */
    public int transferredSize;
    public int transferStatus;
    /**
     * Attempt id: bumped on every connect or reconnect call and captured by each TimeoutTask, so a
     * timeout from an earlier attempt finds a different value and does nothing.
     */
    public int connectAttempts = 0;
    /**
     * Set to 5 when subscribeState starts a connect, and lowered by one each time reconnect starts
     * a connect; finishClose schedules another reconnect only while it is above zero.
     */
    public int connectRetriesLeft;
    /**
     * Session log for this device. It collects AsyncLog and EventLog entries, and releaseDataStore
     * submits it to the uploader and clears it.
     */
    public SessionLog dataStore;
    /**
     * Bound to the main looper, so the delayed disconnect posted after a failed serial read runs
     * on the main thread, not on a timer thread.
     */
    public Handler handler;

    /**
     * Runs connect timeouts (15 s), service discovery (500 ms), the disconnect fallback (500 ms)
     * and delayed reconnects (3 s). recreateSyncTimer cancels all of them at once.
     */
    public Timer syncTimer = new Timer("Connect4Sync");
    /**
     * Runs the 41 s connect-request window and the 250 ms request retries; it is never replaced,
     * so these survive recreateSyncTimer.
     */
    public Timer profileTimer = new Timer("ShineProfileTimer");

    public String firmwareVersion;
    public String modelNumber;

    /**
     * Null means no command is active. STREAM_USER_INPUT_EVENTS and SYNC count as streaming, and
     * any other value as a running phase. onFailed and onSucceeded set it back to null.
     */
    public volatile TaskType requestType = null;
    /**
     * Set by buttonAnimation and consumed by completeAnimation when the write result arrives; each
     * handled case clears it again.
     */
    public volatile TaskType pendingAnimation = null;

    // true: user input events are being streamed, the state stays CONNECTED meanwhile
    // false: no user input events are being streamed
    public volatile boolean streaming = false;

    /**
     * Indicates that a connect() attempt is in progress
     */
    public boolean connectRequested = false;

    /**
     * Holds the latest 41 s connect-request task, so a new subscribeState can cancel the old one
     * before scheduling its own.
     */
    private TimerTask connectRequestTimeoutTask;

    /**
     * SYNC counts as streaming here too. With isPhaseRunning, this splits every CONNECTED state
     * that has a non-null requestType, so exactly one of them is true in that case.
     */
    public final boolean isStreamingState() {
        return State.CONNECTED == this.state &&
                (TaskType.STREAM_USER_INPUT_EVENTS == this.requestType || TaskType.SYNC == this.requestType);
    }

    /**
     * Check is profile in OTA state
     *
     * @return true if the device is in OTA
     */
    public final boolean isOtaState() {
        // startPhase moves the state to OTA when an OTA task starts, and onFailed or onSucceeded
        // move it back to CONNECTED.
        return State.OTA == this.state;
    }

    /**
     * Create a profile instance to control the device over Bluetooth
     *
     * @param context Android context
     * @param device  device to control
     */
    public ShineProfile(Context context, ShineDevice device) {
        // Must run before registerStateReceiver below, which gets its Context from
        // ContextProvider.get().
        ContextProvider.init(context);

        SessionLogUploader.getInstance().init();

        // The log is keyed by the serial number known when the profile is built; later steps only
        // start, stop, submit and clear this same object.
        this.dataStore = new SessionLog(device.getSerialNumber());

        this.connection = new BleConnection(context, device);
        // The connection writes into the same session log, so its entries and the profile's share
        // one session.
        this.connection.setSessionLog(this.dataStore);

        // state starts as null, so setState's change check lets this first write through and sets
        // IDLE.
        setState(State.IDLE);
        handler = new Handler(Looper.getMainLooper());

        this.alarmPhases = new AlarmTaskFactory(this.phaseListener);
        this.settingsPhases = new SettingsTaskFactory(this.phaseListener);
        this.eventPhases = new EventTaskFactory(this.phaseListener);
        // The auxiliary factory gets the listener, but this profile keeps no reference to it.
        new AuxiliaryTaskFactory(this.phaseListener);
        this.handPhases = new HandTaskFactory(this.phaseListener);

        // Registered once here; close unregisters it, and subscribeState unregisters and registers
        // again before each connect.
        this.registerStateReceiver();

        this.handshake = new HandshakeTracker();
    }

    /**
     * @return current state of the profile
     */
    public State getState() {
        return state;
    }

    /**
     * Interrupts the current task
     *
     * @return Returns false if there is a problem interrupting the current task
     */
    public boolean interrupt() {
        // A stop is sent only if the profile is streaming, or busy with a non-null phase. For
        // example, CONNECTED with streaming true passes even when requestType is null. IDLE with
        // no task only logs an "interrupt" event and returns false.
        synchronized (this.connection.lock) {
            if (!this.isStreaming() && (!this.isBusy() || this.phase == null)) {
                this.sendEvent("interrupt");
                return false;
            }

            AsyncLog asyncLog = this.createLogIfNotEmpty("interrupt");
            if (asyncLog == null) {
                return false;
            }

            asyncLog.requestInfo = new AsyncLog.RequestInfo(null);
            // Stopping the task does not clear requestType. That happens only if the task later
            // reports through onFailed or onSucceeded, which null it and set CONNECTED.
            this.phase.stop();
            asyncLog.sendResult = new AsyncLog.SendResult(0);
            // Cleared after the stop, so isStreaming turns false at once even before the task
            // reports back.
            this.streaming = false;
        }
        return true;
    }

    /**
     * @return handshake phase progress
     */
    public int getHandshakeProgress() {
        return this.handshake.getProgress();
    }

    /**
     * @return true if the ShineProfile instance is currently carrying out another command
     */
    public boolean isBusy() {
        // In OTA only isOtaState can be true, since the other two checks require CONNECTED. So an
        // OTA task keeps the profile busy through its own state, not through requestType.
        return this.isPhaseRunning() || this.isOtaState() || this.isStreamingState();
    }

    public boolean isConnectedOrOta()
    {
        // Used where OTA should be treated as still linked: RSSI reporting and the second gate in
        // getDeviceFamily.
        return (State.CONNECTED == this.state) || (State.OTA == this.state);
    }

    public boolean isReadyForCommand() {
        // The gate for almost every command. It refuses while connecting, during OTA, and while
        // any task or stream holds requestType; buttonAnimation also accepts a streaming profile.
        return (this.state == State.CONNECTED) && (this.requestType == null);
    }

    /**
     * Check is profile streaming user input events
     *
     * @return true if the device is streaming data
     */
    public boolean isStreaming() {
        // The flag alone is not enough: once the state leaves CONNECTED, for example after a
        // disconnect, this reports false even if the flag was never cleared.
        return (this.state == State.CONNECTED) && this.streaming;
    }

    // interrupt current command if needed
    public final void interruptIfBusy() {
        if (!this.isBusy()) {
            return;
        }
        // interrupt's boolean result is dropped; callers such as close and disconnect go on
        // tearing down whether the stop happened or not.
        this.interrupt();
    }

    /**
     * Stream and sync types are left out, so a stream that is running is not treated as a phase
     * here.
     */
    public final boolean isPhaseRunning() {
        return (this.state == State.CONNECTED) && (this.requestType != null) &&
                (TaskType.STREAM_USER_INPUT_EVENTS != this.requestType) &&
                (TaskType.SYNC != this.requestType);
    }

    /**
     * Called first by closeByUser, before any state check, so the session is stopped, submitted
     * and cleared even when the close itself then returns early.
     */
    public void resetConnection() {
        if (this.dataStore.isStarted()) {
            this.dataStore.stop();
        }

        this.releaseDataStore();
    }

    /**
     * The profile field takes each new value, but the session log keeps the first one it got:
     * "1.0" then "1.1" leaves firmwareVersion "1.1" and the log at "1.0".
     */
    public final void setFirmwareVersion(String version) {
        this.firmwareVersion = version;

        if (this.dataStore.getFirmwareVersion() == null) {
            this.dataStore.setFirmwareVersion(version);
        }
    }

    /**
     * Same rule as setFirmwareVersion: the field is overwritten, and the session log's model
     * number is set only while it is still null.
     */
    public final void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;

        if (this.dataStore.getModelNumber() == null) {
            this.dataStore.setModelNumber(modelNumber);
        }
    }

    /**
     * Stores the serial number on the device if it differs from the known one.
     *
     * @param name serial number read from the device
     */
    public final void renameDevice(String name) {
        // Reads the connection's device directly, not the profile's getDevice, so no getDevice log
        // entry is written here.
        ShineDevice device = this.connection.getDevice();
        // Only a non-null serial that differs from the stored one updates the device and refreshes
        // DeviceCache; a null or equal serial does nothing.
        if (name != null && device != null && !name.equals(device.getSerialNumber())) {
            device.a(name);
            DeviceCache.update();
        }
    }

    /**
     * Closes the connection and notifies the state listener
     */
    public final void close() {

        // A second close, or a close before any connect, is a no-op. DISCONNECTED and
        // DISCONNECTING still go through, which is how the disconnect callback and the disconnect
        // fallback end here.
        if (this.state == State.IDLE || this.state == State.CLOSED) {
            return;
        }

        AsyncLog asyncLog = this.createLog("close");
        asyncLog.requestInfo = new AsyncLog.RequestInfo(null);
        // The running task or stream is stopped before the connection is closed, and the state
        // then becomes CLOSED before the listener hears of it.
        interruptIfBusy();
        this.connection.close();
        this.setState(State.CLOSED);
        asyncLog.sendResult = new AsyncLog.SendResult(0);

        if (this.dataStore.isStarted()) {
            this.dataStore.stop();
        }

        this.releaseDataStore();
        // After this, Bluetooth-off broadcasts no longer reach the profile until subscribeState
        // registers the receiver again.
        this.unregisterStateReceiver();

        // The listener is notified last, after the session log was submitted and cleared, so a
        // listener that reconnects starts a fresh session.
        this.stateListener.onStateChanged(this, State.CLOSED);
    }

    /**
     * Starts disconnecting; if no disconnect event arrives within 500 ms the connection is finished locally.
     */
    public final void disconnect() {
        // Only a profile that has left IDLE and is not CLOSED is disconnected; in those two states
        // the call only records a "disconnect" event.
        synchronized (this.connection.lock) {
            if (this.state != State.IDLE && this.state != State.CLOSED) {
                this.connectLog = this.createLog("disconnect");
                this.connectLog.requestInfo = new AsyncLog.RequestInfo(null);
                // Only CONNECTED interrupts a task; from OTA or CONNECTING the state goes straight
                // to DISCONNECTING.
                if (this.state == State.CONNECTED) {
                    interruptIfBusy();
                }
                // With DISCONNECTING set, onConnectionStateChange writes the reply into connectLog
                // instead of an event, and onHandshaking and the read callbacks stop the
                // handshake.
                this.setState(State.DISCONNECTING);
                this.connection.disconnect();
                this.connectLog.sendResult = new AsyncLog.SendResult(0);

                // Fallback if no disconnect callback arrives: after 500 ms, a state other than
                // CLOSED or DISCONNECTED is forced to DISCONNECTED. It then takes the same branch
                // as the callback, finishClose while a connect is requested and close otherwise.
                TimerTask disconnectTimeoutTask = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread without connection.lock; the finishClose it may
                        // call takes the lock itself, but close does not.
                        if (ShineProfile.this.state != State.CLOSED) {
                            State current = ShineProfile.this.state;
                            State disconnected = State.DISCONNECTED;
                            if (current != disconnected) {
                                ShineProfile.this.setState(disconnected);
                                if (connectRequested) {
                                    finishClose();
                                } else {
                                    close();
                                }
                            }
                        }
                    }
                };
                // On syncTimer, so a recreateSyncTimer within the 500 ms cancels this fallback.
                this.syncTimer.schedule(disconnectTimeoutTask, 500);
                return;
            }
            this.sendEvent("disconnect");
        }
    }

    /**
     * Try to reconnect with the device while connection retries are left
     *
     * @return true if it actually tries to reconnect
     */
    public final boolean reconnect() {
        // Refuses once retries are used up, or once connectRequested was cleared by onConnected,
        // closeByUser or the 41 s connect window.
        if ((connectRetriesLeft == 0) || !this.connectRequested) {
            return false;
        }

        String message = "internalConnect(), mNumberOfConnectionRetriesLeft = " + connectRetriesLeft;

        synchronized (this.connection.lock) {
            // Reconnecting starts only from CLOSED, the state finishClose sets before it schedules
            // this call; any other state only logs a "reconnectGatt" event.
            if (state != State.CLOSED) {
                sendEvent("reconnectGatt");
                return false;
            }

            this.connection.prepareReconnect();

            this.connectLog = this.createLog("reconnectGatt");
            this.connectLog.requestInfo = new AsyncLog.RequestInfo(null);

            // The handshake tracker is reset so progress counts from zero for the new attempt.
            this.handshake.reset();

            // false turns off auto reconnect for retries, whatever the first connect asked for.
            boolean connectStatus = this.connection.connect(false, this.bluetoothCallback);

            // Bumped whether or not the connect started, so timeouts from the previous attempt
            // stop matching.
            connectAttempts++;

            this.connectLog.sendResult = new AsyncLog.SendResult(connectStatus ? 0 : 1);

            // If connect returns false, the state stays CLOSED, no retry is used up and nothing
            // further is scheduled from here.
            if (connectStatus) {
                setState(State.CONNECTING);
                // Starting from 5, the first connect can be followed by at most 5 reconnects that
                // start, before finishClose takes its final branch.
                connectRetriesLeft--;

                // The same 15 s guard as subscribeState: it disconnects only if this is still the
                // latest attempt, the state is CONNECTING and a connect is still requested.
                TimeoutTask timeoutTask = new TimeoutTask(connectAttempts) {
                    @Override
                    public void run() {
                        if ((this.getTimeoutId() == connectAttempts) && (getState() == State.CONNECTING) && ShineProfile.this.connectRequested) {
                            disconnect();
                        }
                    }
                };
                syncTimer.schedule(timeoutTask, 15000);
            }

            return connectStatus;
        }
    }

    public final void finishClose() {
        // Only used while a connect is requested; once connected or cancelled, a drop goes through
        // close instead.
        if (!this.connectRequested) {
            return;
        }

        synchronized (this.connection.lock) {
            if (this.state == State.IDLE || this.state == State.CLOSED) {
                return;
            }

            AsyncLog asyncLog = this.createLog("closeGatt");
            asyncLog.requestInfo = new AsyncLog.RequestInfo(null);
            // Unlike close, the state receiver stays registered here, since a reconnect may
            // follow.
            interruptIfBusy();
            this.connection.close();
            this.setState(State.CLOSED);
            asyncLog.sendResult = new AsyncLog.SendResult(0);

            // Example: with 3 retries left, the link is closed, state CLOSED is set, and reconnect
            // runs 3 s later on syncTimer; with 0 left, the session ends and the listener gets
            // CLOSED.
            if (connectRetriesLeft > 0) {
                // retries are left: reconnect after a short delay
                TimerTask delayReconnectTask = new TimerTask() {
                    @Override
                    public void run() {
                        reconnect();
                    }
                };
                // On syncTimer, so the 41 s window's recreateSyncTimer cancels a pending
                // reconnect, and reconnect also checks connectRequested itself.
                this.syncTimer.schedule(delayReconnectTask, 3000);
            } else {
                if (dataStore.isStarted()) {
                    dataStore.stop();
                }
                releaseDataStore();
                stateListener.onStateChanged(this, State.CLOSED);
            }
        }
    }

    /**
     * Goes through the logged getDevice twice, so each call adds two getDevice entries when not
     * IDLE; in IDLE getDevice returns null, so this returns false.
     */
    public final boolean isDeviceOpen() {
        if (this.getDevice() == null) {
            return false;
        } else {
            return this.getDevice().b();
        }
    }

    /**
     * Same pattern as isDeviceOpen; in IDLE it returns false without touching the device.
     */
    public final boolean isDeviceReady() {
        if (this.getDevice() == null) {
            return false;
        } else {
            return this.getDevice().removeBond();
        }
    }

    public final boolean startPhase(OtaTaskBase phase) {
        TaskType requestType = phase.getTaskType();

        // A task with no type is refused before any field changes, so the profile stays ready for
        // another command.
        if (requestType == null) {
            return false;
        }

        // The log tag is the task's name; a null or empty name refuses the task with no state
        // change.
        AsyncLog asyncLog = this.createLogIfNotEmpty(phase.getName());
        if (asyncLog == null) {
            return false;
        }

        // phaseLog holds the task's parameters now, and onFailed or onSucceeded later write its
        // result code into it.
        this.phaseLog = asyncLog;
        this.phaseLog.requestInfo = new AsyncLog.RequestInfo(phase.getParams());

        // requestType and phase are both set before start(), so requests the task sends during
        // start already match this.phase in onSendRequest and count as busy in onRequestSent.
        this.requestType = requestType;
        if (this.requestType == TaskType.OTA) {
            // OTA gets its own state; isPhaseRunning then turns false and isBusy holds only
            // through isOtaState until the listener sets CONNECTED again.
            this.state = State.OTA;
        }

        this.phase = phase;

        this.phase.start();

        // Result 0 records that the task was started, not how it ended; that is written later into
        // the response info.
        this.phaseLog.sendResult = new AsyncLog.SendResult(0);

        return true;
    }

    /**
     * Writes a single command outside any task; buttonAnimation is the only caller here, and the
     * write's result reaches the caller through onRequestSent and completeAnimation.
     */
    public final boolean sendRequest(final BaseCommand request) {
        this.requestLog = createLog(request.getName());
        this.requestLog.requestInfo = new AsyncLog.RequestInfo(request.getRequestJson());

        // A request the firmware and model do not support is logged with result 3 and never
        // written, so the caller gets false.
        if (!VersionUtils.isVersionCompatible(firmwareVersion, modelNumber, request)) {
            this.requestLog.sendResult = new AsyncLog.SendResult(3);
            return false;
        }

        // A failed write is logged with result 1, yet true is still returned; a write that
        // succeeds gets its result logged later in onRequestSent.
        if (!this.connection.writeRequest(request)) {
            this.requestLog.sendResult = new AsyncLog.SendResult(1, request.getSendJson());
        }

        return true;
    }

    public final void sendDummyFileListNow() {
        synchronized (this.connection.lock) {
            // The last handshake step. The request's timeout is set to 1000 ms, and its response
            // during CONNECTING makes onResponseReceived call onConnected.
            FileListRequest request = new FileListRequest () { @Override public int getTimeout() { return 1000; } };
            request.build();
            // The handshake request is logged in closeLog, the same field that task requests use,
            // and the callbacks fill in its send and response info.
            this.closeLog = createLog("sendDummyFileList");
            this.closeLog.requestInfo = new AsyncLog.RequestInfo(null);
            this.connection.sendRequest(request);
        }
    }

    public final void registerStateReceiver() {
        // Only adapter state changes are received; stateReceiver acts on STATE_OFF.
        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ContextProvider.get().registerReceiver(stateReceiver, intentFilter);
    }

    public final void unregisterStateReceiver() {
        // Android throws IllegalArgumentException when the receiver is not registered, for example
        // after close already removed it. Catching it lets subscribeState always unregister before
        // registering.
        try {
            ContextProvider.get().unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            String message = "";
            if (getDevice() != null) {
                message += getDevice().getAddress();
            } else {
                message += "UnknownDevice";
            }
            message += " - state=" + state;
            e.printStackTrace();
        }
    }

    /**
     * Changes the field only; no listener is called here, so callers that must report a change
     * call stateListener themselves.
     */
    public final void setState(State mState) {
        if (this.state != mState) {
            this.state = mState;
        }
    }

    /**
     * Cancels the current sync timer and replaces it with a new one.
     */
    public final void recreateSyncTimer() {
        // A cancelled java.util.Timer cannot schedule more tasks, so a new one replaces it.
        // Cancelling drops every pending connect timeout, discovery start, disconnect fallback and
        // delayed reconnect.
        if (syncTimer != null) {
            syncTimer.cancel();
            syncTimer.purge();
        }

        syncTimer = new Timer("Connect4Sync");
    }

    public final AsyncLog createLog(String tag) {
        // The log is returned even when dataStore is null, so callers can fill it in, but it is
        // then stored nowhere.
        AsyncLog asyncLog = new AsyncLog(tag);
        if (this.dataStore != null) {
            synchronized (this.connection.lock) {
                this.dataStore.addLog(asyncLog);
            }
        }
        return asyncLog;
    }

    public final AsyncLog createLogIfNotEmpty(String tag) {
        // TextUtils.isEmpty is true for null and for "", so both give null and callers treat that
        // as a refusal.
        return !TextUtils.isEmpty(tag) ? this.createLog(tag) : null;
    }

    /**
     * Records a call or callback that came in the wrong state, with the state's number; sync()
     * while CONNECTING stores state 1 with tag "sync". The data varargs may be empty.
     */
    public final void sendEvent(String tag, JSONObject... data) {
        if (this.dataStore != null) {
            EventLog eventById = new EventLog(this.state.getValue(), tag, data);
            synchronized (this.connection.lock) {
                this.dataStore.addEvent(eventById);
            }
        }
    }

    public final void onConnected() {
        // Clearing it turns later drops toward close instead of finishClose, makes reconnect
        // refuse, and makes pending connect timeouts do nothing.
        synchronized (this.connection.lock) {
            this.connectRequested = false;
        }
        // The state is set before the listener is told, so a listener can send a command from
        // inside onStateChanged.
        this.setState(State.CONNECTED);
        this.stateListener.onStateChanged(this, State.CONNECTED);
    }

    public final void releaseDataStore() {
        // Submits the current session and clears it under the lock, so no log or event is added
        // between the submit and the clear.
        synchronized (this.connection.lock) {
            SessionLogUploader.getInstance().submit(dataStore);
            this.dataStore.clear();
        }
    }

    public final boolean isButtonAnimationRequestOf(BaseCommand request) {
        return (request instanceof ButtonAnimationRequest);
    }

    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Maps the write status onto a result: status 0 gives SUCCEEDED, and anything else gives
     * FAILED for the pending animation type. Each handled type clears pendingAnimation; other
     * types reach default and leave it set.
     */
    public final void completeAnimation(BaseCommand request, int status, RequestCallback callback) {
        // requestLog is the entry sendRequest created for this same request.
        this.requestLog.sendResult = new AsyncLog.SendResult(status, request.getSendJson());
        boolean result = (status == 0);
        switch (this.pendingAnimation) {
            case START_BUTTON_ANIMATION:
                pendingAnimation = null;
                if (result) {
                    callback.onResult(TaskType.START_BUTTON_ANIMATION, Result.SUCCEEDED, null);
                } else {
                    callback.onResult(TaskType.START_BUTTON_ANIMATION, Result.FAILED, null);
                }
                break;
            case MAP_EVENT_ANIMATION:
                pendingAnimation = null;
                if (result) {
                    callback.onResult(TaskType.MAP_EVENT_ANIMATION, Result.SUCCEEDED, null);
                } else {
                    callback.onResult(TaskType.MAP_EVENT_ANIMATION, Result.FAILED, null);
                }
                break;
            case UNMAP_ALL_EVENT_ANIMATION:
                pendingAnimation = null;
                if (result) {
                    callback.onResult(TaskType.UNMAP_ALL_EVENT_ANIMATION, Result.SUCCEEDED, null);
                } else {
                    callback.onResult(TaskType.UNMAP_ALL_EVENT_ANIMATION, Result.FAILED, null);
                }
                break;
            case EVENT_MAPPING_SYSTEM_CONTROL:
                pendingAnimation = null;
                if (result) {
                    callback.onResult(TaskType.EVENT_MAPPING_SYSTEM_CONTROL, Result.SUCCEEDED, null);
                } else {
                    callback.onResult(TaskType.EVENT_MAPPING_SYSTEM_CONTROL, Result.FAILED, null);
                }
                break;
            default:
                break;
        }
    }

    public BleConnection.Callback bluetoothCallback = new BleConnection.Callback() {
        // Every GATT link change passes here under the lock. During CONNECTING or DISCONNECTING
        // the reply goes into connectLog, otherwise into an event; then it either starts discovery
        // or tears down.
        @Override
        public void onConnectionStateChange(int status, int newState) {
            synchronized (connection.lock) {
                // GATT_SUCCESS maps to 0 and any other status to 1; this is the code that goes
                // into the logs.
                final int errCode = (status == BluetoothGatt.GATT_SUCCESS) ? 0 : 1;
                // A StateListenerV2 gets each raw change with the current handshake progress,
                // before the profile acts on it.
                if (stateListener != null && stateListener instanceof StateListenerV2) {
                    ((StateListenerV2) stateListener).onConnectionStateChanged(ShineProfile.this, status, newState, handshake.getProgress());
                }

                if ((ShineProfile.this.state == State.CONNECTING) || (ShineProfile.this.state == State.DISCONNECTING)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("newState", newState);
                        params.put("status", status);
                        params.put("mState", ShineProfile.this.state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    connectLog.responseInfo = new AsyncLog.ResponseInfo(errCode, params);
                } else {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("result", errCode);
                        params.put("status", status);
                        params.put("mState", ShineProfile.this.state);
                        params.put("newState", newState);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEvent("onConnectionStateChange", params);
                }

                // The GATT status is recorded only while connecting, so the tracker shows the
                // status of the handshake attempt.
                if (ShineProfile.this.state == State.CONNECTING) {
                    handshake.setGattStatus(status);
                }

                // Link up during connect: with GATT_SUCCESS, service discovery starts 500 ms later
                // on syncTimer; any other status disconnects at once.
                if ((ShineProfile.this.state == State.CONNECTING) && (newState == BluetoothProfile.STATE_CONNECTED)) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        handshake.setMode(HandshakeTracker.Mode.EVLARIA_HANDSHAKE);
                        handshake.setStep(HandshakeTracker.Step.DISCOVER_SERVICES);

                        TimeoutTask timeoutTask = new TimeoutTask(connectAttempts) {
                            @Override
                            public void run() {
                                // Discovery starts only if this attempt is still current, the
                                // state is CONNECTING and a connect is still requested. If
                                // discoverServices returns false, the attempt ends with
                                // disconnect.
                                if ((this.getTimeoutId() == connectAttempts) && (getState() == State.CONNECTING) && connectRequested && !connection.discoverServices()) {
                                    disconnect();
                                }
                            }
                        };
                        syncTimer.schedule(timeoutTask, 500);
                    } else {
                        disconnect();
                    }

                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    ShineProfile.this.setState(State.DISCONNECTED);

                    if (connectRequested) {
                        finishClose();
                    } else {
                        close();
                    }
                }
            }
        }

        @Override
        public void onSubscribingNotifications() {
            handshake.setStep(HandshakeTracker.Step.SUBSCRIBE_CHARACTERISTIC_NOTIFICATION);
        }

        @Override
        public void onHandshaking(int status) {
            synchronized (connection.lock) {
                // Outside CONNECTING the result is only logged, so a late callback cannot restart
                // the handshake.
                if (state != State.CONNECTING) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("result", status);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEvent("onHandshaking", params);
                    return;
                }

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    connectLog = createLog("getSerialNumber");
                    connectLog.requestInfo = new AsyncLog.RequestInfo(null);
                    handshake.setStep(HandshakeTracker.Step.GET_SERIAL_NUMBER);

                    // A read that cannot be started is logged with result 1 and ends the attempt,
                    // as do the model and firmware reads below.
                    if (!connection.readSerialNumber()) {
                        connectLog.sendResult = new AsyncLog.SendResult(1);
                        disconnect();
                    }
                } else {
                    disconnect();
                }
            }
        }

        @Override
        public void onSerialNumberRead(int status, String serialNumber) {
            synchronized (connection.lock) {
                JSONObject params = new JSONObject();
                try {
                    params.put("serialNumber", serialNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Read results that come outside the handshake are only logged; connectLog and the
                // handshake step stay unchanged.
                if (state != State.CONNECTING) {
                    sendEvent("onSerialNumberRead", params);
                    return;
                }

                connectLog.responseInfo = new AsyncLog.ResponseInfo(status, params);

                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // The device record is updated before the model read is issued.
                    renameDevice(serialNumber);

                    connectLog = createLog("getModelNumber");
                    connectLog.requestInfo = new AsyncLog.RequestInfo(null);
                    handshake.setStep(HandshakeTracker.Step.GET_MODEL_NAME);

                    if (!connection.readModelNumber()) {
                        connectLog.sendResult = new AsyncLog.SendResult(1);
                        disconnect();
                    }
                } else if (status == 4) {
                    isDeviceOpen();
                } else {
                    Runnable closeConnectionTask = new Runnable() {
                        @Override
                        public void run() {
                            disconnect();
                        }
                    };
                    // Other failures disconnect 2 s later on the main thread. This delayed call
                    // checks no attempt id, and disconnect only checks that the state is not IDLE
                    // or CLOSED.
                    handler.postDelayed(closeConnectionTask, 2000);
                }
            }
        }

        @Override
        public void onModelNumberRead(int status, String modelNumber) {
            synchronized (connection.lock) {
                JSONObject params = new JSONObject();
                try {
                    params.put("model", modelNumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (state != State.CONNECTING) {
                    sendEvent("onModelNumberRead", params);
                    return;
                }

                connectLog.responseInfo = new AsyncLog.ResponseInfo(status, params);

                // An empty or null model is treated as a failure even with GATT_SUCCESS, since
                // getDeviceFamily later reads this value.
                if (status == BluetoothGatt.GATT_SUCCESS && !TextUtils.isEmpty(modelNumber)) {
                    ShineProfile.this.setModelNumber(modelNumber);

                    connectLog = createLog("getFirmwareVersion");
                    connectLog.requestInfo = new AsyncLog.RequestInfo(null);
                    handshake.setStep(HandshakeTracker.Step.GET_FIRMWARE_VERSION);

                    if (!connection.readFirmwareVersion()) {
                        connectLog.sendResult = new AsyncLog.SendResult(1);
                        disconnect();
                    }
                } else {
                    disconnect();
                }
            }
        }

        @Override
        public void onReadRemoteRssi(int status, int rssi) {
            synchronized (connection.lock) {

                // With no syncCallback, the result is dropped before any logging.
                if (syncCallback == null) {

                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("result", status);
                    params.put("rssi", rssi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Outside CONNECTED or OTA the reading is logged as an event and the callback gets
                // nothing.
                if (!isConnectedOrOta()) {
                    sendEvent("onReadRemoteRssi", params);
                    return;
                }

                Hashtable<ShineProperty, Object> response = new Hashtable<>();
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    response.put(ShineProperty.RSSI, rssi);
                    syncCallback.onResult(TaskType.READ_REMOTE_RSSI, Result.SUCCEEDED, response);
                } else {
                    // On failure the callback still gets an RSSI entry, set to -1, with FAILED.
                    response.put(ShineProperty.RSSI, -1);
                    syncCallback.onResult(TaskType.READ_REMOTE_RSSI, Result.FAILED, response);
                }
            }
        }

        @Override
        public void onFirmwareVersionRead(int status, String version) {
            synchronized (connection.lock) {
                JSONObject params = new JSONObject();
                try {
                    params.put("version", version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (state != State.CONNECTING) {
                    sendEvent("onFirmwareVersionRead", params);
                    return;
                }

                connectLog.responseInfo = new AsyncLog.ResponseInfo(status, params);


                // A firmware version read completes the read steps: the tracker goes to DONE and
                // the dummy file list request is sent, whose response finishes the connect.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    setFirmwareVersion(version);

                    handshake.setStep(HandshakeTracker.Step.DONE);
                    sendDummyFileListNow();
                } else {
                    disconnect();
                }
            }
        }

        @Override
        public void onFirstResponseReceived(BaseCommand request, int status, byte[] incomeData) {
            // Called without the lock. Only the first response per closeLog entry is kept; later
            // first-response callbacks for the same entry return at once.
            if (closeLog != null) {
                if (closeLog.firstResponseInfo != null) {
                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    // The payload is logged as hex text.
                    String payloadInHex = HexUtils.toHexString(incomeData);
                    params.put("data", payloadInHex);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if ((ShineProfile.this.state == State.CONNECTING) && (request instanceof FileListRequest)) {
                    closeLog.firstResponseInfo = new AsyncLog.FirstResponseInfo(status, params);
                    return;
                }

                // When not busy, the payload goes into an event rather than the request's log.
                if (isBusy()) {
                    closeLog.firstResponseInfo = new AsyncLog.FirstResponseInfo(status, params);
                } else {
                    sendEvent("onFirstResponseReceived", params);
                }
            }
        }

        @Override
        public void onRequestSent(BaseCommand request, int status) {
            synchronized (connection.lock) {
                if ((ShineProfile.this.state == State.CONNECTING) && (request instanceof FileListRequest)) {
                    closeLog.sendResult = new AsyncLog.SendResult(status, request.getSendJson());
                    return;
                }

                if (isButtonAnimationRequestOf(request)) {
                    completeAnimation(request, status, callback);
                    return;
                }

                if (isBusy()) {
                    // Busy with no task, as in OTA state before a task is set, drops the result
                    // silently.
                    if (phase == null) {
                        return;
                    }

                    ShineProfile.this.closeLog.sendResult = new AsyncLog.SendResult(status, request.getSendJson());
                    phase.onRequestSent(request, status);
                } else {
                    sendEvent("onRequestSent", request.toJson());
                }
            }
        }

        @Override
        public void onResponseReceived(BaseCommand request, int status) {
            synchronized (connection.lock) {
                // The dummy file list response ends the handshake and calls onConnected whatever
                // its status.
                if ((ShineProfile.this.state == State.CONNECTING) && (request instanceof FileListRequest)) {
                    closeLog.responseInfo = new AsyncLog.ResponseInfo(status, request.getResponseJson());
                    onConnected();
                    return;
                }

                // While busy, the response is logged and passed to the running task, which decides
                // whether it is done.
                if (isBusy()) {
                    ShineProfile.this.closeLog.responseInfo = new AsyncLog.ResponseInfo(status, request.getResponseJson());
                    phase.onResponseReceived(request, status);
                } else {
                    sendEvent("onResponseReceived", request.getResponseJson());
                }
            }
        }

        @Override
        public void onPackageTransferred(int status, int totalSize, int transferredSize) {
            if (requestType == TaskType.OTA) {
                ShineProfile.this.transferStatus = status;
                ShineProfile.this.transferredSize = transferredSize;

                if (phase instanceof OtaTask) {
                    ((OtaTask) phase).onChunkProgress(status, totalSize, transferredSize);
                }
            } else {
                JSONObject params = new JSONObject();

                try {
                    params.put("totalSize", totalSize);
                    params.put("transferredSize", transferredSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                sendEvent("onPackageTransferred", params);
            }
        }
    };

    public OtaTaskBase.Listener phaseListener = new OtaTaskBase.Listener() {
        // Sends requests for tasks. Only the current task may send; a request from any other task
        // is logged as "onSyncPhaseSendRequest" and not sent.
        @Override
        public void onSendRequest(OtaTaskBase phase, BaseCommand request) {
            synchronized (connection.lock) {
                if ((phase == null) || !phase.equals(ShineProfile.this.phase)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                        params.put("actualPhase", phase.getClass().getName());
                        params.put("request", request.getRequestJson());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendEvent("onSyncPhaseSendRequest", params);
                    return;
                }

                // A new closeLog for each task request; onRequestSent, onFirstResponseReceived and
                // onResponseReceived fill it in.
                closeLog = createLog(request.getName());
                closeLog.requestInfo = new AsyncLog.RequestInfo(request.getRequestJson());

                // An unsupported request is never written; the task is told at once, through
                // onRequestSent with status 3, as if the write had failed.
                if (!VersionUtils.isVersionCompatible(firmwareVersion, modelNumber, request)) {
                    closeLog.sendResult = new AsyncLog.SendResult(3);
                    ShineProfile.this.phase.onRequestSent(request, 3);
                    return;
                }

                // 2 retries means up to 3 write attempts in all.
                sendRequest(request, 2);
            }
        }

        // Retries a failed write every 250 ms on profileTimer. With retryCount 2: attempt, wait,
        // retry with 1, wait, retry with 0. If that last one fails, result 1 is logged and
        // reported to the task, about 500 ms after the first attempt.
        public void sendRequest(final BaseCommand request, final int retryCount) {

            // Checked on each retry too, so a task that finished or was replaced stops the
            // retries. Retries run on the timer thread without the lock.
            if (ShineProfile.this.phase == null || ShineProfile.this.phase.isFinished()) {
                return;
            }

            if (connection.sendRequest(request)) {
                closeLog.sendResult = new AsyncLog.SendResult(0, request.getSendJson());
            } else {
                if (retryCount <= 0) {
                    closeLog.sendResult = new AsyncLog.SendResult(1, request.getSendJson());
                    ShineProfile.this.phase.onRequestSent(request, 1);
                } else {
                    int retryLeft = retryCount;
                    String message = "sendRequestImpl - request: " + request.getName() + ", retry left: " + retryLeft;
                    TimerTask sendRequestTask = new TimerTask() {
                        @Override
                        public void run() {
                            sendRequest(request, retryLeft - 1);
                        }
                    };
                    profileTimer.schedule(sendRequestTask, 250);
                }
            }
        }

        @Override
        public void onFailed(OtaTaskBase phase) {
            synchronized (connection.lock) {
                if ((phase != null) && phase.equals(ShineProfile.this.phase)) {
                    phaseLog.responseInfo = new AsyncLog.ResponseInfo(ShineProfile.this.phase.getResultCode(), null);
                    if (phase instanceof StreamUserInputTask) {
                        ShineProfile.this.streaming = false;
                    }

                    // When the profile is no longer busy, for example after a disconnect, the
                    // state is left alone so a teardown is not undone.
                    if (isBusy()) {
                        ShineProfile.this.requestType = null;
                        setState(State.CONNECTED);
                    }
                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                    params.put("actualPhase", phase.getClass().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendEvent("onSyncPhaseFailed", params);
            }
        }

        @Override
        public void onSucceeded(OtaTaskBase phase) {
            synchronized (connection.lock) {
                if ((phase != null) && phase.equals(ShineProfile.this.phase)) {
                    phaseLog.responseInfo = new AsyncLog.ResponseInfo(ShineProfile.this.phase.getResultCode(), null);
                    if (isBusy()) {
                        ShineProfile.this.requestType = null;
                        setState(State.CONNECTED);
                    }
                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                    params.put("actualPhase", phase.getClass().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendEvent("onSyncPhaseCompleted", params);
            }
        }

        @Override
        public void onTaskEnd(OtaTaskBase phase) {
            // Submits and clears the session log when a task ends; it does not check whether the
            // task is the current one.
            synchronized (connection.lock) {
                releaseDataStore();
            }
        }

        @Override
        public void onDisconnect(OtaTaskBase phase) {
            synchronized (connection.lock) {
                // check to confirm device is still available when OTA disconnects
                if (phase instanceof OtaTask) {
                    isDeviceReady();
                }

                disconnect();
            }
        }
    };

    /**
     * Log entry for the running task, made by startPhase; the listener writes the task's final
     * result code into it.
     */
    public AsyncLog phaseLog;

    /**
     * Log entry for the current connect or handshake step. It is replaced at each step, and the
     * callbacks write the replies into whichever entry is current.
     */
    public AsyncLog connectLog;
    /**
     * Log entry for the latest request sent through connection.sendRequest: the handshake file
     * list or a task request.
     */
    public AsyncLog closeLog;
    /**
     * Log entry for the latest command written directly by sendRequest, such as a button
     * animation.
     */
    public AsyncLog requestLog;
    /**
     * Log entry for the latest OTA chunk; onStateChanged writes its final status and byte count.
     */
    public AsyncLog syncLog;

    public OtaTask.OtaListener dataListener = new OtaTask.OtaListener() {

        @Override
        public void onChunkReady(OtaTask phase, byte[] value, float interPacketDelay) {
            synchronized (connection.lock) {
                if ((phase != null) && phase.equals(ShineProfile.this.phase)) {
                    JSONObject params = new JSONObject();
                    try {
                        params.put("dataLength", value.length);
                        params.put("interpacketDelay", interPacketDelay);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    syncLog = createLog("transferData");
                    syncLog.requestInfo = new AsyncLog.RequestInfo(params);

                    // reset transfer counters
                    transferredSize = 0;
                    transferStatus = 0;

                    connection.transferData(value, interPacketDelay);
                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                    params.put("actualPhase", phase.getClass().getName());
                    params.put("dataLength", value.length);
                    params.put("interpacketDelay", interPacketDelay);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendEvent("onSyncPhaseTransferData", params);
            }
        }

        @Override
        public void onStateChanged(OtaTask phase) {
            synchronized (connection.lock) {
                if ((phase != null) && phase.equals(ShineProfile.this.phase)) {
                    connection.stopTransferData();

                    if (syncLog != null) {
                        JSONObject transferredInfo  = new JSONObject();
                        try {
                            transferredInfo.put("transferredSize", transferredSize);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        syncLog.sendResult = new AsyncLog.SendResult(transferStatus, transferredInfo);
                    }
                    return;
                }

                JSONObject params = new JSONObject();
                try {
                    params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                    params.put("actualPhase", phase.getClass().getName());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sendEvent("onSyncPhaseStopTransferData", params);
            }
        }

        @Override
        public void onProgress(OtaTask phase, float fraction, ProgressListener listener) {
            if (phase != null && phase.equals(ShineProfile.this.phase)) {
                listener.onProgress(fraction);
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                params.put("actualPhase", phase.getClass().getName());
                params.put("progress", fraction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent("onSyncPhaseProgressChanged", params);
        }

    };

    public SyncTask.Listener syncListener = new SyncTask.Listener() {
        @Override
        public void onRawData(byte[] rawBytes, SyncResultListener listener) {
            if (listener != null) {
                listener.onBytes(rawBytes);
            }
        }

        @Override
        public void onSyncData(SyncTask phase, Bundle data, SyncDataStore dataStore, SyncResultListener listener) {
            if (phase != null && phase.equals(ShineProfile.this.phase)) {
                listener.onData(data, dataStore);
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                params.put("actualPhase", phase.getClass().getName());
                params.put("progress", data.getFloat("com.evlaria.ble.Shine.ShineProfile.syncProgressDataKey", -1f));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent("onSyncPhaseProgressChanged", params);

            dataStore.setHandled(true);
        }

        @Override
        public void onSyncResults(SyncTask phase, List<SyncPayload> data, SyncDataStore dataStore, SyncResultListener listener) {
            if (phase != null && phase.equals(ShineProfile.this.phase)) {
                JSONObject infoStatus = new JSONObject();
                // Only a non-empty result list is logged, one start timestamp and activity count
                // per payload; an empty or null list is forwarded with no log.
                if (data != null && data.size() > 0) {
                    JSONArray arrayData = new JSONArray();
                    try {
                        for (SyncPayload entry : data) {
                            JSONObject obj = new JSONObject();
                            obj.put("startTimestamp", entry.getStartTimestamp());
                            obj.put("activityCount", entry.getActivityCount());
                            arrayData.put(obj);
                        }
                        infoStatus.put("arrayData", arrayData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AsyncLog log = createLog("syncResultTracking");
                    log.responseInfo = new AsyncLog.ResponseInfo(0, infoStatus);
                }

                listener.onResults(data, dataStore);
                return;
            }

            JSONObject params = new JSONObject();
            try {
                params.put("expectedPhase", ShineProfile.this.phase.getClass().getName());
                params.put("actualPhase", phase.getClass().getName());
                params.put("progress", "read_completed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendEvent("onSyncPhaseProgressChanged", params);

            dataStore.setHandled(true);
        }

        @Override
        public void onLogSessionEnd() {
            // close the current log session, submit it and open a new one
            dataStore.stop();
            releaseDataStore();
            dataStore.start();
        }
    };

    public final BroadcastReceiver stateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        if (ShineProfile.this.getState() != State.CLOSED) {
                            AsyncLog.RequestInfo requestInfo = new AsyncLog.RequestInfo(null);
                            ShineProfile.this.createLog("closeByBluetoothOff").requestInfo = requestInfo;
                            closeByUser();
                        }
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        break;
                    default:
                        return;
                }
                String message = "BluetoothAdapter state changed: " + state;
            }
        }

    };

    /**
     * Connect to the device
     *
     * @param autoReconnect passed to the underlying connection request
     * @param listener callback using StateListener
     * @return Returns false if there is a problem connecting to the device
     */
    public boolean subscribeState(final boolean autoReconnect, StateListener listener) {
        // A connect is refused unless IDLE or CLOSED, so one profile never runs two connects at
        // once.
        synchronized (connection.lock) {
            if ((state != State.IDLE) && (state != State.CLOSED)) {
                sendEvent("connect");
                return false;
            }

            // Unregistering first means the receiver ends up registered exactly once, whether or
            // not close removed it before.
            unregisterStateReceiver();
            registerStateReceiver();

            // 41 s window for the whole request. It replaces syncTimer, dropping pending timeouts
            // and reconnects, disconnects if still CONNECTING, and clears connectRequested so no
            // further retry starts. A connect that finished earlier has already cleared the flag.
            TimerTask setConnectRequestedToFalseTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (connection.lock) {
                        recreateSyncTimer();

                        if ((getState() == State.CONNECTING) && connectRequested) {
                            ShineProfile.this.disconnect();
                        }

                        ShineProfile.this.connectRequested = false;
                    }
                }
            };
            // Only the newest window applies; an earlier one still pending is cancelled.
            if (connectRequestTimeoutTask != null) {
                connectRequestTimeoutTask.cancel();
            }
            connectRequestTimeoutTask = setConnectRequestedToFalseTask;
            profileTimer.schedule(setConnectRequestedToFalseTask, 41000);

            // Set before connecting, so callbacks during the connect see an active request.
            connectRequested = true;

            dataStore.start();

            connectLog = createLog("connect");
            connectLog.requestInfo = new AsyncLog.RequestInfo(null);

            handshake.reset();
            boolean connectStatus = connection.connect(autoReconnect, bluetoothCallback);
            // connectAttempts is incremented for every connect() and each TimeoutTask captures it
            // when scheduled. reconnect() increments it before scheduling, so a timeout left over
            // from an earlier attempt sees a different id and does nothing.
            connectAttempts++;
            connectLog.sendResult = new AsyncLog.SendResult(connectStatus ? 0 : 1);

            // When connect returns false, the state, listener and retry count stay as they were;
            // only the 41 s window still runs.
            if (connectStatus) {
                setState(State.CONNECTING);

                final int MAX_NUMBER_OF_CONNECTION_RETRIES = 5;
                connectRetriesLeft = MAX_NUMBER_OF_CONNECTION_RETRIES;

                // The listener is stored only when the connect starts, so a failed call keeps any
                // earlier listener.
                this.stateListener = listener;

                // Per-attempt guard: after 15 s still CONNECTING on this same attempt, the attempt
                // is ended, which can lead to a retry through finishClose.
                TimeoutTask timeoutTask = new TimeoutTask(connectAttempts) {
                    @Override
                    public void run() {
                        if ((this.getTimeoutId() == connectAttempts) && (getState() == State.CONNECTING) && connectRequested) {
                            disconnect();
                        }
                    }
                };
                syncTimer.schedule(timeoutTask, 15000);
            }

            return connectStatus;
        }
    }

    /**
     * @return The device the app is currently connected to
     */
    public ShineDevice getDevice() {
        synchronized (connection.lock) {
            // Null only in IDLE; CLOSED and the other states still return the device, and each
            // such call adds a log with its name, address and serial.
            if (state == State.IDLE) {
                this.sendEvent("getDevice");
                return null;
            }

            AsyncLog asyncLog = createLog("getDevice");
            asyncLog.requestInfo = new AsyncLog.RequestInfo(null);
            ShineDevice device = this.connection.getDevice();
            asyncLog.sendResult = new AsyncLog.SendResult(0);
            JSONObject params = new JSONObject();
            if (device != null) {
                try {
                    params.put("name", device.getName());
                    params.put("address", device.getAddress());
                    params.put("serialNumber", device.getSerialNumber());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
            asyncLog.responseInfo = new AsyncLog.ResponseInfo(0, params);
            return device;
        }
    }

    /**
     * @return device family code derived from the model number, 0 if unknown
     */
    public int getDeviceFamily() {
        synchronized (connection.lock) {

            // Needs CONNECTED with no active request, so during a task or stream this returns 0;
            // the second check cannot fail once the first has passed.
            if (!this.isReadyForCommand()) {
                this.sendEvent("getDeviceFamily");
                return 0;
            }

            if (!this.isConnectedOrOta()) {
                this.sendEvent("getDeviceFamily");
                return 0;
            }

            int retValue = 0;
            String modelNumber = this.modelNumber;

            // Prefix order matters: "C1.1.1" is tested before "C1", so "C1.1.1A" gives 9 and
            // "C1.2" gives 6. A model that matches no prefix gives 0.
            if (modelNumber.startsWith("SH") || modelNumber.startsWith("SC") || modelNumber.startsWith("evlaria model num")) {
                retValue = 1;
            } else if (modelNumber.startsWith("SV")) {
                retValue = 4;
            } else if (modelNumber.startsWith("S2")) {
                retValue = 5;
            } else if (modelNumber.startsWith("C1.1.1")) {
                retValue = 9;
            } else if (modelNumber.startsWith("C1")) {
                retValue = 6;
            } else if (modelNumber.startsWith("B0")) {
                retValue = 7;
            } else if (modelNumber.startsWith("HW")) {
                retValue = 8;
            } else if (modelNumber.startsWith("HM")){
                retValue = 10;
            } else if (modelNumber.startsWith("F")) {
                String deviceName = null;
                if (this.getDevice() != null) {
                    deviceName = this.getDevice().getName();
                }
                if (deviceName != null) {
                    if (deviceName.equalsIgnoreCase("Shine") || this.getDevice().getName().equalsIgnoreCase("Zhine 2")) {
                        retValue = 2;
                    } else {
                        retValue = 3;
                    }
                }
            }

            return retValue;
        }
    }

    /**
     * @return Firmware version string
     */
    public String getFirmwareVersion() {
        synchronized (this.connection.lock) {

            // Only CONNECTED returns the value; OTA and a link that is still connecting get null
            // and a logged event.
            if (State.CONNECTED != this.state) {
                this.sendEvent("getFirmwareVersion");
                return null;
            }
            return this.firmwareVersion;
        }
    }

    /**
     * @return Model number string
     */
    public String getModelNumber() {
        synchronized (this.connection.lock) {

            // Same rule as getFirmwareVersion: the stored model is returned only when CONNECTED.
            if (State.CONNECTED != this.state) {
                this.sendEvent("getModelNumber");
                return null;
            }
            return this.modelNumber;
        }
    }

    public boolean startOta(byte[] bootload, ProgressListener otaValidator, Bundle options) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("ota");
                return false;
            }

            // The skip-resume flag defaults to false and is read only when the options bundle has
            // the key.
            boolean skipResumeOTA = false;
            if (options != null && options.containsKey("com.evlaria.ble.Shine.ShineProfile.skipResumeOTA")) {
                skipResumeOTA = options.getBoolean("com.evlaria.ble.Shine.ShineProfile.skipResumeOTA");
            }

            // The OTA task reports chunks through dataListener and progress to otaValidator;
            // startPhase then sets state OTA.
            this.phase = new OtaTask(this.phaseListener, otaValidator, dataListener, this, bootload, skipResumeOTA);
            boolean result = this.startPhase(this.phase);
            return result;
        }
    }

    public boolean sync(SyncResultListener callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("sync");
                return false;
            }

            // The session log is started if it is stopped, so sync output has a session to go
            // into.
            if (!this.dataStore.isStarted()) {
                this.dataStore.start();
            }
            this.phase = new SyncTask(this.phaseListener, callback, syncListener);
            return this.startPhase(this.phase);
        }
    }

    public boolean getDeviceConfiguration(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("getDeviceConfiguration");
                return false;
            }

            // The current firmware version and model are passed on, so the task can adapt to the
            // connected device.
            return this.startPhase(this.settingsPhases.getDeviceConfiguration(this.firmwareVersion, this.modelNumber, callback));
        }
    }

    public boolean setSecondTimezoneDisplay(short timezoneInMin, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("phaseSetSecondTimezoneDisplay");
                return false;
            }

            // As with the other commands, a refused call only logs its event; otherwise the
            // factory's task goes to startPhase.
            return this.startPhase(this.handPhases.setSecondTimezoneDisplay(timezoneInMin, callback));
        }
    }

    public boolean setMovingHands(HandCalibrationInfo handCalibrationInfo, List<HandMovement> handMovements, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("phaseSetMovingHands");
                return false;
            }

            return startPhase(handPhases.setMovingHands(handCalibrationInfo, handMovements, callback));
        }
    }

    public boolean releaseHandsControl(int salt, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("phaseSetReleaseHandsControl");
                return false;
            }
            return this.startPhase(handPhases.releaseHandsControl(salt, callback));
        }
    }

    public boolean requestHandsControl(byte interruptable, boolean resetHands, boolean disableTapDetection, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("phaseSetRequestHandsControl");
                return false;
            }
            return this.startPhase(handPhases.requestHandsControl(interruptable, resetHands, disableTapDetection, callback));
        }
    }

    public boolean setTrackingCommand(HandNotificationInfo calibrationInfo, int salt, List<HandNotificationMovement> handMovements, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("phaseSendNotificationHandControl");
                return false;
            }
            return this.startPhase(handPhases.sendNotificationHandControl(calibrationInfo, salt, handMovements, callback));
        }
    }

    public boolean setCalibratedHandPosition(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("phaseSetCalibratedHandPosition");
                return false;
            }
            return this.startPhase(this.handPhases.setCalibratedHandPosition(callback));
        }
    }

    public boolean streamUserInputEvents(InputStreamListener callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("streamUserInputEvents");
                return false;
            }

            // The current session is submitted and cleared before streaming begins.
            releaseDataStore();

            // getDeviceFamily passes here because requestType is still null; the version code
            // comes from the family and firmware version.
            short modelNumberInInt = VersionUtils.getVersionCode(getDeviceFamily(), this.firmwareVersion);
            // getDevice returns non-null here, since the profile must be CONNECTED to pass the
            // gate above.
            String macAddress = this.getDevice().getAddress();

            boolean result = this.startPhase(new StreamUserInputTask(phaseListener, callback, macAddress, modelNumberInInt));
            // streaming becomes true only if the task started; onFailed for a stream task clears
            // it again.
            if (result) {
                this.streaming = true;
            }
            return result;
        }
    }

    public void closeByUser() {
        // The session is stopped and submitted before any state check, so it also happens when the
        // close below returns early.
        this.resetConnection();

        synchronized (this.connection.lock) {
            // Clearing the request makes pending connect timeouts, delayed reconnects and
            // finishClose do nothing, so a later drop ends in close.
            this.connectRequested = false;
        }

        AsyncLog.RequestInfo requestInfo = new AsyncLog.RequestInfo(null);
        this.createLog("closeByApp").requestInfo = requestInfo;
        // DISCONNECTING and CLOSED already lead to the end, and IDLE has nothing to close; the
        // remaining states go to disconnect.
        if (this.state == State.DISCONNECTING) {
            return;
        }
        if (this.state == State.CLOSED) {
            return;
        }
        if (this.state == State.IDLE) {
            this.sendEvent("close");
            return;
        }
        disconnect();
    }

    public boolean buttonAnimation(short onTimeInSec, short offTimeInSec, RequestCallback callback) {
        synchronized (this.connection.lock) {

            // The only command also allowed while streaming; it writes a single request directly,
            // without a task.
            if (!this.isReadyForCommand() && !this.isStreaming()) {
                this.sendEvent("buttonAnimation");
                return false;
            }
            this.setCallback(callback);
            // Recorded so completeAnimation knows which result to report when the write result
            // arrives.
            this.pendingAnimation = TaskType.START_BUTTON_ANIMATION;
            ButtonAnimationRequest setButtonAnimation = new ButtonAnimationRequest();
            setButtonAnimation.setTiming(onTimeInSec, offTimeInSec);
            return this.sendRequest(setButtonAnimation);
        }
    }

    public boolean activate(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("activate");
                return false;
            }
            return this.startPhase(this.settingsPhases.activate(callback));
        }
    }

    public boolean setActivityType(ActivityType fmnWingApp, RequestCallback callBack) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setActivityType");
                return false;
            }
            return this.startPhase(this.settingsPhases.setActivityType(fmnWingApp, callBack));
        }
    }

    /**
     * Set custom mode restore data to the device.
     *
     * @param customModeRestoreData custom mode data; key codes are converted for the connected device
     * @param callback result callback
     * @return true if the phase was started
     */
    public boolean setCustomMode(CustomMode customModeRestoreData, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setCustomMode");
                return false;
            }

            // The key code is converted in place for the connected family and firmware, so the
            // caller's object is changed before the task is built.
            if (customModeRestoreData instanceof HidCodeCustomMode) {
                HidCodeCustomMode hidCodeSlot = ((HidCodeCustomMode) customModeRestoreData);
                short newKeyCode = VersionUtils.convertKeyCode(hidCodeSlot.getKeyCode(), this.getDeviceFamily(), this.firmwareVersion);
                hidCodeSlot.setKeyCode(newKeyCode);
            } else if (customModeRestoreData instanceof TimeCustomMode) {
                TimeCustomMode timeSlot = ((TimeCustomMode) customModeRestoreData);
                short newKeyCode =  VersionUtils.convertKeyCode(timeSlot.getKeyCode(), this.getDeviceFamily(), this.firmwareVersion);
                timeSlot.setKeyCode(newKeyCode);
            }

            return this.startPhase(this.eventPhases.setCustomMode(customModeRestoreData, callback));
        }
    }

    public boolean unmapAllEvents(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("unmapAllEvents");
                return false;
            }
            return this.startPhase(this.eventPhases.unmapAllEvents(callback));
        }
    }

    public boolean getLapCountingStatus(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("getLapCountingStatus");
                return false;
            }
            return this.startPhase(this.settingsPhases.getLapCountingStatus(callback));
        }
    }

    public boolean setLapCountingMode(LapCountingMode lapResetVector, short distance, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setLapCountingMode");
                return false;
            }
            return this.startPhase(this.settingsPhases.setLapCountingMode(lapResetVector, distance, callback));
        }
    }

    public boolean setLapCountingLicenseInfo(byte[] ack, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setLapCountingLicenseInfo");
                return false;
            }
            return this.startPhase(this.settingsPhases.setLapCountingLicenseInfo(ack, callback));
        }
    }

    public boolean getMappingType(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("getMappingType");
                return false;
            }
            return this.startPhase(this.settingsPhases.getMappingType(callback));
        }
    }

    public boolean startSpecifiedNotification(NotificationType message, NotificationEventId eventId, byte command, short aggregationTimeSinceMidnightInMin, NotificationPriority priority, byte retainInScreen, short maxRetry, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("startSpecifiedNotification");
                return false;
            }
            return this.startPhase(this.alarmPhases.startSpecifiedNotification(message, eventId, command, aggregationTimeSinceMidnightInMin, priority, retainInScreen, maxRetry, callback));
        }
    }

    /**
     * Sends a call notification to the device.
     *
     * @param callback - callback notified with the result of the command.
     * @return true if the phase was started, false otherwise.
     */
    public boolean sendCallNotification(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("sendCallNotification");
                return false;
            }
            return this.startPhase(this.alarmPhases.sendCallNotification(callback));
        }
    }

    public boolean setCallTextNotifications(CallTextNotificationSetting caller, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setCallTextNotifications");
                return false;
            }
            return this.startPhase(this.alarmPhases.setCallTextNotifications(caller, callback));
        }
    }

    public boolean sendTextNotification(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("sendTextNotification");
                return false;
            }
            return this.startPhase(this.alarmPhases.sendTextNotification(callback));
        }
    }

    public boolean setInactivityNudge(InactivityNudge nudgeTime, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setInactivityNudge");
                return false;
            }
            return this.startPhase(this.alarmPhases.setInactivityNudge(nudgeTime, callback));
        }
    }

    public boolean setDeviceConfiguration(DeviceConfiguration customDeviceConfig, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!isReadyForCommand()) {
                this.sendEvent("setDeviceConfiguration");
                return false;
            }
            return this.startPhase(this.settingsPhases.setDeviceConfiguration(this.firmwareVersion, this.modelNumber, customDeviceConfig, callback));
        }
    }

    public boolean clearAllAlarms(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("clearAllAlarms");
                return false;
            }
            return this.startPhase(this.alarmPhases.clearAllAlarms(callback));
        }
    }

    public boolean playAnimation(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("playAnimation");
                return false;
            }

            // The session log is started if it is stopped, as in sync.
            if (!this.dataStore.isStarted()) {
                this.dataStore.start();
            }

            return this.startPhase(this.settingsPhases.playAnimation(callback));
        }
    }

    public boolean stopPlayingAnimation(RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("stopPlayingAnimation");
                return false;
            }
            return this.startPhase(this.settingsPhases.stopPlayingAnimation(callback));
        }
    }

    public boolean setConnectionParameters(ConnectionParameters cTable, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setConnectionParameters");
                return false;
            }
            // This task is built directly with the listener rather than by a factory.
            return this.startPhase(new ConnectionParametersTask(this.phaseListener, callback, cTable));
        }
    }

    public boolean setSingleAlarmTime(AlarmTime eCalendar, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setSingleAlarmTime");
                return false;
            }
            return this.startPhase(this.alarmPhases.setSingleAlarmTime(eCalendar, callback));
        }
    }

    public boolean setFlashButtonMode(FlashButtonSetting setting, RequestCallback callback) {
        synchronized (this.connection.lock) {

            if (!this.isReadyForCommand()) {
                this.sendEvent("setFlashButtonMode");
                return false;
            }
            return this.startPhase(this.settingsPhases.setFlashButtonMode(setting, callback));
        }
    }

    /**
     * Timer task that remembers the connection attempt it was scheduled for.
     */
    public abstract class TimeoutTask extends TimerTask {
        /**
         * The attempt id from when the task was scheduled; run() compares it with connectAttempts
         * at the time it fires.
         */
        public int timeoutId = 0;

        public TimeoutTask(int timeoutId) {
            this.timeoutId = timeoutId;
        }

        public int getTimeoutId() {
            return timeoutId;
        }
    }

    public interface RequestCallback {
        /**
         * data may be null: completeAnimation reports with null, and the RSSI path always sends a
         * table with the RSSI entry.
         */
        void onResult(TaskType taskType, Result result, Hashtable<ShineProperty, Object> data);
    }

    public interface InputStreamListener {
        /**
         * Implemented by the caller of streamUserInputEvents; StreamUserInputTask receives it.
         */
        void onUserInputEvent(int eventId);

        void onStreamingStarted();

        void onStreamingStopped(Result result);

        void onStreamingFailed(Result result);
    }

    public interface ProgressListener {
        /**
         * dataListener.onProgress passes an OTA task's fraction here.
         */
        void onProgress(float progress);

        void onCompleted(Result result);
    }

    public interface SyncResultListener {
        /**
         * onData and onResults are called only for the current sync task, and onBytes for any raw
         * data.
         */
        void onData(Bundle data, SyncDataStore dataStore);

        void onResults(List<SyncPayload> data, SyncDataStore dataStore);

        void onBytes(byte[] rawBytes);

        void onCompleted(Result result);
    }

    public interface StateListenerV2 extends StateListener {
        /**
         * Detected with instanceof in onConnectionStateChange; plain StateListener implementations
         * never get these raw calls.
         */
        void onConnectionStateChanged(ShineProfile profile, int status, int newState, int handshakeProgress);
    }

    public interface StateListener {
        void onStateChanged(ShineProfile profile, State state);
    }

    /**
     * The number is what sendEvent stores with each event, so changing a value changes the logs.
     */
    public enum State {
        IDLE(0),
        CONNECTING(1),
        CONNECTED(2),
        OTA(3),
        DISCONNECTING(4),
        CLOSED(5),
        DISCONNECTED(6);

        public int value;

        State(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum Result {
        /**
         * completeAnimation reports only SUCCEEDED or FAILED; the other values are not set
         * anywhere in this file.
         */
        SUCCEEDED,
        FAILED,
        TIMED_OUT,
        INTERNAL_ERROR,
        INTERRUPTED,
        UNSUPPORTED
    }
}
