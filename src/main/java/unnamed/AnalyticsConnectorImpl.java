/*
 * Routes analytics events and listener sessions to one shared AppMeasurement. initialize builds
 * the process-wide instance once, and only for the default app does it subscribe to
 * DataCollectionEvent and pass the default collection flag. sendMessage drops any event that fails
 * the EventNameEncoder checks and logs the rest. openSession keeps at most one listener per origin
 * in a concurrent map.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.measurement.AppMeasurement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsConnectorImpl implements MessageChannel
{
    /**
     * Volatile, so a thread that sees a non-null value at the unlocked check also sees the fully
     * constructed object.
     */
    public static volatile MessageChannel instance;
    public final AppMeasurement appMeasurement;
    public final Map<String, AnalyticsListener> listeners;

    public AnalyticsConnectorImpl(AppMeasurement appMeasurement) {
        IMeasurementClient.checkNotNull(appMeasurement);
        this.appMeasurement = appMeasurement;
        this.listeners = new ConcurrentHashMap();
    }

    public static MessageChannel initialize(AppConfig config, Context context, EventRegistry2 eventRegistry) {
        IMeasurementClient.checkNotNull(config);
        IMeasurementClient.checkNotNull(context);
        IMeasurementClient.checkNotNull(eventRegistry);
        IMeasurementClient.checkNotNull(context.getApplicationContext());
        // Double-checked locking: the outer check skips the lock once the instance is set, and the
        // inner check stops two threads that both passed the outer one from building two
        // instances.
        if (instance == null) {
            synchronized (AnalyticsConnectorImpl.class) {
                if (instance == null) {
                    Bundle bundle = new Bundle(1);
                    // Apps other than the default one get an empty bundle and no subscription to
                    // collection changes.
                    if (config.isDefaultApp()) {
                        // Forward later data collection changes to the measurement instance
                        eventRegistry.subscribe(DataCollectionEvent.class, Runnable::run, event -> {
                           boolean isEnabled = ((DataCollectionEvent)event.getPayload()).enabled;
                            synchronized (AnalyticsConnectorImpl.class)
                            {
                                ((AnalyticsConnectorImpl)instance).appMeasurement.a(isEnabled);
                                return;
                            }
                        });

                        bundle.putBoolean("dataCollectionDefaultEnabled", config.isDataCollectionDefaultEnabled());
                    }
                    MessageChannel channel = new AnalyticsConnectorImpl(AppMeasurement.a(context, bundle));
                    instance = channel;
                }
            }
        }
        return instance;
    }

    @Override
    public void sendMessage(String origin, String name, Bundle params) {
        // A null params is replaced by an empty Bundle, so the validators and the logger always
        // receive a bundle.
        Bundle bundle = params;
        if (bundle == null)
        {
            bundle = new Bundle();
        }
        // If any of the three checks fails, the event is dropped without notice; prepareParams
        // runs only after all of them pass.
        if (!EventNameEncoder.isValidOrigin(origin)) {
            return;
        }
        if (!EventNameEncoder.isValidEvent(name, bundle)) {
            return;
        }
        if (!EventNameEncoder.isAllowedForOrigin(origin, name, bundle)) {
            return;
        }
        EventNameEncoder.prepareParams(origin, name, bundle);
        this.appMeasurement.logEventInternal(origin, name, bundle);
    }

    @Override
    public MessageChannel.Session2 openSession(String origin, MessageChannel.ResultCallback callback) {
        IMeasurementClient.checkNotNull(callback);
        if (!EventNameEncoder.isValidOrigin(origin)) {
            return null;
        }
        // An origin that already has a listener gets null rather than a second session.
        if (!this.hasListener(origin)) {
            AnalyticsListener listener = null;
            AppMeasurement measurement = this.appMeasurement;
            // "fiam" gets a FiamListener, while "crash" and "clx" get an AnalyticsListenerHolder.
            // Any other valid origin stores nothing and returns null.
            if ("fiam".equals(origin)) {
                listener = new FiamListener(measurement, callback);
            } else if (!"crash".equals(origin) && !"clx".equals(origin)) {
                listener = null;
            } else {
                listener = new AnalyticsListenerHolder(measurement, callback);
            }
            if (listener != null) {
                this.listeners.put(origin, listener);
                return new MessageChannel.Session2()
                {
                };
            }
        }
        return null;
    }

    public final boolean hasListener(final String s) {
        // An empty origin never counts as registered, even if it is present in the map.
        return !s.isEmpty() && this.listeners.containsKey(s) && this.listeners.get(s) != null;
    }
}
