/*
 * Process-wide entry point that sends events to backends. init builds one RuntimeComponent from
 * the application context, and get returns the runtime held by it, so init must run first. newJob
 * makes a transport factory for a backend with this runtime as its listener. deliver then
 * timestamps each request into a DataCache and schedules it through the uploader.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;
import java.util.Set;

public class TransportRuntime implements ResultListener3 {

    /**
     * volatile lets threads that skip the lock in init and get see the fully built component.
     */
    public static volatile RuntimeComponent instance = null;

    public final Clock2 primaryStore;
    public final Clock2 secondaryStore;
    public final EventScheduler uploader;
    public final UploadScheduler clock;

    public TransportRuntime(
            Clock2 primaryStore,
            Clock2 secondaryStore,
            EventScheduler uploader,
            UploadScheduler clock,
            DataHolder dataHolder) {
        this.primaryStore = primaryStore;
        this.secondaryStore = secondaryStore;
        this.uploader = uploader;
        this.clock = clock;
        // dataHolder is initialized during construction, before the runtime can be used.
        dataHolder.initialize();
    }

    public static void init(Context applicationContext) {
        // Double-checked: the outer test avoids locking once the component is built, and the inner
        // test stops a second build by a thread that waited on the lock. Later calls change
        // nothing, even with another context.
        if (instance == null) {
            synchronized (TransportRuntime.class) {
                if (instance == null) {
                    instance = RuntimeComponentImpl.builder().setApplicationContext(applicationContext).build();
                }
            }
        }
    }

    public static TransportRuntime get() {
        // Read into a local once so the null check and the call use the same value.
        RuntimeComponent transportRuntimeComponent = instance;
        if (transportRuntimeComponent == null) {
            throw new IllegalStateException("Not initialized!");
        }
        return transportRuntimeComponent.getRuntime();
    }

    public static Set<Encoding> getEncodings(EventDestination backend) {
        // A backend implementing EncodingDestination supplies its own set, returned as an
        // unmodifiable view; any other backend gets only the "proto" encoding.
        if (backend instanceof EncodingDestination) {
            return Collections.unmodifiableSet (((EncodingDestination) backend).getSupportedEncodings());
        } else {
            return Collections.singleton(Encoding.of("proto"));
        }
    }

    public EventTransportFactory newJob(EventDestination backend) {
        Set<Encoding> supportedEncodings = getEncodings(backend);

        EncodingTransportFactory destination = EncodingTransportFactory.builder().setBackendName(backend.getName())
                .setExtras(backend.getExtras())
                .build();
        return new DefaultTransportFactory(supportedEncodings, destination, this);
    }

    public UploadScheduler getClock() {
        return clock;
    }

    /**
     * Passes the request's event to the scheduler.
     */
    @Override
    public void deliver(LoadRequest request, ExceptionCallback callback) {
        // The target passed on carries the event's own priority through withPriority.
        uploader.schedule(request.getTarget().withPriority(request.getEvent().getPriority()),
                createEvent(request),
                callback);
    }

    public final DataCache createEvent(LoadRequest request) {
        // Event time comes from primaryStore and uptime from secondaryStore, both read at
        // delivery.
        return DataCache.builder()
                .setEventMillis(primaryStore.getTime())
                .setUptimeMillis(secondaryStore.getTime())
                .setTransportName(request.getName())
                .setEncodedPayload(new EncodedData(request.getEncoding(), request.getPayload()))
                .setCode(request.getEvent().getCode())
                .build();
    }

}
