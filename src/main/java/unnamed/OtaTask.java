/*
 * Drives a firmware update as a chain of commands, each chosen in onSubTaskFinished from the
 * result of the one before. start sends a status request and then the header, whose offset decides
 * between a chunked send from zero, a resume by data transfer, or straight verification; a
 * successful verify leads to reboot. The handlers share sentOffset, pendingOffset, remoteOffset
 * and chunkProgress, and createTask reads them to build the next command. complete ends the task,
 * or for code 8 retries by re-reading the header after a delay, and reports SUCCEEDED or FAILED to
 * the result callback.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class OtaTask extends OtaTaskBase {

    public static final String TAG = LogTags.of(OtaTask.class);

    public ShineProfile.ProgressListener resultCallback;
    public ShineProfile device;
    public byte[] firmware;
    /**
     * Retries after code 8, at most 10, reset only on success.
     */
    public int retryCount = 0;
    public float progress = 0.0F;
    /**
     * Rate input for onChunkReady, replaced by the speed of a successful StartRequest.
     */
    public float speed = 48.75F;
    /**
     * Bytes per chunk and per transfer back-off step; the constructor sets 6144 for device family
     * 10 and 2048 otherwise.
     */
    public long blockSize = 2048L;
    public OtaListener listener;
    /**
     * When set, a header read while resumeAllowed is true restarts from offset 0 instead of the
     * device's offset.
     */
    public boolean skipResume;
    public TimeoutTask timeoutTask;
    /**
     * Shared by chunk error code 4 and timeouts; each path retries only while it is below 2.
     */
    public int eofRetries;
    /**
     * Counts verify resends after error code 5, at most 2.
     */
    public int sizeRetries;
    public ScheduledExecutorService executor;
    public volatile boolean resumeAllowed = true;
    /**
     * Base offset that chunk positions are counted from; set by a successful transfer or lowered
     * to an offset reply.
     */
    public long sentOffset;
    /**
     * Offset handed to the next DataTransferRequest.
     */
    public long pendingOffset;
    /**
     * Offset last reported by the device through the header or an offset reply, or set to the
     * firmware length before a verify resend.
     */
    public long remoteOffset;
    /**
     * Bytes counted past sentOffset as chunks are acknowledged; the next chunk starts at
     * sentOffset plus this.
     */
    public long chunkProgress;

    public OtaTask(Host host, ShineProfile.ProgressListener resultCallback, OtaTask.OtaListener listener, ShineProfile device, byte[] firmware, boolean skipResume) {
        super(TaskType.OTA, "ota", host);
        this.device = device;
        this.firmware = firmware;
        this.resultCallback = resultCallback;
        this.listener = listener;
        this.skipResume = skipResume;
        if (10 == this.device.getDeviceFamily()) {
            this.blockSize = 6144L;
        } else {
            this.blockSize = 2048L;
        }

    }

    @Override
    public void onSubTaskFinished(BaseCommand command, int result) {

        Class nextType;
        // Results for commands other than the current one are ignored. Codes 1 and 2 end the task
        // with 2 and 3 before any type-specific handling.
        if (command != null && command.equals(this.currentCommand)) {
            super.onSubTaskFinished(command, result);
            if(result == 1) {
                this.complete(2);
                return;
            }

            if(result == 2) {
                this.complete(3);
                return;
            }


            // The handler is chosen by command type; a type with no branch, such as RebootRequest,
            // submits nothing further.
            if(command instanceof StartRequest) {
                StartRequest.Result result1 = ((StartRequest)command).getResult();
                if(result1.status == 0) {
                    this.speed = (float)result1.speed;
                }

                nextType = StatusRequest.class;
                this.submit(this.createTask(nextType));
            } else if(!(command instanceof StatusRequest)) {
                StatusRequest.Result result2;
                if(command instanceof HeaderRequest) {
                    HeaderRequest.Result request = ((HeaderRequest)command).getResult();
                    if(request.status != 0) {
                        this.complete(4);
                        return;
                    }

                    // A new header restarts the bookkeeping, so chunk mode begins from zero unless
                    // a resume sets pendingOffset.
                    this.pendingOffset = 0L;
                    this.sentOffset = 0L;
                    this.chunkProgress = 0L;

                    // skipResume forces a fresh start only while resumeAllowed is true; a
                    // scheduled retry clears it so the device's offset is used.
                    if (skipResume && resumeAllowed) {
                        remoteOffset = 0L;
                    }
                    else {
                        remoteOffset = request.offset;
                    }

                    nextType = DataChunkRequest.class;

                    // Example with a 5000-byte image: a device offset of 0 or 6000 sends chunks
                    // from 0, 5000 goes to verify, and 3000 resumes with a transfer at 3000.
                    // resumeAllowed is set back to true on every path.
                    if(this.remoteOffset > (long)this.firmware.length || this.remoteOffset <= 0L) {
                        this.resumeAllowed = true;
                    } else {
                        if(this.remoteOffset == (long)this.firmware.length) {
                            nextType = VerifyRequest.class;
                        } else {
                            this.pendingOffset = this.remoteOffset;
                            nextType = DataTransferRequest.class;
                        }
                        resumeAllowed = true;
                    }

                    this.submit(this.createTask(nextType));
                } else if(command instanceof DataTransferRequest) {
                    DataTransferResult result3 = ((DataTransferRequest)command).getResult();
                    if (result3.status != 0 && result3.status != 3) {
                        this.complete(4);
                        return;
                    }

                    // Status 3 backs off one block and tries again. With 2048-byte blocks, 5000
                    // becomes 2952, then 904, then 0, at which point the send restarts in chunks
                    // from zero.
                    if(result3.status == 3) {
                        this.pendingOffset = Math.max(0L, this.pendingOffset - blockSize);
                        if (this.pendingOffset <= 0L) {
                            this.sentOffset = 0L;
                            nextType = DataChunkRequest.class;
                        } else {
                            nextType = DataTransferRequest.class;
                        }

                        this.submit(this.createTask(nextType));
                    } else {
                        // On success the transfer offset becomes the base. If the device's offset
                        // matches, the send continues in chunks, or goes to verify when the whole
                        // image is covered; otherwise the device is asked for its offset.
                        this.sentOffset = this.pendingOffset;
                        if(this.remoteOffset == this.sentOffset) {
                            if(this.sentOffset == (long)this.firmware.length) {
                                nextType = VerifyRequest.class;
                            } else {
                                nextType = DataChunkRequest.class;
                            }

                            this.submit(this.createTask(nextType));
                        } else {
                            nextType = OffsetRequest.class;

                            this.submit(this.createTask(nextType));
                        }
                    }
                } else if(command instanceof OffsetRequest) {
                    OffsetRequest.Result result4 = ((OffsetRequest)command).getResult();
                    if(result4.status != 0) {
                        this.complete(4);
                        return;
                    }

                    // Repeats the offset request until the reply is at or below sentOffset, then
                    // resumes chunks from the reply.
                    this.remoteOffset = result4.offset;
                    if(this.sentOffset >= this.remoteOffset) {
                        this.sentOffset = this.remoteOffset;
                        nextType = DataChunkRequest.class;
                        this.submit(this.createTask(nextType));
                    } else {
                        nextType = OffsetRequest.class;
                        this.submit(this.createTask(nextType));
                    }
                } else if(command instanceof DataChunkRequest) {
                    DataChunkRequest chunk = (DataChunkRequest)command;
                    DataChunkRequest.Result result5 = chunk.getResult();
                    if(result5.status != 0) {
                        // Only error code 4 is retried, and only while eofRetries is below 2; the
                        // state listener is told before either the retry or the failure.
                        boolean retryable = result5.errorCode == 4;
                        if(retryable) {
                            OtaUtils.onRetry();
                        }

                        if(retryable && this.eofRetries < 2) {
                            ++this.eofRetries;
                            this.listener.onStateChanged(this);
                            this.scheduleRetry();
                        } else {
                            this.listener.onStateChanged(this);
                            this.complete(4);
                        }
                    } else {
                        // A finished chunk with eof clear hands its bytes to the listener to send.
                        // With eof set, its length is counted and the next chunk or the verify
                        // follows.
                        if(!chunk.eof) {
                            long offset = chunk.getOffset();
                            long length = chunk.getLength();
                            byte[] bytes;
                            // The whole image is passed without copying when one chunk covers it;
                            // otherwise the slice end is capped at the firmware length.
                            if(offset == 0L && length == (long)this.firmware.length) {
                                bytes = this.firmware;
                            } else {
                                bytes = Arrays.copyOfRange(this.firmware, Numbers.toInt(offset), Math.min(this.firmware.length, Numbers.toInt(offset + length)));
                            }

                            this.listener.onChunkReady(this, bytes, OtaUtils.toChunkRate(this.speed));
                        } else {


                            OtaUtils.onAck();
                            this.chunkProgress += chunk.getLength();
                            // Example: 5000 bytes, 2048-byte blocks, sentOffset 0. Chunks of 2048,
                            // 2048 and 904 bring chunkProgress to 5000, which resets it and
                            // triggers verify.
                            if (this.sentOffset + this.chunkProgress >= this.firmware.length) {
                                this.chunkProgress = 0L;
                                this.submit(this.createTask(VerifyRequest.class));
                            } else {
                                this.submit(this.createTask(DataChunkRequest.class));
                            }
                        }
                    }
                } else if(command instanceof VerifyRequest) {
                    VerifyRequest.Result result6 = ((VerifyRequest)command).getResult();
                    // Error code 5 is handled even when status is non-zero; any other non-zero
                    // status fails with 4.
                    if(result6.status == 0 || result6.errorCode == 5) {
                        if(result6.errorCode == 5) {
                            // resend from the last block boundary, at most twice
                            if(this.sizeRetries < 2) {
                                ++this.sizeRetries;
                                this.remoteOffset = (long) this.firmware.length;
                                // Example: 5000 bytes with 2048-byte blocks resend from 4096.
                                // Because remoteOffset is set to the length, the transfer that
                                // follows leads into the offset-request path.
                                this.pendingOffset = (long)this.firmware.length - (long)this.firmware.length % this.blockSize;
                                nextType = DataTransferRequest.class;
                                this.submit(this.createTask(nextType));
                            } else {
                                this.complete(2);
                            }
                        } else {
                            this.submit(this.createTask(RebootRequest.class));
                        }
                    } else {
                        this.complete(4);
                    }
                }
            } else {
                result2 = ((StatusRequest)command).getResult();
                if(result2.status != 0) {
                    this.complete(4);
                    return;
                }

                nextType = HeaderRequest.class;
                this.submit(this.createTask(nextType));
            }
        }

    }

    /**
     * Keeps one timer live: the previous one is disarmed through its active flag rather than
     * removed from the handler, and the new one fires on the main looper after five seconds.
     */
    public final void startTimeoutTimer(BaseCommand command) {
        if(this.timeoutTask != null) {
            this.timeoutTask.cancel();
            this.timeoutTask = null;
        }

        this.timeoutTask = new OtaTask.TimeoutTask(command);
        (new Handler(Looper.getMainLooper())).postDelayed(this.timeoutTask, 5000L);
    }

    /**
     * The chain begins with a StatusRequest; the header follows once it succeeds.
     */
    @Override
    public void start() {
        super.start();
        this.submit(this.createTask(StatusRequest.class));
    }

    @Override
    public void cancel() {
        // Ends through complete with code 7, which also sends the abort message.
        this.complete(7);
    }

    /**
     * Re-reads the header after one second, on a single-thread executor that is created on demand
     * and reused until complete shuts it down. Clearing resumeAllowed lets that header resume from the device's offset even with
     * skipResume set. The field is volatile because the executor thread writes it.
     */
    public final void scheduleRetry() {
        if(executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor();
        }

        executor.schedule(new Runnable() {
            @Override
            public void run() {
                resumeAllowed = false;
                submit(createTask(HeaderRequest.class));
            }
        }, 1000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("skipResume", this.skipResume);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * Reports progress of the chunk being sent; a non-zero result completes with 8, which complete
     * retries. Progress is (sentOffset + chunkProgress + offset) / length: 10000 bytes, sentOffset
     * 0, chunkProgress 2048 and offset 1000 give 0.3048. The listener hears of it only on a change
     * above 0.001 or once the remainder is covered.
     */
    public void onChunkProgress(int result, int len, int offset) {
        if(result != 0) {
            this.complete(8);
        } else {
            long remaining = (long)this.firmware.length - this.sentOffset;
            if(remaining > 0L) {
                long pending = this.chunkProgress + (long)offset;
                float p = (float)(this.sentOffset + pending) * 1.0F / (float)this.firmware.length;
                if(Math.abs(this.progress - p) > 0.001F || pending >= remaining) {
                    this.progress = p;
                    this.listener.onProgress(this, p, this.resultCallback);
                }
            }

            // When offset reaches len, the state listener is notified; only an offset past len
            // also arms the timeout for the current command.
            if(offset >= len) {
                if(offset > len) {
                    this.startTimeoutTimer(this.currentCommand);
                }

                this.listener.onStateChanged(this);
            }
        }

    }

    /**
     * Ignores failures of commands other than the current one. A failed reboot completes with 0,
     * which is reported as SUCCEEDED; results 1, 2 and 3 map to 1, 3 and 9, and any other result
     * leaves the task running.
     */
    @Override
    public void onSubTaskFailed(BaseCommand command, int result) {
        if (command != null && command.equals(this.currentCommand)) {
            super.onSubTaskFailed(command, result);
            if (command instanceof RebootRequest) {
                this.complete(0);
                return;
            }

            if (result == 1) {
                this.complete(1);
                return;
            }

            if (result == 2) {
                this.complete(3);
                return;
            }

            if (result == 3) {
                this.complete(9);
            }
        }
    }

    /**
     * Builds the next command from the shared offsets; an unlisted type yields null.
     */
    public final BaseCommand createTask(Class<? extends BaseCommand> type) {
        BaseCommand command;
        if (type.equals(StartRequest.class)) {
            StartRequest request = new StartRequest();
            command = request;
            request.prepare();
        } else if (type.equals(StatusRequest.class)) {
            StatusRequest request = new StatusRequest();
            command = request;
            request.prepare();
        } else if (type.equals(DataChunkRequest.class)) {
            // The last chunk is shorter: at offset 4096 of 5000 with 2048-byte blocks, the length
            // is 904.
            long offset = this.sentOffset + this.chunkProgress;
            long length = Math.min(this.blockSize, this.firmware.length - offset);
            DataChunkRequest request = new DataChunkRequest();
            command = request;
            request.setRange(offset, length, this.firmware.length);
        } else if (type.equals(VerifyRequest.class)) {
            VerifyRequest request = new VerifyRequest();
            command = request;
            request.prepare();
        } else if (type.equals(RebootRequest.class)) {
            RebootRequest request = new RebootRequest();
            command = request;
            request.prepare();
        } else if (type.equals(HeaderRequest.class)) {
            HeaderRequest request = new HeaderRequest();
            command = request;
            request.prepare();
        } else if (type.equals(OffsetRequest.class)) {
            // ask for the offset a little before the last known remote position
            long offset = Math.max(0L, this.remoteOffset - 4L);
            OffsetRequest request = new OffsetRequest();
            command = request;
            request.setOffset(offset);
        } else if (type.equals(DataTransferRequest.class)) {
            DataTransferRequest request = new DataTransferRequest();
            command = request;
            request.setData(this.firmware, 0L, this.pendingOffset, this.firmware.length);
        } else if (type.equals(FileAbortMessage.class)) {
            FileAbortMessage request = new FileAbortMessage();
            command = request;
            request.setFileHandle((short) 23131);
        } else {
            command = null;
        }
        return command;
    }

    /**
     * Notifies the state listener first when a chunk command is current. Every non-zero code sends
     * the abort message, even when code 8 then schedules a retry and returns without finishing.
     */
    public final void complete(int resultCode) {

        if (this.currentCommand instanceof DataChunkRequest) {
            this.listener.onStateChanged(this);
        }
        if(resultCode != 0) {
            this.submit(this.createTask(FileAbortMessage.class));
            // failed chunk transfers are retried up to ten times
            if(resultCode == 8
                    && this.retryCount < 10) {
                ++this.retryCount;
                this.scheduleRetry();
                return;
            }
        }

        // From here the task is finished: the retry executor is shut down, success releases and
        // re-registers the task with its manager, and failure unregisters it.
        this.resultCode = resultCode;
        if(this.executor != null) {
            this.executor.shutdown();
            this.executor = null;
        }
        if(this.resultCode != -1 && this.resultCode == 0) {
            this.manager.release(this);
            this.manager.register(this);
            this.resultCallback.onResult(ShineProfile.Result.SUCCEEDED);
            this.retryCount = 0;

        } else {
            this.manager.unregister(this);
            this.resultCallback.onResult(ShineProfile.Result.FAILED);

        }
    }

    /**
     * Acts only if the timed command is still current and pending and resultCode is still -1. It
     * shares eofRetries with chunk errors, so there are at most two retries in all before
     * completing with 3.
     */
    public final void onTaskTimeout(BaseCommand command) {
        if(this.currentCommand != null && this.currentCommand.equals(command) && this.currentCommand.isPending() && this.resultCode == -1) {
            Log.w(TAG, "onEOFTimeoutTimerFired");
            if(this.eofRetries < 2) {
                ++this.eofRetries;
                this.scheduleRetry();
            } else {
                this.complete(3);
            }
        }

    }

    //region INNER TYPES

    public class TimeoutTask implements Runnable {
        /**
         * Cleared by cancel, so a timer already posted does nothing when it runs.
         */
        public boolean active;
        public BaseCommand task;

        public TimeoutTask(BaseCommand task) {
            this.task = task;
            this.active = true;
        }

        public void cancel() {
            this.active = false;
        }

        @Override
        public void run() {
            if(this.active) {
                OtaTask.this.onTaskTimeout(this.task);
            }

        }
    }

    /**
     * Callbacks from this task: onStateChanged on chunk errors, at a chunk's end and on completion
     * during a chunk; onProgress with the result callback; and onChunkReady with each chunk's
     * bytes and a rate derived from speed.
     */
    public interface OtaListener {
        void onStateChanged(OtaTask task);

        void onProgress(OtaTask task, float progress, ShineProfile.ProgressListener result);

        void onChunkReady(OtaTask task, byte[] chunk, float rate);
    }

    //endregion
}
