/*
 * Uploads stored events for one entry, grouped by backend, off the caller's thread. upload queues
 * attemptUpload on the executor; when offline, it schedules a retry, and otherwise uploadBatch
 * loads a batch, sends it to the matching backend and passes the result to processBackendResponse.
 * Store reads and writes and retry scheduling run as tasks through synchronizationGuard; the
 * static methods are the bodies of those tasks. Retries go through retryScheduler.onItemSelected
 * with a raised attempt number, and the caller's callback runs once each attempt ends.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class UploadScheduler {

    public final Context context;
    public final BackendRegistry backendRegistry;
    public final PersistentStore eventStore;
    public final ItemSelectListener retryScheduler;
    public final Executor executor;
    public final Resolver synchronizationGuard;
    public final Clock2 clock;

    public UploadScheduler(
            Context context,
            BackendRegistry backendRegistry,
            PersistentStore eventStore,
            ItemSelectListener retryScheduler,
            Executor executor,
            Resolver synchronizationGuard,
            Clock2 clock) {
        this.context = context;
        this.backendRegistry = backendRegistry;
        this.eventStore = eventStore;
        this.retryScheduler = retryScheduler;
        this.executor = executor;
        this.synchronizationGuard = synchronizationGuard;
        this.clock = clock;
    }

    public boolean isNetworkAvailable() {
        // No active network is treated the same as a disconnected one.
        NetworkInfo networkInfo =
                ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public void upload(EntityData entityData, int attemptNumber, Runnable callback) {
        // Returns at once; the attempt runs later on the executor and ends by running the
        // callback.
        executor.execute(AttemptUploadFactory.create(this, entityData, attemptNumber, callback));
    }

    public static void attemptUpload(
            UploadScheduler schedulingDecorator, EntityData entityData, int attemptNumber, Runnable callback) {
        try {
            schedulingDecorator.synchronizationGuard.resolve(
                    CallableWrapper.wrap(schedulingDecorator.eventStore));
            // When offline, no batch is loaded; the retry is scheduled through the guard with
            // attemptNumber + 1.
            if (!schedulingDecorator.isNetworkAvailable()) {
                schedulingDecorator.synchronizationGuard.resolve(
                        RetryTaskFactory.create(schedulingDecorator, entityData, attemptNumber));
            } else {
                schedulingDecorator.uploadBatch(entityData, attemptNumber);
            }
        } catch (WrappedRuntimeException ignored) {
            // A WrappedRuntimeException from any step schedules the next attempt. Other exceptions
            // propagate, but the finally block still runs the callback first.
            schedulingDecorator.retryScheduler.onItemSelected(entityData, attemptNumber + 1);
        } finally {
            callback.run();
        }
    }

    /**
     * Body of the offline retry task. It returns null only so it fits a value-returning task.
     */
    public static Object scheduleRetry(UploadScheduler schedulingDecorator, EntityData entityData, int attemptNumber) {
        schedulingDecorator.retryScheduler.onItemSelected(entityData, attemptNumber + 1);
        return null;
    }

    public void uploadBatch(EntityData entityData, int attemptNumber) {
        MessageConverter backend = backendRegistry.get(entityData.getBackendName());
        Iterable<PersistedEvent2> events =
                (Iterable<PersistedEvent2>) synchronizationGuard.resolve(LoadBatchFactory.create(this, entityData));
        // An empty batch returns early: nothing is sent, no response is processed and nothing is
        // rescheduled.
        if (!events.iterator().hasNext()) {
            return;
        }

        SyncResult response;
        // An unknown backend name gets a fatal result, which processBackendResponse treats as
        // non-transient, so the batch is deleted.
        if (backend == null) {
            Log.warn("Uploader", "Unknown backend for %s, deleting event batch for it...", entityData);
            response = SyncResult.fatalError();
        } else {
            List<DataCache> eventList = new ArrayList<>();
            // The stored wrappers are unwrapped to bare events; the entry's extras travel with the
            // batch.
            for (PersistedEvent2 persistedEvent : events) {
                eventList.add(persistedEvent.getEvent());
            }
            BatchRequest.Builder requestBuilder = BatchRequest.newBuilder();
            requestBuilder.setEvents(eventList);
            requestBuilder.setExtras(entityData.getExtras());
            BatchRequest request = requestBuilder.build();
            response = backend.buildMessage(request);
        }

        synchronizationGuard.resolve(
                ServiceFactory2.create(this, response, events, entityData, attemptNumber));
    }

    public static Iterable<PersistedEvent2> loadEventBatch(
            UploadScheduler schedulingDecorator, EntityData entityData) {
        return schedulingDecorator.eventStore.getEntries(entityData);
    }

    // A transient error keeps and reschedules the batch; otherwise the batch is deleted and pending events are rescheduled.
    public static Object processBackendResponse(
            UploadScheduler schedulingDecorator,
            SyncResult backendResponse,
            Iterable<PersistedEvent2> events,
            EntityData entityData,
            int attemptNumber) {
        if (backendResponse.getStatus() == SyncResult.Status2.TRANSIENT_ERROR) {
            // The batch is kept and written back, and the retry is scheduled with attemptNumber +
            // 1.
            schedulingDecorator.eventStore.updateEntries(events);
            schedulingDecorator.retryScheduler.onItemSelected(entityData, attemptNumber + 1);
        } else {
            schedulingDecorator.eventStore.deleteEntries(events);
            // Only an OK result records a time, equal to now plus the backend's delay. For
            // example, now = 1000 and delay = 500 store 1500.
            if (backendResponse.getStatus() == SyncResult.Status2.OK) {
                schedulingDecorator.eventStore.setLastSeen(
                        entityData, schedulingDecorator.clock.now() + backendResponse.getDelay());
            }
            // Events still stored for this entry start a new schedule at attempt 1 rather than
            // attemptNumber + 1.
            if (schedulingDecorator.eventStore.contains(entityData)) {
                schedulingDecorator.retryScheduler.onItemSelected(entityData, 1);
            }
        }
        return null;
    }
}
